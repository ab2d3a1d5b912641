/*
 * Keeps an exception alongside a delegate context. plus and minusKey return the delegate's own
 * results, so both the wrapper and its exception are gone after either call. equals and hashCode
 * are not overridden, so the wrapper never compares equal to its delegate.
 */
package r1;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Context that forwards every operation to the delegate while carrying an exception; none of
 * these methods reads the exception.
 */
public final class DownstreamExceptionContext implements CoroutineContext {
   public final Throwable exception;
   public final CoroutineContext delegate;

   public DownstreamExceptionContext(CoroutineContext delegate, Throwable exception) {
      this.exception = exception;
      this.delegate = delegate;
   }

   @Override
   public final Object fold(Object initial, Function2 operation) {
      return this.delegate.fold(initial, operation);
   }

   @Override
   public final CoroutineContext plus(CoroutineContext context) {
      return this.delegate.plus(context);
   }

   @Override
   public final CoroutineContext minusKey(CoroutineContext.Key key) {
      return this.delegate.minusKey(key);
   }

   @Override
   public final CoroutineContext.Element get(CoroutineContext.Key key) {
      return this.delegate.get(key);
   }
}
