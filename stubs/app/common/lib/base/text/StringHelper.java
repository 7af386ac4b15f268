package common.lib.base.text;

/**
 * Stand-in for an outside text-helper library that no registry serves: the emptiness checks the
 * app calls, written from its callers.
 */
public class StringHelper {

    /** True for null or a zero-length text. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** True when the text holds at least one character that is not white space. */
    public static boolean hasText(CharSequence s) {
        if (s == null)
            return false;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i)))
                return true;
        }
        return false;
    }
}
