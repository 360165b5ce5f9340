/*
 * Calls the activity's onUserInteraction directly, the hook Android calls on touch and key input.
 */
package helpers

import android.app.Activity

object ActivityHelper {
    fun idleNotify(activity: Activity) = activity.onUserInteraction()
}
