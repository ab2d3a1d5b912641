// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a producer scope.
package p1;

public interface s_2 {
}
