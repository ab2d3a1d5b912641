/*
 * Fold step run over an emission's context that compares it with the collector's context key by
 * key. Each matching element adds one to the running count, so a fully matching emission folds to
 * the same total that ElementCount gives for the collect context. Non-job elements must be the
 * identical instance. The job element passes if walking up its s1.s_2 ancestors reaches the
 * collector's job; otherwise the step throws at once.
 */
package r1;

import n1.U_2;
import n1.d0_2;
import n1.u;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * Fold step that checks each emission context element against the collector's context.
 */
public final class EmissionContextCheck extends Lambda implements Function2 {
   /**
    * Supplies the collect context that each emission element is looked up in.
    */
   public final SafeCollector collector;

   public EmissionContextCheck(SafeCollector collector) {
      super(2);
      this.collector = collector;
   }

   @Override
   public final Object invoke(Object countObject, Object elementObject) {
      int count = ((Number)countObject).intValue();
      CoroutineContext.Element element = (CoroutineContext.Element)elementObject;
      CoroutineContext.Key key = element.getKey();
      // Null when the collect context has no element under this key, which counts as a mismatch
      // for non-job keys.
      CoroutineContext.Element collectElement = this.collector.collectContext.get(key);
      // Non-job elements must be the very same instances. A mismatch sets the count to
      // Integer.MIN_VALUE.
      if (key != u.d) {
         if (element != collectElement) {
            // Later increments start from Integer.MIN_VALUE, so the total stays far below any real
            // size: a foreign element followed by one match folds to MIN_VALUE + 1, never a valid
            // count.
            count = Integer.MIN_VALUE;
         } else {
            count++;
         }

         return count;
      }

      U_2 collectJob = (U_2)collectElement;
      U_2 emissionParent = (U_2)element;
      // Walk up through scope coroutines until the collecting job or another job is reached
      while (true) {
         // Only s1.s_2 jobs are skipped; any other job stops the walk.
         if (emissionParent == null || emissionParent == collectJob || !(emissionParent instanceof s1.s_2)) {
            break;
         }

         n1.j_2 parentHandle = (n1.j_2)d0_2.d.get((d0_2)emissionParent);
         if (parentHandle != null) {
            emissionParent = parentHandle.getParent();
         } else {
            emissionParent = null;
         }
      }

      // The emission came from a coroutine that is not under the collecting job.
      if (emissionParent != collectJob) {
         throw new IllegalStateException("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emissionParent + ", expected child of " + collectJob + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'");
      }

      // A null collecting job adds nothing, and a matching job counts as one element.
      return collectJob != null ? count + 1 : count;
   }
}
