/*
 * Shows a bottom-anchored, full-width dialog listing moods from the remote config, with the first
 * one preselected. In onCreate the window is sized and the list is filled; a tap forwards the
 * chosen mood's id to the supplied listener, marks only that row selected, refreshes the list and
 * closes the dialog.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.util2.init

import com.zendemex.base.BaseDialog

import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.DeviceUtil
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.adapter.SelectMoodDIalogAdapter
import com.zendemex.health.bean.SelectMoodDialogBean

class SelectMoodDialog(mContext: Context,onItemClickListener: OnItemClickListener) :
    BaseDialog(mContext, R.style.BaseDialog) {
    /**
     * Read when each tap happens, so assigning another listener after creation redirects later
     * selections.
     */
    var onItemClickListener = onItemClickListener
    override fun initView() {

    }

    override fun initListener() {

    }

    override fun initData() {

    }

    val timeList = ArrayList<SelectMoodDialogBean>()
    /**
     * Built on first access, which is in onCreate, once the layout is set.
     */
    private val timeListAdapter by lazy {
        SelectMoodDIalogAdapter(mContext)
    }

    override fun onClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_play_time)

        val win = window
        if (win != null) {
            val params = win.attributes
            params.y = 0
            // The window spans the device's full screen width, and Gravity.BOTTOM keeps it on the
            // bottom edge.
            params.width = DeviceUtil.getScreenSize(context).widthPixels
            win.setGravity(Gravity.BOTTOM or Gravity.CENTER)
            win.attributes = params
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_time)
        // the base dialog's context is the hosting activity
        recyclerView.init(mContext as Activity, timeListAdapter)
        timeListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(type: Int, itemView: View, position: Int) {
                // The caller is notified before the selection flags change and before the dialog
                // is dismissed.
                onItemClickListener.onItemClick(timeList[position].moodId.toInt(), itemView, position)
                for (item in timeList) {
                    item.hadSelect = false
                }
                timeList[position].hadSelect = true
                timeListAdapter.notifyDataSetChanged()
                dismiss()
            }
        })
        // List order, and so which mood starts selected, follows this map's iteration order.
        val moodMap = CurrentData.remoteConfig().get().basic.mood
        for ((key, value) in moodMap) {
            timeList.add(
                SelectMoodDialogBean(
                    key,
                    value,
                    false
                )
            )
        }
        // The first mood, if any, starts selected.
        timeList.firstOrNull()?.hadSelect = true

        timeListAdapter.setItems(timeList)
        val textView = findViewById<TextView>(R.id.tv_title)
        textView.text  = "选择心情"

    }

}
