// Stand-in for the coroutine runtime that r1 is written against (shrunk names): the suspended marker.
package U0;

public enum a_2 {
    COROUTINE_SUSPENDED
}
