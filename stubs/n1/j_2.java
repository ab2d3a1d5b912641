// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a job's handle on its parent.
package n1;

public interface j_2 {
    U_2 getParent();
}
