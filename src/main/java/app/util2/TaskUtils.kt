/*
 * Inspects the system's running task list. One method reports whether a given activity class is
 * the root of any of up to 20 running tasks. The other walks up to 10 tasks and formats each
 * task's id, activity count, top activity and base activity into text.
 */
package app.util2

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import com.zendemex.health.MyApplication

object TaskUtils {

    /**
     * 判断Activity是否Running状态
     */
    fun isActivityRunning(current: Activity, activity: Class<*>): Boolean {
        val intent = Intent(current, activity)
        // Resolves the class to the ComponentName the system would launch, which is the form that
        // task entries report.
        val cmpName: ComponentName = intent.resolveActivity(current.packageManager)
        var flag = false
        val am = (current.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?)!!

        val taskList = am.getRunningTasks(20)

        for (info in taskList) {
            // Only the root activity of each task is compared, so an activity stacked above a
            // different root is not found.
            if (info.baseActivity == cmpName) {
                flag = true
                break
            }
        }
        return flag
    }

    /**
     * 获取当前运行中的任务信息
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun logRunningTasks(activity: Activity) {
        val activityManager = MyApplication.getInstance().getSystemService(ActivityManager::class.java) as ActivityManager
        val appTask = activityManager.appTasks
        val runningTaskInfos = activityManager.getRunningTasks(10)
        val taskCountText = "task num is " + runningTaskInfos.size
        for (info in runningTaskInfos) {
            val taskInfoText = "taskId is " + info.id + "  --- nunActivity is " + info.numActivities +
                    " top activity is " + info.topActivity + " --- bottom activity is " + info.baseActivity + " ----"
        }
    }

}
