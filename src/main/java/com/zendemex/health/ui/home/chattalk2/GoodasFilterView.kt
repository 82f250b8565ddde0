/*
 * Shows a drop-down tag picker under an anchor view and sends the checked tag keys to a list of
 * chat fragments as an "areas" filter. initView must run first, because it sets the popup, anchor
 * and activity that showTopDialog reads. Each showTopDialog call records which tags were checked
 * at opening and binds an adapter whose clicks flip TagBean.checked in place. It also wires the
 * reset, confirm and dismiss handlers. The confirmed flag and the two position lists let a dismiss
 * without confirm put the checked flags back as they were when the popup opened.
 */
package com.zendemex.health.ui.home.chattalk2

import com.zendemex.health.ui.home.chattalk.ChatTalkFragment

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import app.health.util.StringUtils
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.TagBean

class GoodasFilterView {
    private lateinit var popWindow: CustomPopWindow
    private lateinit var lineView: View
    private lateinit var mActivity: Activity
    private var fragments: List<ChatTalkFragment> = ArrayList()

    /**
     * Set by the confirm button and read once by the dismiss listener, which resets it, so only
     * the dismiss right after a confirm keeps the edits.
     */
    private var confirmed = false

    /**
     * Indexes the user switched on during the current popup session; each index is added at most
     * once, and the list is emptied on every dismiss.
     */
    private var alreadyCheckedPositions: ArrayList<Int>? = null
    /**
     * Indexes that were checked when the popup opened, re-applied on a dismiss without confirm.
     */
    private var recordedPositions: ArrayList<Int>? = null

    fun initView(mActivity: Activity, line: View, fragments: List<ChatTalkFragment>) {
        this.mActivity = mActivity
        this.lineView = line
        this.fragments = fragments
        //条件筛选
        popWindow = CustomPopWindow.Builder(mActivity).setView(R.layout.pop_consultation_detail_time).create()
        // The shared layout also has a time-choices section; here only the tag section is visible.
        popWindow.contentView.findViewById<View>(R.id.ll_time_choices).visibility = View.GONE
        popWindow.contentView.findViewById<View>(R.id.ll_goodat).visibility = View.VISIBLE
    }

    fun showTopDialog(goodAtList: List<TagBean>) {
        if (alreadyCheckedPositions == null)
            // Both lists are created on the first show only, then reused and cleared instead of
            // replaced.
            alreadyCheckedPositions = ArrayList(goodAtList.size)
        if (recordedPositions == null)
            recordedPositions = ArrayList(goodAtList.size)

        // remember the selection as it was before the popup opened
        goodAtList.forEachIndexed { index, tag ->
            if (tag.checked) {
                recordedPositions?.add(index)
            }
        }

        val goodAtRV = popWindow.getContentView().findViewById<TagFlowLayout>(R.id.goodatRV)
        val inflater = LayoutInflater.from(mActivity)
        // The adapter wraps goodAtList itself, so every toggle changes the caller's TagBean
        // objects directly, not a copy.
        val goodatAdapter = object : TagAdapter<TagBean>(goodAtList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val tagView = inflater.inflate(R.layout.item_evaluate, null, false)
                val tvText = tagView.findViewById<TextView>(R.id.tv_text)
                tvText.text = bean.name
                if (bean.checked) {
                    tvText.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                    tvText.setTextColor(mActivity.resources.getColor(com.zendemex.base.R.color.white))
                } else {
                    tvText.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                    tvText.setTextColor(mActivity.resources.getColor(com.zendemex.base.R.color.color_303030))
                }
                tvText.setOnClickListener {
                    bean.checked = !bean.checked
                    if (bean.checked){
                        // remove(position) removes the value position, not the entry at that index.
                        if (!alreadyCheckedPositions!!.contains(position)){
                            alreadyCheckedPositions!!.add(position)
                        }
                    }else{
                        if (alreadyCheckedPositions!!.contains(position)){
                            alreadyCheckedPositions!!.remove(position)
                        }
                    }
                    // Redraws all tags so background and text colour follow the new checked state.
                    this.notifyDataChanged()
                }
                return tagView
            }
        }
        goodAtRV.setAdapter(goodatAdapter)
        //重置
        popWindow.getContentView().findViewById<Button>(R.id.resetBT)
                .setOnClickListener {
                    // Unchecks every tag and empties both lists, so a later dismiss without
                    // confirm has nothing left to restore.
                    goodAtList.forEach {
                        it.checked=false
                    }
                    goodAtRV.adapter.notifyDataChanged()

                    alreadyCheckedPositions?.clear()
                    recordedPositions?.clear()
                }
        //确定
        popWindow.getContentView().findViewById<Button>(R.id.sureBT)
                .setOnClickListener {
                    confirmed = true
                    var params = ""
                    goodAtList.forEach {
                        if (it.checked) {
                            // Example: checked keys 3 and 7 build ",3,7", and dropping the first
                            // character below gives "3,7".
                            params += "," + it.key
                        }
                    }
                    // With nothing checked, params stays empty and every fragment is still given
                    // areas set to an empty string.
                    if (!StringUtils.isEmpty(params)) {
                        params = params.substring(1)
                    }
                    val filterParams = HashMap<String, String>()
                    filterParams["areas"] = params
                    fragments.forEach {chatFragment ->
                        chatFragment.setFilter(filterParams)
                    }
                    popWindow.dismiss()
                }
        // Set again on every showTopDialog call, so the listener always works on the list passed
        // to the latest call.
        popWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                if (confirmed) {
                    confirmed = false
                    alreadyCheckedPositions?.clear()
                    recordedPositions?.clear()
                }else{
                    // not confirmed: restore the selection from before the popup opened
                    alreadyCheckedPositions?.let {
                        for (position in it) {
                            // Unchecks the new picks first, then re-checks the opening snapshot,
                            // so an index in both lists ends checked. Example: tag 1 checked at
                            // open, tag 2 switched on, popup closed: tag 2 becomes false and tag 1
                            // true.
                            goodAtList[position].checked=false
                        }
                    }
                    recordedPositions?.let {
                        for (position in it) {
                            goodAtList[position].checked=true
                        }
                    }

                    alreadyCheckedPositions?.clear()
                    recordedPositions?.clear()
                }
            }
        })
        // Drop-down already anchors at the lineView's bottom, so the popup sits right below it.
        popWindow.showAsDropDown(lineView, 0, 0)
    }
}
