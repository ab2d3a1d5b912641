// Stand-in for the coroutine runtime that r1 is written against (shrunk names): a function of two arguments.
package d1;

public interface p_2 {
    Object invoke(Object first, Object second);
}
