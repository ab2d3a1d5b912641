// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a context.
package T0;

public interface i_2 {
    Object d(Object initial, d1.p_2 operation);

    i_2 e(i_2 context);

    i_2 i(h_2 key);

    g_2 k(h_2 key);
}
