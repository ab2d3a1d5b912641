/*
 * Declares Attribute, an empty interface whose implementers need supply no methods.
 */
package attributes;

public interface Attribute {
}
