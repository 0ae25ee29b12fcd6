package unnamed

import java.util.Random

abstract class RandomSource : RandomSource2() {
    /**
     * java.util.Random throws IllegalArgumentException unless bound is positive.
     */
    override fun nextInt2(bound: Int): Int = random.nextInt(bound)

    abstract val random: Random
}
