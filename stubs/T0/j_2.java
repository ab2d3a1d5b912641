// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a context of several elements, one a key; c is the empty context.
package T0;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class j_2 implements i_2 {
    public static final j_2 c = new j_2(Collections.emptyMap());
    private final Map<h_2, g_2> elements;

    private j_2(Map<h_2, g_2> elements) {
        this.elements = elements;
    }

    /** The elements of both; those of the second win for the same key. */
    static i_2 plus(i_2 first, i_2 second) {
        Map<h_2, g_2> map = new LinkedHashMap<>();
        d1.p_2 put = (acc, element) -> map.put(((g_2) element).getKey(), (g_2) element);
        first.d(null, put);
        second.d(null, put);
        return map.isEmpty() ? c : map.size() == 1 ? map.values().iterator().next() : new j_2(map);
    }

    @Override
    public Object d(Object initial, d1.p_2 operation) {
        Object result = initial;
        for (g_2 element : elements.values()) {
            result = operation.invoke(result, element);
        }
        return result;
    }

    @Override
    public i_2 e(i_2 context) {
        return plus(this, context);
    }

    @Override
    public i_2 i(h_2 key) {
        Map<h_2, g_2> map = new LinkedHashMap<>(elements);
        map.remove(key);
        return plus(c, new j_2(map));
    }

    @Override
    public g_2 k(h_2 key) {
        return elements.get(key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof j_2 && elements.equals(((j_2) other).elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    @Override
    public String toString() {
        return elements.values().toString();
    }
}
