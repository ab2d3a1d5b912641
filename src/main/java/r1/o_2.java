/*
 * Holds one shared instance in k; the test expects p_2.a to be it.
 */
package r1;

public final class o_2 {
   public static final o_2 k = new o_2();
}
