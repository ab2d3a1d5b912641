/*
 * Fold step that counts context elements: it ignores the element and returns the running count
 * plus one, so folding from 0 gives the element total.
 */
package r1;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ElementCount extends Lambda implements Function2 {
   public static final ElementCount INSTANCE = new ElementCount(2);

   public ElementCount(int arity) {
      super(arity);
   }

   @Override
   public final Object invoke(Object count, Object element) {
      int value = ((Number)count).intValue();
      return value + 1;
   }
}
