package r1;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class m_2 extends Lambda implements Function2 {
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
