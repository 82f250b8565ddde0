package com.zendemex.health.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendemex.health.adapter.GiftPackBeanAdapter
import com.zendemex.health.bean.GiftPackBean

/**
 * What an activity order's gift pack holds (its courses and tests), listed at the bottom of the
 * pay page.
 */
class GiftPackDialog(context: Context) : AppCompatDialog(context) {

    private val adapter = GiftPackBeanAdapter(context)

    init {
        setContentView(RecyclerView(context).apply {
            setBackgroundColor(Color.WHITE)
            layoutManager = LinearLayoutManager(context)
            adapter = this@GiftPackDialog.adapter
        })
        setCanceledOnTouchOutside(true)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setData(data: List<GiftPackBean>) {
        adapter.setItems(data)
        adapter.notifyDataSetChanged()
    }
}
