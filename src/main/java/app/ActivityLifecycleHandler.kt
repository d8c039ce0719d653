/*
 * Only resume and destroy do anything here. Pausing or stopping an activity leaves
 * Application.currentActivity pointing at it.
 */
package app

import android.app.Activity
import android.os.Bundle
import com.system.filetransfer.Application

/**
 * Keeps Application.currentActivity: the activity last resumed, until it is destroyed.
 */
class ActivityLifecycleHandler(private val application: Application) :
    android.app.Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        application.currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check keeps a late destroy from erasing a newer activity. Going from A to
        // B, B resumes before A is destroyed, so the field keeps B.
        if (application.currentActivity === activity) {
            application.currentActivity = null
        }
    }
}
