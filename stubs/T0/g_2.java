// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a context element, a context of one.
package T0;

public interface g_2 extends i_2 {
    h_2 getKey();

    @Override
    default Object d(Object initial, d1.p_2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    default i_2 e(i_2 context) {
        return j_2.plus(this, context);
    }

    @Override
    default i_2 i(h_2 key) {
        return key == getKey() ? j_2.c : this;
    }

    @Override
    default g_2 k(h_2 key) {
        return key == getKey() ? this : null;
    }
}
