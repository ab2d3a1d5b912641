// Stand-in for the coroutine runtime that r1 is written against (shrunk name; kotlinx.coroutines keeps its own class private): a collector that emits downstream in the context it is given.
package q1;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class l_2 implements FlowCollector {
    private final FlowCollector downstream;
    private final CoroutineContext emitContext;

    public l_2(FlowCollector downstream, CoroutineContext emitContext) {
        this.downstream = downstream;
        this.emitContext = emitContext;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        return r1.ChannelFlows.withContextUndispatched(emitContext, value, ThreadContextKt.threadContextElements(emitContext),
                (item, inner) -> downstream.emit(item, (Continuation) inner), continuation);
    }
}
