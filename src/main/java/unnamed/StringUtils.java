/*
 * Null-safe emptiness check: null or zero length counts as empty.
 */
package unnamed;

public final class StringUtils
{
    public static boolean isEmpty(final CharSequence s) {
        return s == null || s.length() == 0;
    }
}
