// Stand-in for Kotlin's string helpers (shrunk names).
package m1;

public final class k_2 {
    public static boolean g0(String s, String prefix, boolean ignoreCase) {
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }
}
