// Stand-in for androidx's Fragment (shrunk name); it is only printed.
package androidx.fragment.app;

public class C_2 {
}
