// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a stack frame.
package V0;

public interface d_2 {
    d_2 getCallerFrame();
}
