/*
 * Keeps one shared instance in a static final field for callers to reuse.
 */
package lang;

/** The "no value" instance. */
public final class VoidValue {
    public static final VoidValue INSTANCE = new VoidValue();
}
