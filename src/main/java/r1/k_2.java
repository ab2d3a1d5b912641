package r1;

/**
 * Shared completion whose resumeWith drops any result.
 */
public final class k_2 implements T0.d_2 {
   public static final k_2 c = new k_2();

   @Override
   public final T0.i_2 getContext() {
      return T0.j_2.c;
   }

   @Override
   public final void resumeWith(Object result) {
   }
}
