// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a dispatcher, the context's interceptor; it runs each continuation where it is resumed.
package o1;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;

public class c_2 extends AbstractCoroutineContextElement implements ContinuationInterceptor {
    public c_2() {
        super(ContinuationInterceptor.Key);
    }

    @Override
    public Continuation interceptContinuation(Continuation continuation) {
        return continuation;
    }

    @Override
    public void releaseInterceptedContinuation(Continuation continuation) {
    }
}
