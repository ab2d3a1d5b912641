/*
 * A single-method callback that takes one untyped value and returns nothing.
 */
package functions;

public interface Callback {
    void invoke(Object value);
}
