/*
 * Holds two fixed inclusive ranges, one of Long and one of Int, with no logic of its own.
 */
package config

object LoadingConfig {
    val durationRange = 1500L..3000L
    val intervalsRange = 3..6
}
