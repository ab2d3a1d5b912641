// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a flow.
package q1;

import kotlin.coroutines.Continuation;

public interface d_2 {
    Object collect(e_2 collector, Continuation continuation);
}
