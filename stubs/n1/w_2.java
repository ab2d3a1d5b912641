// Stand-in for the coroutine runtime that r1 is written against (shrunk names): the combined context.
package n1;

public final class w_2 {
    public static T0.i_2 d(T0.i_2 original, T0.i_2 added, boolean isNewCoroutine) {
        return original.e(added);
    }
}
