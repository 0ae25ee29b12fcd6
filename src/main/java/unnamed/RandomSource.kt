/*
 * Kotlin Random whose bounded nextInt delegates to a subclass's java.util.Random.
 */
package unnamed

import java.util.Random

abstract class RandomSource : kotlin.random.Random() {
    override fun nextInt(bound: Int): Int = random.nextInt(bound)

    abstract val random: Random
}
