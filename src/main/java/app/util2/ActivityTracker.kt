/*
 * Tracks the app's activities and whether any is in the foreground. registerCallbacks hooks
 * lifecycle events: creation appends a weak reference, destruction removes it, and start/stop
 * adjust a counter that flips the front flag and notifies the single callback. All state lives in
 * the shared instance.
 */
package app.util2

import android.app.Activity
import android.app.Application
import android.os.Bundle

import java.lang.ref.WeakReference

class ActivityTracker {

    /**
     * Creation order, so the last entry is the newest; weak references never keep an activity
     * alive, and collected ones stay until refresh.
     */
    private var activityRefs = arrayListOf<WeakReference<Activity>>()

    private var onFrontChangedCallback: OnFrontChangedCallback? = null

    /**
     * Starts true, so no callback fires for the first start after launch.
     */
    private var front = true

    /**
     * Started minus stopped: A starts (1), B starts (2), A stops (1), still in front.
     */
    private var activityStartCount = 0

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityTracker()
        }

        /**
         * Lists a screen that asks for it (the call screens), unless its creation was already
         * seen.
         */
        @JvmStatic
        fun attach(activity: Activity) {
            instance.activityRefs.apply {
                // Compares against each live reference, so repeated calls list an activity once.
                if (none { it.get() == activity }) add(WeakReference(activity))
            }
        }
    }

    /**
     * Activities created before this call are missed by the list and the counter.
     */
    fun registerCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }

    val topActivity: Activity?
        get() = if (activityRefs.isEmpty()) {
            null
        } else {
            // Null if the newest entry's activity was collected, even when older entries are live.
            activityRefs[activityRefs.size - 1].get()
        }

    /**
     * Whether an activity of this simple class name is listed (created and not yet destroyed).
     */
    fun hasActivity(simpleName: String): Boolean {
        return activityRefs.any { it.get()?.javaClass?.simpleName == simpleName }
    }

    /**
     * Drops the references whose activities were collected.
     */
    fun refresh() {
        activityRefs.removeAll { it.get() == null }
    }

    fun addOnFrontChangedCallback(onFrontChangedCallback: OnFrontChangedCallback) {
        // One slot: a later call replaces the earlier callback.
        this.onFrontChangedCallback = onFrontChangedCallback
    }

    interface OnFrontChangedCallback {
        fun onFrontChanged(front: Boolean)
    }

    internal inner class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            activityRefs.add(WeakReference(activity))
        }

        override fun onActivityStarted(activity: Activity) {
            activityStartCount++
            if (!front && activityStartCount > 0) {
                // Fires only when coming back after a stop that took the count to zero.
                front = true
                onFrontChangedCallback?.onFrontChanged(front)
            }
        }

        override fun onActivityResumed(activity: Activity) {

        }

        override fun onActivityPaused(activity: Activity) {

        }

        override fun onActivityStopped(activity: Activity) {
            activityStartCount--
            if (front && activityStartCount <= 0) {
                // One started activity stops: count 1 to 0, front turns false, callback receives
                // false once.
                front = false
                onFrontChangedCallback?.onFrontChanged(front)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            activityRefs.apply {
                var delete: WeakReference<Activity>? = null
                // Keeps the last match, so one entry is removed even if listed twice.
                forEach {
                    if (it.get() == activity) {
                        delete = it
                    }
                }
                delete?.let {
                    activityRefs.remove(it)
                }
            }
        }
    }

}
