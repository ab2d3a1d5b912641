/*
 * Wraps one untyped value in a final field; nothing here checks which kind of value it holds.
 */
package lang;

/** A result: a value, or a {@link Failure}. */
public final class Outcome {
    public final Object value;

    public Outcome(Object value) {
        this.value = value;
    }
}
