// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a job, with its parent handle.
package n1;

import kotlin.coroutines.AbstractCoroutineContextElement;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class d0_2 extends AbstractCoroutineContextElement implements U_2 {
    public static final AtomicReferenceFieldUpdater<d0_2, Object> d =
            AtomicReferenceFieldUpdater.newUpdater(d0_2.class, Object.class, "parentHandle");
    public volatile Object parentHandle;

    public d0_2(U_2 parent) {
        super(u.d);
        parentHandle = parent == null ? null : (j_2) () -> parent;
    }
}
