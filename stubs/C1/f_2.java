// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a named marker.
package C1;

public final class f_2 {
    public final int id;
    public final String name;

    public f_2(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
