/*
 * Bottom-anchored, full-width dialog that lists four countdown lengths for audio playback and
 * starts a timer for the chosen one. onCreate fills timeList, marks the entry whose name matches
 * the value saved under "AudioTime", and hands the list to the adapter. A tap saves the new name
 * and starts AudioCountdownTimer with the length from getTimeLongByName. It then points the
 * timer's display at the host activity's tvShowTime view and closes the dialog.
 */
package com.zendemex.health.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.DeviceUtil
import com.zendemex.base.BaseDialog
import com.zendemex.base.statistics.Constant
import com.zendemex.health.R
import com.zendemex.health.adapter.PlayTimeAdapter
import com.zendemex.health.bean.PlayTimeBean
import com.zendemex.health.ui.music.MusicPlayActivity
import app.util2.AudioCountdownTimer
import app.util2.init

class PlayTimeDialog(
    mContext: Context
) : BaseDialog(mContext, R.style.BaseDialog) {

    private val timeListAdapter: PlayTimeAdapter by lazy {
        PlayTimeAdapter(
            mContext
        )
    }
    /**
     * Adapter positions index this list directly, so its order must match the list passed to
     * setItems.
     */
    val timeList = arrayListOf<PlayTimeBean>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_play_time)
        window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.y = 0
            val screenSize = DeviceUtil.getScreenSize(context)
            layoutParams.width = screenSize.widthPixels
            window.setGravity(Gravity.BOTTOM)
            window.attributes = layoutParams
        }
        val recyclerTime = findViewById<RecyclerView>(R.id.recycler_time)
        // The constructor's context must be an Activity here, and a MusicPlayActivity for the
        // click handler below, or the cast throws ClassCastException.
        recyclerTime!!.init(mContext as Activity, timeListAdapter)

        timeListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(viewType: Int, view: View, position: Int) {
                // Storing the name rather than the duration lets the next dialog instance
                // preselect the same entry.
                UserDefaults.getInstance().setValue("AudioTime", timeList[position].name)
                AudioCountdownTimer.startWithDuration(getTimeLongByName(timeList[position].name)).start()
                AudioCountdownTimer.getOrCreate(false).setDisplay((mContext as MusicPlayActivity).findViewById<TextView>(R.id.tvShowTime))
                dismiss()
            }
        })

        timeList.add(PlayTimeBean(Constant.PT_15min, false))
        timeList.add(PlayTimeBean(Constant.PT_30min, false))
        timeList.add(PlayTimeBean(Constant.PT_1h, false))
        timeList.add(PlayTimeBean(Constant.PT_2h, false))

        // When nothing is stored, the default "0" is compared like any other value; if it matches
        // none of the four names, no entry is marked selected.
        val value = UserDefaults.getInstance().getValue("AudioTime", "0")
        if (value.equals(Constant.PT_15min)) {
            timeList[0].hadSelect = true
        } else if (value.equals(Constant.PT_30min)) {
            timeList[1].hadSelect = true
        } else if (value.equals(Constant.PT_1h)) {
            timeList[2].hadSelect = true
        } else if (value.equals(Constant.PT_2h)) {
            timeList[3].hadSelect = true
        }
        timeListAdapter.setItems(timeList)
    }

    override fun initView() {
    }

    override fun initData() {

    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    fun getTimeLongByName(name: String): Long {
        // Starts at 15 minutes, which is kept when the name is PT_15min or matches none of the
        // names; for example, PT_1h gives 1 * 60 * 60 * 1000 = 3,600,000 ms.
        var mill = 15 * 60 * 1000L
        if (name.equals(Constant.PT_15min)) {
        } else if (name.equals(Constant.PT_30min)) {
            mill = 30 * 60 * 1000L
        } else if (name.equals(Constant.PT_1h)) {
            mill = 1 * 60 * 60 * 1000L
        } else if (name.equals(Constant.PT_2h)) {
            mill = 2 * 60 * 60 * 1000L
        }
        return mill
    }

}
