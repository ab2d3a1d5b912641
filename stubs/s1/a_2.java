// Stand-in for the coroutine runtime that r1 is written against (shrunk names): the context installed on the current thread.
package s1;

import kotlin.coroutines.CoroutineContext;

public final class a_2 {
    public static final ThreadLocal<Object> current = new ThreadLocal<>();

    /** What to install on the thread for that context: the context itself. */
    public static Object k(CoroutineContext context) {
        return context;
    }

    /** Installs it on this thread and returns what it replaced. */
    public static Object l(CoroutineContext context, Object value) {
        Object old = current.get();
        current.set(value);
        return old;
    }

    public static void f(CoroutineContext context, Object old) {
        current.set(old);
    }
}
