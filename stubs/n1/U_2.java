// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a job, a context element under the key u.d.
package n1;

import kotlin.coroutines.CoroutineContext;

public interface U_2 extends CoroutineContext.Element {
}
