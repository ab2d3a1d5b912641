// Stand-in for the coroutine runtime that r1 is written against (shrunk names): the base of lambdas.
package e1;

public abstract class i_2 {
    public final int arity;

    public i_2(int arity) {
        this.arity = arity;
    }
}
