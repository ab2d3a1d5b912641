package r1;

/**
 * Continuation that reports context d instead of the wrapped context, while still resuming c
 * directly.
 */
public final class s_2 implements T0.d_2, V0.d_2 {
   public final T0.d_2 c;
   public final T0.i_2 d;

   public s_2(T0.d_2 continuation, T0.i_2 context) {
      this.c = continuation;
      this.d = context;
   }

   @Override
   public final V0.d_2 getCallerFrame() {
      T0.d_2 continuation = this.c;
      V0.d_2 frame;
      // The frame chain continues only if c is itself a frame; otherwise it ends here.
      if (continuation instanceof V0.d_2) {
         frame = (V0.d_2)continuation;
      } else {
         frame = null;
      }

      return frame;
   }

   @Override
   public final T0.i_2 getContext() {
      return this.d;
   }

   @Override
   public final void resumeWith(Object result) {
      this.c.resumeWith(result);
   }
}
