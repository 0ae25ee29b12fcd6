package unnamed

/**
 * Returns a string containing the first [n] characters from this string, or the entire string if this string is shorter.
 *
 * @throws IllegalArgumentException if [n] is negative.
 */
public fun String.take(n: Int): String {
    require(n >= 0) { "Requested character count $n is less than zero." }
    // A count beyond length returns the whole string.
    return substring(0, n.coerceAtMost(length))
}
