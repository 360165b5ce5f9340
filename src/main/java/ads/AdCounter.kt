/*
 * Shared mutable counter; the tests reset it to 0 and expect it to rise by one per finished check.
 */
package ads

object AdCounter {
    var checkingCounter = 0
}
