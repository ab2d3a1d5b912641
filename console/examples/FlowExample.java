// Example: values collected through r1.h_2 on its three paths, and one CompositeOperation (run: see README).
package examples;

import crypto.primitive.CompositeOperation;

import java.util.ArrayList;
import java.util.List;

public class FlowExample {
    /** A context element with a name, as a flow's context may carry. */
    record Name(String name) implements T0.g_2 {
        static final T0.h_2 KEY = new T0.h_2() {
        };

        @Override
        public T0.h_2 getKey() {
            return KEY;
        }
    }

    public static void main(String[] args) throws Exception {
        q1.d_2 numbers = new q1.d_2() {
            @Override
            public Object collect(q1.e_2 collector, T0.d_2 continuation) {
                for (int i = 1; i <= 3; i++) {
                    System.out.println("  upstream emits " + i + " to " + (collector instanceof r1.r_2 ? "the producer channel"
                            : collector instanceof q1.l_2 ? "the context switch" : "the collector directly")
                            + ", thread context " + s1.a_2.current.get());
                    collector.emit(i, continuation);
                }
                return R0.k_2.a;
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
        T0.d_2 caller = new T0.d_2() {
            @Override
            public T0.i_2 getContext() {
                return main;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
        T0.i_2[] operatorContexts = {T0.j_2.c, new Name("io"), new o1.c_2() {
            @Override
            public String toString() {
                return "Background";
            }
        }};
        for (T0.i_2 context : operatorContexts) {
            r1.h_2 flow = new r1.h_2(numbers, context, -3, 0);
            List<Object> received = new ArrayList<>();
            System.out.println(flow + ", collected in Main:");
            flow.collect((value, continuation) -> received.add(value) ? R0.k_2.a : null, caller);
            System.out.println("  collected " + received);
        }

        CompositeOperation operation = new CompositeOperation((data, parameters) -> data + " sealed with " + parameters,
                () -> "key #7");
        System.out.println("CompositeOperation: " + operation.execute(() -> "hello"));
    }
}
