package r1;

public final class m_2 extends e1.i_2 implements d1.p_2 {
   public static final m_2 d = new m_2(2);

   public m_2(int arity) {
      super(arity);
   }

   @Override
   public final Object invoke(Object count, Object element) {
      int value = ((Number)count).intValue();
      return value + 1;
   }
}
