/*
 * Marker interface with no members; it only names a type.
 */
package entries;

public interface Entry {
}
