// Example: values collected through r1.ChannelFlowOperator on its three paths, and one CompositeOperation (run: see README).
package examples;

import crypto.primitive.CompositeOperation;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class FlowExample {
    /** A context element with a name, as a flow's context may carry. */
    static final class Name extends AbstractCoroutineContextElement {
        static final CoroutineContext.Key KEY = new CoroutineContext.Key() {
        };
        final String name;

        Name(String name) {
            super(KEY);
            this.name = name;
        }

        @Override
        public String toString() {
            return "Name[name=" + name + "]";
        }
    }

    public static void main(String[] args) throws Exception {
        q1.d_2 numbers = new q1.d_2() {
            @Override
            public Object collect(q1.e_2 collector, Continuation continuation) {
                for (int i = 1; i <= 3; i++) {
                    System.out.println("  upstream emits " + i + " to " + (collector instanceof r1.SendingCollector ? "the producer channel"
                            : collector instanceof q1.l_2 ? "the context switch" : "the collector directly")
                            + ", thread context " + s1.a_2.current.get());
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
        Continuation caller = new Continuation() {
            @Override
            public CoroutineContext getContext() {
                return main;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
        CoroutineContext[] operatorContexts = {EmptyCoroutineContext.INSTANCE, new Name("io"), new o1.c_2() {
            @Override
            public String toString() {
                return "Background";
            }
        }};
        for (CoroutineContext context : operatorContexts) {
            r1.ChannelFlowOperator flow = new r1.ChannelFlowOperator(numbers, context, -3, 0);
            List<Object> received = new ArrayList<>();
            System.out.println(flow + ", collected in Main:");
            flow.collect((value, continuation) -> received.add(value) ? Unit.INSTANCE : null, caller);
            System.out.println("  collected " + received);
        }

        CompositeOperation operation = new CompositeOperation((data, parameters) -> data + " sealed with " + parameters,
                () -> "key #7");
        System.out.println("CompositeOperation: " + operation.execute(() -> "hello"));
    }
}
