/*
 * Unit tests for the flow plumbing in r1. They cover which collector ChannelFlowOperator hands its
 * upstream for each context and capacity, how create and ChannelFlows.fuse treat settings, and how
 * SafeCollector judges emission contexts. They also cover the small context, continuation and
 * CompositeOperation helpers. Each collect finishes inside the call, so results are checked right
 * after it returns. The shared upstream records every collector it receives and the thread value
 * seen before each emission, and these lists grow across the assertions of one test.
 */
package r1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import crypto.primitive.ClassBinding;
import crypto.primitive.CompositeOperation;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;
import kotlinx.coroutines.ThreadContextElementKt;
import kotlinx.coroutines.flow.Flow;

import org.junit.Test;

public class FlowOperatorTest {
    /**
     * An anonymous key instance, so it equals only itself.
     */
    static final CoroutineContext.Key NAME = new CoroutineContext.Key() {
    };

    static final class Name extends AbstractCoroutineContextElement {
        final String name;

        Name(String name) {
            super(NAME);
            this.name = name;
        }

        /**
         * Value equality lets assertions compare a fresh Name with the one read back from a
         * context.
         */
        @Override
        public boolean equals(Object other) {
            return other instanceof Name && ((Name) other).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    /**
     * The record component getContext also implements Continuation.getContext, and a null caller
     * frame makes each Caller the end of a frame chain.
     */
    record Caller(CoroutineContext getContext) implements Continuation, CoroutineStackFrame {
        @Override
        public void resumeWith(Object result) {
        }

        @Override
        public CoroutineStackFrame getCallerFrame() {
            return null;
        }

        @Override
        public StackTraceElement getStackTraceElement() {
            return null;
        }
    }

    /**
     * Set only while a context element made by asContextElement is active; unset, it reads null,
     * so its value shows which context code ran in.
     */
    static final ThreadLocal<String> THREAD = new ThreadLocal<>();

    final o1.c_2 main = new o1.c_2();
    final List<Object> seen = new ArrayList<>();
    final List<Object> collectors = new ArrayList<>();

    /** Emits 1, 2, 3, recording the collector and the thread's value it sees. */
    final Flow upstream = (collector, continuation) -> {
        collectors.add(collector);
        for (int i = 1; i <= 3; i++) {
            seen.add(THREAD.get());
            collector.emit(i, continuation);
        }
        return Unit.INSTANCE;
    };

    /**
     * The downstream records each value followed by the thread value it sees, under a caller
     * context of main plus an element that binds the thread value to main.
     */
    List<Object> collect(ChannelFlowOperator flow) {
        List<Object> values = new ArrayList<>();
        flow.collect((value, continuation) -> {
            values.add(value);
            values.add(THREAD.get());
            return Unit.INSTANCE;
        }, new Caller(main.plus(ThreadContextElementKt.asContextElement(THREAD, "main"))));
        return values;
    }

    @Test
    public void collectHandsValuesOnOnEachPath() {
        // With an empty context, capacity -3 and overflow 0, the upstream gets a collector of
        // neither kind; no context switch happens, so every thread value is null.
        assertEquals(Arrays.asList(1, null, 2, null, 3, null), collect(new ChannelFlowOperator(upstream, EmptyCoroutineContext.INSTANCE, -3, 0)));
        assertFalse(collectors.get(0) instanceof SendingCollector || collectors.get(0) instanceof q1.l_2);
        seen.clear();

        // A value set outside the collect must survive both a normal and a failing collect that
        // use a thread-bound context.
        THREAD.set("before");
        CoroutineContext io = ThreadContextElementKt.asContextElement(THREAD, "io");
        // With an extra thread element the upstream runs under io, while values reach downstream
        // under main through a q1.l_2 collector.
        assertEquals(Arrays.asList(1, "main", 2, "main", 3, "main"), collect(new ChannelFlowOperator(upstream, io, -3, 0)));
        assertEquals(Arrays.asList("io", "io", "io"), seen);
        assertTrue(collectors.get(1) instanceof q1.l_2);
        assertEquals("before", THREAD.get());
        ChannelFlowOperator failing = new ChannelFlowOperator((collector, continuation) -> {
            throw new IllegalStateException("upstream failed");
        }, io, -3, 0);
        // The failing upstream throws before recording a collector, so index 2 below belongs to
        // the next collect.
        assertThrows(IllegalStateException.class, () -> collect(failing));
        assertEquals("before", THREAD.get());
        THREAD.remove();

        // A different o1.c_2 instance as context, or capacity 64 with the empty context, routes
        // values through a SendingCollector.
        assertEquals(Arrays.asList(1, null, 2, null, 3, null), collect(new ChannelFlowOperator(upstream, new o1.c_2(), -3, 0)));
        assertTrue(collectors.get(2) instanceof SendingCollector);
        assertEquals(Arrays.asList(1, null, 2, null, 3, null), collect(new ChannelFlowOperator(upstream, EmptyCoroutineContext.INSTANCE, 64, 0)));
        assertTrue(collectors.get(3) instanceof SendingCollector);
    }

    @Test
    public void rebuildKeepsUpstreamAndToStringNamesSettings() {
        // create builds a new operator over the same upstream with the context, capacity and
        // overflow it is given.
        ChannelFlowOperator rebuilt = (ChannelFlowOperator) new ChannelFlowOperator(upstream, EmptyCoroutineContext.INSTANCE, -3, 0).create(main, 8, 2);
        assertSame(upstream, rebuilt.flow);
        assertEquals(8, rebuilt.capacity);
        assertEquals(2, rebuilt.onBufferOverflow);
        assertEquals(upstream + " -> context=" + main + ", capacity=8, onBufferOverflow=2", rebuilt.toString());
    }

    @Test
    public void defaultBitsResetSettingsBeforeRebuild() {
        ChannelFlowOperator flow = new ChannelFlowOperator(upstream, new Name("io"), 4, 0);
        // A last argument of 0 merges the new context over the old Name and takes the given
        // capacity and overflow.
        ChannelFlowOperator kept = (ChannelFlowOperator) ChannelFlows.fuse(flow, main, 16, 2, 0);
        assertEquals(Arrays.asList(new Name("io"), main, 16, 2), Arrays.asList(kept.context.get(NAME), kept.context.get(ContinuationInterceptor.Key), kept.capacity, kept.onBufferOverflow));
        // With 7 the requested settings are dropped: the context is only the original Name,
        // compared by value, capacity becomes -3 and overflow 1.
        ChannelFlowOperator reset = (ChannelFlowOperator) ChannelFlows.fuse(flow, main, 16, 2, 7);
        assertEquals(Arrays.asList(new Name("io"), -3, 1), Arrays.asList(reset.context, reset.capacity, reset.onBufferOverflow));
    }

    @Test
    public void safeCollectorRejectsEmissionFromOtherContext() {
        n1.d0_2 job = new n1.d0_2(null);
        List<Object> out = new ArrayList<>();
        // The collect context holds two elements, main and a d0_2 built with null, so each
        // emission must fold to 2.
        SafeCollector collector = new SafeCollector((value, continuation) -> out.add(value), main.plus(job));
        collector.emit("same", new Caller(main.plus(job)));
        // Passes because walking up two s1.s_2 wrappers reaches job, the collector's own job.
        collector.emit("child scope", new Caller(main.plus(new s1.s_2(new s1.s_2(job)))));
        assertEquals(Arrays.asList("same", "child scope"), out);
        // A new o1.c_2 is a different instance from main, and non-job elements are compared by
        // identity, so the context check fails.
        IllegalStateException other = assertThrows(IllegalStateException.class,
                () -> collector.emit("x", new Caller(new o1.c_2().plus(job))));
        assertTrue(other.getMessage().startsWith("Flow invariant is violated"));
        // The s1.s_2's parent is a separate d0_2, not job, so the walk stops there and reports
        // another coroutine.
        IllegalStateException foreign = assertThrows(IllegalStateException.class,
                () -> collector.emit("x", new Caller(main.plus(new s1.s_2(new n1.d0_2(null))))));
        assertTrue(foreign.getMessage().contains("Emission from another coroutine is detected"));
    }

    @Test
    public void contextAndContinuationHelpers() {
        CoroutineContext context = main.plus(new Name("io"));
        DownstreamExceptionContext carrying = new DownstreamExceptionContext(context, new RuntimeException());
        assertEquals(context, carrying.plus(EmptyCoroutineContext.INSTANCE));
        assertEquals(main, carrying.minusKey(NAME));
        assertEquals(new Name("io"), carrying.get(NAME));
        // Folding ElementCount over the carrying context counts main and the Name, giving 2.
        assertEquals(2, carrying.fold(0, ElementCount.INSTANCE));

        assertSame(EmptyCoroutineContext.INSTANCE, NoOpContinuation.INSTANCE.getContext());
        NoOpContinuation.INSTANCE.resumeWith("dropped");

        List<Object> resumed = new ArrayList<>();
        Continuation plain = new Continuation() {
            public CoroutineContext getContext() {
                return main;
            }

            public void resumeWith(Object result) {
                resumed.add(result);
            }
        };
        StackFrameContinuation reporting = new StackFrameContinuation(plain, context);
        assertSame(context, reporting.getContext());
        // plain implements only Continuation, so there is no caller frame to pass on.
        assertNull(reporting.getCallerFrame());
        reporting.resumeWith("done");
        assertEquals(Arrays.asList("done"), resumed);
        Caller frame = new Caller(main);
        assertSame(frame, new StackFrameContinuation(frame, context).getCallerFrame());

        assertSame(o_2.k, p_2.a);
    }

    @Test
    public void compositeOperationReadsSourceThenParameters() throws Exception {
        List<String> calls = new ArrayList<>();
        CompositeOperation operation = new CompositeOperation((data, parameters) -> data + "+" + parameters, () -> {
            calls.add("parameters");
            return "p";
        });
        // execute reads the source before asking for the parameters and gives both to the
        // function, producing d+p.
        assertEquals("d+p", operation.execute(() -> {
            calls.add("read");
            return "d";
        }));
        assertEquals(Arrays.asList("read", "parameters"), calls);
        assertThrows(GeneralSecurityException.class, () -> operation.execute(() -> {
            throw new GeneralSecurityException("bad source");
        }));
        // A failing source stops execute before the parameters are read, so only the first run's
        // two calls are recorded.
        assertEquals(2, calls.size());

        ClassBinding binding = new ClassBinding(String.class, Integer.class, key -> key);
        assertEquals(Arrays.asList(String.class, Integer.class), Arrays.asList(binding.keyClass, binding.primitiveClass));
        assertTrue(binding.transform != null);
    }
}
