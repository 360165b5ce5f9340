/*
 * Holds two fixed inclusive ranges, one of Long and one of Int, with no logic of its own.
 */
package state

object ProgressConfig {
    val durationRange = 2000L..4000L
    val threadsRange = 3..6
}
