// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a flow collector.
package q1;

import kotlin.coroutines.Continuation;

public interface e_2 {
    Object emit(Object value, Continuation continuation);
}
