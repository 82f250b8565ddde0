/*
 * Shows a full-width dialog pinned to the bottom of the screen that lists reason items and hands
 * the chosen one back to the caller. The caller supplies the title and list through the
 * constructor and registers a callback with setSaveAction before the confirm button is tapped.
 * onCreate loads the list into the adapter once. If nothing is selected, confirming shows a toast
 * and leaves the dialog open; otherwise the callback receives the selected string and the dialog
 * closes.
 */
package com.zendemex.health.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.utils.DeviceUtil
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseDialog
import com.zendemex.base.view.Button
import com.zendemex.health.R
import app.util2.init
import com.zendemex.ws.adapter.OtherSettingAdapter
import com.zendemex.ws.bean.ServiceOtherModeParser

class ReasonListDialog(
    mContext: Context,
    val type: String,
    val reasonList: List<ServiceOtherModeParser>
) : BaseDialog(mContext, R.style.BaseDialog) {

    /**
     * Null until setSaveAction is called; in that case confirming only dismisses.
     */
    private var mSelect: ((reason: String) -> Unit)? = null

    fun setSaveAction(select: ((reason: String) -> Unit)?) {
        mSelect = select
    }

    private val reasonAdapter by lazy { OtherSettingAdapter(mContext, "拒绝理由") }

    override fun onClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reason_list)

        // The attributes are read, edited and assigned back so the full-screen width and zero y
        // offset take effect.
        window?.let {
            val attr = it.attributes
            attr.y = 0
            attr.width = DeviceUtil.getScreenSize(context).widthPixels
            it.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            it.attributes = attr
        }

        // The cast requires an Activity context; any other Context throws ClassCastException here.
        findViewById<RecyclerView>(R.id.recycler_list).init(mContext as Activity, reasonAdapter)
        findViewById<TextView>(R.id.tv_title).text = type

        reasonAdapter.setOrAppendItems(true, reasonList)
        findViewById<Button>(R.id.btn_sure).setOnClickListener {
            // A null or empty selection blocks confirmation, and type is reused to build the toast
            // text.
            if (reasonAdapter.getSelectString().isNullOrEmpty()) {
                UIToast.show(mContext, "请选择${type}")
                return@setOnClickListener
            }
            mSelect?.invoke(reasonAdapter.getSelectString())
            dismiss()
        }
    }

    companion object {
        /**
         * Labels callers can pass as type, which becomes both the title and part of the toast.
         */
        const val rejectReasonLabel = "拒绝原因"
        const val cancelRefundReasonLabel = "取消/退款原因"
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {

    }
}
