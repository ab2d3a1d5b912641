// Example: values collected through r1.ChannelFlowOperator on its three paths, and one CompositeOperation (run: see README).
package examples;

import crypto.primitive.CompositeOperation;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.ThreadContextElementKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public class FlowExample {
    /** A thread-local value that a flow's context may set while it runs. */
    static final ThreadLocal<String> THREAD_NAME = new ThreadLocal<>();

    public static void main(String[] args) throws Exception {
        // Prints which collector type it was handed before each emit, so the output shows the path
        // ChannelFlowOperator.collect chose for each context.
        Flow numbers = new Flow() {
            @Override
            public Object collect(FlowCollector collector, Continuation continuation) {
                for (int i = 1; i <= 3; i++) {
                    System.out.println("  upstream emits " + i + " to " + (collector instanceof r1.SendingCollector ? "the producer channel"
                            : collector instanceof q1.l_2 ? "the context switch" : "the collector directly")
                            + ", thread name " + THREAD_NAME.get());
                    // The value emit returns is dropped, and collect always returns Unit.INSTANCE,
                    // so this upstream never reports a suspension.
                    collector.emit(i, continuation);
                }
                return Unit.INSTANCE;
            }

            @Override
            public String toString() {
                return "numbers 1..3";
            }
        };
        o1.c_2 main = new o1.c_2() {
            @Override
            public String toString() {
                return "Main";
            }
        };
        // Supplies the collector's context that ChannelFlowOperator.collect compares its own
        // context against: Main plus THREAD_NAME set to main. resumeWith does nothing, so a
        // suspended collection would never go on.
        Continuation caller = new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return main.plus(ThreadContextElementKt.asContextElement(THREAD_NAME, "main"));
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
        // The empty context leaves the collector's context unchanged, and the THREAD_NAME element
        // changes an element without touching the interceptor. The third context adds an o1.c_2
        // instance. Each run's upstream print shows the path that was taken.
        CoroutineContext[] operatorContexts = {EmptyCoroutineContext.INSTANCE, ThreadContextElementKt.asContextElement(THREAD_NAME, "io"), new o1.c_2() {
            @Override
            public String toString() {
                return "Background";
            }
        }};
        for (CoroutineContext context : operatorContexts) {
            // -3 and 0 are passed as capacity and onBufferOverflow; collect compares the capacity
            // with Channel.OPTIONAL_CHANNEL before it tries any shortcut.
            r1.ChannelFlowOperator flow = new r1.ChannelFlowOperator(numbers, context, -3, 0);
            List<Object> received = new ArrayList<>();
            System.out.println(flow + ", collected in Main:");
            // ArrayList.add always returns true, so this collector always answers Unit.INSTANCE
            // and never suspends.
            flow.collect((value, continuation) -> received.add(value) ? Unit.INSTANCE : null, caller);
            System.out.println("  collected " + received);
        }

        CompositeOperation operation = new CompositeOperation((data, parameters) -> data + " sealed with " + parameters,
                () -> "key #7");
        System.out.println("CompositeOperation: " + operation.execute(() -> "hello"));
    }
}
