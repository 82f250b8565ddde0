/*
 * Keeps one process-wide list of Activity instances in the order they were added, so the last
 * entry counts as the top. Callers register and unregister each activity themselves. The list can
 * be queried by index or class name, trimmed to one index, or cleared of everything except
 * BaseMainActivity instances.
 */
package app.util2

import android.app.Activity
import app.health.util.HealthLog
import com.zendemex.health.ui.base.BaseMainActivity

/***
 * @desc:Activity堆栈管理
 */
class ActivityTaskManager {

    val activitys: ArrayList<Activity> = ArrayList()

    fun addActivity(activity: Activity) {
        activitys.add(activity)

    }


    fun getActivity(postion: Int): Activity {
        return activitys[postion]
    }

    fun getTopActivity(): Activity {
        // Throws IndexOutOfBoundsException when the list is empty.
        return activitys[activitys.size - 1]
    }


    fun haveActivity(activityName: String): Boolean {
        for (ticketoffice2 in this.activitys) {
            // This is a substring match, so "Main" matches both app.MainActivity and
            // app.MainListActivity.
            if (ticketoffice2.javaClass.name.contains(activityName)) {
                return true
            }
        }
        return false
    }

    fun removeActivity(activity: Activity) {
        activitys.remove(activity)
    }


    fun retainIndex(position: Int) {
        var i = 0
        for (ticketoffice2 in activitys) {
            if (i != position) {
                ticketoffice2.finish()
            }
            i++
        }
    }

    fun removeAllOutMain() {
        val newActivity: MutableList<Activity> = ArrayList()
        // The loop runs over a copy so that removing from activitys inside it does not throw
        // ConcurrentModificationException.
        newActivity.addAll(activitys)
        for (activity in newActivity) {
            if (activity is BaseMainActivity) {
                //已主页
            } else {
                activity.finish()
                activitys.remove(activity)

            }
        }
        HealthLog.error("somao--", "    activitys 数量" + activitys.size)
    }

    companion object {

        private var sInstance: ActivityTaskManager? = null
            private set
            get() {
                // The instance is created lazily on first read, and getInstance is synchronized so
                // that concurrent first calls share one instance.
                if (field == null) {
                    field = ActivityTaskManager()
                }
                return field
            }

        @Synchronized
        fun getInstance(): ActivityTaskManager {
            return sInstance!!
        }
    }

}
