/*
 * A stateless singleton for calls whose completion is not needed: it adds no context elements and
 * silently drops failures as well as successes.
 */
package r1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Shared completion whose resumeWith drops any result.
 */
public final class NoOpContinuation implements Continuation {
   public static final NoOpContinuation INSTANCE = new NoOpContinuation();

   @Override
   public final CoroutineContext getContext() {
      return EmptyCoroutineContext.INSTANCE;
   }

   @Override
   public final void resumeWith(Object result) {
   }
}
