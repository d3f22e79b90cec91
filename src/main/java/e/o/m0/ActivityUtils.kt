package e.o.m0

import android.app.Activity

/** The activity the screen is shown in, while it is still alive. */
object ActivityUtils {
    @JvmStatic
    fun getCurrentActivity(activity: Activity): Activity? =
        activity.takeUnless { it.isFinishing || it.isDestroyed }
}
