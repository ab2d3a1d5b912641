// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a collector that emits downstream in the context it is given.
package q1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class l_2 implements e_2 {
    private final e_2 downstream;
    private final CoroutineContext emitContext;

    public l_2(e_2 downstream, CoroutineContext emitContext) {
        this.downstream = downstream;
        this.emitContext = emitContext;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return r1.ChannelFlows.withContextUndispatched(emitContext, value, s1.a_2.k(emitContext),
                (item, inner) -> downstream.emit(item, (Continuation) inner), continuation);
    }
}
