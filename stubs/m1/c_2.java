// Stand-in for Kotlin's string helpers (shrunk names).
package m1;

public final class c_2 {
    /** Index of the string from {@code from}, or -1. */
    public static int j0(CharSequence s, String string, int from, boolean ignoreCase) {
        String text = s.toString();
        for (int i = Math.max(from, 0); i + string.length() <= text.length(); i++) {
            if (text.regionMatches(ignoreCase, i, string, 0, string.length())) {
                return i;
            }
        }
        return -1;
    }

    /** True when empty or only whitespace. */
    public static boolean m0(String s) {
        return s.chars().allMatch(Character::isWhitespace);
    }
}
