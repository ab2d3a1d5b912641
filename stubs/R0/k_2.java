// Stand-in for the coroutine runtime that r1 is written against (shrunk names): the unit value.
package R0;

public final class k_2 {
    public static final k_2 a = new k_2();

    @Override
    public String toString() {
        return "Unit";
    }
}
