/*
 * Bottom-anchored dialog that lets the user pick a mood from the mood map in the current remote
 * configuration. It reuses the play-time layout with a replaced title. Each map entry becomes a
 * SelectMoodDialogBean in timeList. A tap forwards the chosen moodId to the caller's
 * OnItemClickListener, moves the selection mark to that entry and closes the dialog.
 */
package com.zendemex.health.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.DeviceUtil
import com.zendemex.base.BaseDialog
import com.zendemex.base.bean.RemoteEntity
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.R
import com.zendemex.health.adapter.SelectMoodDIalogAdapter
import com.zendemex.health.bean.SelectMoodDialogBean
import app.util2.init

class SelectMoodDialog(mContext: Context, var onItemClickListener: OnItemClickListener) :
    BaseDialog(mContext, R.style.BaseDialog) {

    private val timeListAdapter: SelectMoodDIalogAdapter by lazy {
        SelectMoodDIalogAdapter(
            mContext
        )
    }
    val timeList = arrayListOf<SelectMoodDialogBean>()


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
        // The constructor's context must be an Activity, otherwise this cast throws
        // ClassCastException.
        recyclerTime!!.init(mContext as Activity, timeListAdapter)

        timeListAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(viewType: Int, view: View, position: Int) {
                // The caller's listener receives the mood id, converted with toInt, in the
                // viewType argument rather than an adapter view type, and it runs before the
                // selection flags change.
                onItemClickListener.onItemClick(timeList[position].moodId.toInt(),view,position)
                timeList.forEach {
                    it.hadSelect = false
                }
                timeList[position].hadSelect = true
                timeListAdapter.notifyDataSetChanged()
                dismiss()
            }
        })

        var data : RemoteEntity = CurrentData.remoteConfig().get()
        val basic = data.getBasic()
        val mood = basic.getMood()
        // Entries are added in the map's iteration order, which fixes both the list order and
        // which item becomes the default.
        for ((key, value) in mood.entries) {
            timeList.add(SelectMoodDialogBean(key,value,false))
        }

        // With an empty mood map nothing is marked; otherwise the first entry starts selected.
        timeList.firstOrNull()?.hadSelect = true


        timeListAdapter.setItems(timeList)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle!!.setText("选择心情")
    }

    override fun initView() {
    }

    override fun initData() {

    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

}
