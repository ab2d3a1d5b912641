// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a context key.
package T0;

public interface h_2 {
}
