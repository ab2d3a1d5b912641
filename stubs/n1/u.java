// Stand-in for the coroutine runtime that r1 is written against (shrunk names): the job key.
package n1;

import kotlin.coroutines.CoroutineContext;

public final class u implements CoroutineContext.Key {
    public static final u d = new u();
}
