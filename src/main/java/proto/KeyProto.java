/*
 * Marker interface with no members; it only names a type.
 */
package proto;

public interface KeyProto {
}
