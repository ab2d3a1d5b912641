/*
 * Exposes the static field a, set once from o_2.k at class load.
 */
package r1;

public abstract class p_2 {
   public static final o_2 a;

   static {
      a = o_2.k;
   }
}
