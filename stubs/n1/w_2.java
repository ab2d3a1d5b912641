// Stand-in for the coroutine runtime that r1 is written against (shrunk names): the combined context.
package n1;

import kotlin.coroutines.CoroutineContext;

public final class w_2 {
    public static CoroutineContext d(CoroutineContext original, CoroutineContext added, boolean isNewCoroutine) {
        return original.plus(added);
    }
}
