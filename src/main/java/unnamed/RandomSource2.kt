package unnamed

/** A source of random numbers. */
abstract class RandomSource2 {
    /** A random number from 0 up to, not including, [bound]. */
    abstract fun nextInt2(bound: Int): Int
}
