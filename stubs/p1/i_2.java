// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a producer scope that is its own channel: each value sent goes to the collector.
package p1;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public class i_2 implements s_2 {
    public final i_2 f = this;
    private final FlowCollector collector;

    public i_2(FlowCollector collector) {
        this.collector = collector;
    }

    public Object c(Continuation continuation, Object value) {
        return collector.emit(value, continuation);
    }
}
