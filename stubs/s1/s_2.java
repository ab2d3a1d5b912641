// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a scope coroutine, a job under its parent.
package s1;

public class s_2 extends n1.d0_2 {
    public s_2(n1.U_2 parent) {
        super(parent);
    }
}
