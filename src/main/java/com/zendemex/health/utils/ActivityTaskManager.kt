/*
 * Keeps a shared in-memory list of activities in the order they were added, and finds or finishes
 * them by position, class name or type. Callers register with addActivity and unregister with
 * removeActivity. Only removeAllOutMain both finishes activities and drops them from the list.
 */
package com.zendemex.health.utils

import android.app.Activity
import com.zendemex.base.util.Loger
import com.zendemex.health.ui.base.BaseMainActivity
import java.util.ArrayList

class ActivityTaskManager () {
    companion object {
        private var singleton: ActivityTaskManager? = null

        @Synchronized
        fun get(): ActivityTaskManager {
            if (singleton == null) singleton = ActivityTaskManager()

            return singleton!!
        }
    }

    val activitys = ArrayList<Activity>()

    fun getActivity(postion : Int) : Activity {
        return with(activitys){
            get(postion)
        }
    }

    fun haveActivity(activityName : String) : Boolean{
        activitys.forEach {
            // This is a substring match on the fully qualified class name, so any activity whose
            // class name contains activityName counts.
            if(it.javaClass.name.contains(activityName)){
                return true
            }
        }
        return false
    }


    fun addActivity(activity: Activity) {
        activitys.add(activity)
    }

    fun retainIndex(postion: Int) {
        // Finishes every activity except the one at postion but leaves the list unchanged, so
        // entries stay until removeActivity is called. An out-of-range postion finishes all of
        // them.
        activitys.forEachIndexed { index, activity ->
            when(index != postion) {
                true -> activity.finish()
                false -> {}
            }
        }
    }


    fun removeActivity(activity: Activity) {
        activitys.remove(activity)
    }


    /**
     * Returns the last added entry and throws IndexOutOfBoundsException when the list is empty.
     */
    fun getTopActivity() = activitys[activitys.size - 1]


    fun removeAllOutMain() {
        // Iterates over a copy so that removing from activitys inside the loop does not disturb
        // the iteration.
        var tempList = ArrayList<Activity>()
        tempList.addAll(activitys)

        tempList.forEach {
            if(it !is BaseMainActivity){
                it.finish()
                activitys.remove(it)
            }
        }
        Loger.e("somao--","    activitys 数量" + activitys.size)

    }



}
