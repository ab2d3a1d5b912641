package r1;

/**
 * Collects the operator's upstream into the collector that it is given.
 */
public final class g_2 extends e1.i_2 implements d1.p_2 {
   public final h_2 d;

   public g_2(h_2 operator, T0.d_2 completion) {
      super(2);
      this.d = operator;
   }

   @Override
   public final Object invoke(Object collector, Object continuation) {
      return this.d.f.collect((q1.e_2)collector, (T0.d_2)continuation);
   }
}
