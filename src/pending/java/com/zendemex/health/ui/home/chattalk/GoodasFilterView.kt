/*
 * Shows a drop-down popup of tags under an anchor view and sends the confirmed choice to each
 * ChatTalkFragment as a comma-joined "areas" filter. initView must run before showTopDialog, which
 * uses the popup, activity and anchor that initView stores. The checked flag on each TagBean is
 * the state that the tag views, the buttons and the fragments all read. Two position lists record
 * that state, so closing the popup without Finish can roll the taps back.
 */
package com.zendemex.health.ui.home.chattalk

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.health.util.StringUtils
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.TagBean

class GoodasFilterView {
    private lateinit var mActivity: Activity
    private lateinit var popWindow: CustomPopWindow
    private var fragments: List<ChatTalkFragment> = ArrayList()
    /**
     * Positions that were checked when showTopDialog ran; a dismissal without Finish checks these
     * again.
     */
    private var posAlreadyCheck: ArrayList<Int>? = null
    /**
     * Positions the user checked during this showing; a check adds a position, an uncheck removes
     * it, and no position is stored twice.
     */
    private var posRecordList: ArrayList<Int>? = null
    private lateinit var line: View
    /**
     * Builds the popup once; calling showTopDialog before this throws, because its lateinit fields
     * are still unset.
     */
    fun initView(mActivity: Activity, line: View, fragments: List<ChatTalkFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        popWindow = CustomPopWindow.PopupWindowBuilder(mActivity).setView(R.layout.pop_consultation_detail_time).create()
    }

    @SuppressLint("PrivateResource")
    fun showTopDialog(goodAtList: List<TagBean>) {
        if (posRecordList == null) {
            posRecordList = ArrayList(goodAtList.size)
        }
        if (posAlreadyCheck == null) {
            posAlreadyCheck = ArrayList(goodAtList.size)
        }
        // Takes a snapshot of the selection before any tap; for example, tags 0 and 3 checked
        // gives [0, 3].
        goodAtList.forEachIndexed { i, it ->
            if (it.checked) {
                posAlreadyCheck?.add(i)
            }
        }

        val goodAtRV = popWindow.view.findViewById<TagFlowLayout>(R.id.flow_price)

        val inflater = LayoutInflater.from(mActivity)
        // A new adapter is set on every showing; each tag view is styled from its bean's checked
        // flag, so a tap shows only after notifyDataChanged redraws the tags.
        goodAtRV.adapter = object : TagAdapter<TagBean>(goodAtList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val tagView = inflater.inflate(R.layout.item_evaluate, null, false)
                val tvText = tagView.findViewById<TextView>(R.id.tv_text)
                tvText.text = bean.name
                if (bean.checked) {
                    tvText.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                    tvText.setTextColor(mActivity.resources.getColor(R.color.white))
                } else {
                    tvText.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                    tvText.setTextColor(mActivity.resources.getColor(R.color.color_303030))
                }

                tvText.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        bean.checked = !bean.checked
                        if (bean.checked) {
                            // Only taps that check a tag are logged, and unchecking drops the
                            // position again; Kotlin's remove here takes the value position, not
                            // an index.
                            if (!posRecordList!!.contains(position)) {
                                posRecordList!!.add(position)
                            }
                        } else {
                            if (posRecordList!!.contains(position)) {
                                posRecordList!!.remove(position)
                            }
                        }
                        notifyDataChanged()
                    }
                })

                return tagView
            }
        }


        val reset = popWindow.view.findViewById<com.zendemex.base.view.Button>(R.id.bt_refresh)
        // Reset unchecks every tag and empties both lists, so a later dismissal without Finish has
        // nothing to restore and the cleared state stays.
        reset.setOnClickListener {
            goodAtList.forEach { bean -> bean.checked = false }
            goodAtRV.adapter.notifyDataChanged()
            posRecordList?.clear()
            posAlreadyCheck?.clear()
        }
        val finish = popWindow.view.findViewById<com.zendemex.base.view.Button>(R.id.bt_finish)
        finish.setOnClickListener {
            // Set before dismiss so the dismiss listener takes its confirm branch and keeps the
            // new selection.
            popCloseRight = true
            var areas = ""
            goodAtList.forEach { bean ->
                if (bean.checked) {
                    // Keys are joined with a leading comma that is then cut: keys 2 and 5 give
                    // ",2,5" and then "2,5"; with nothing checked, an empty string is still sent.
                    areas += ",${bean.key}"
                }
            }
            if (!StringUtils.isEmpty(areas)) areas = areas.substring(1)
            val map = HashMap<String, Any>()
            map["areas"] = areas
            fragments.forEach { fragment ->
                fragment.setFilter(map)
            }
            popWindow.dissmiss()
        }

        // Closed without confirming: undo the taps made in this session and restore the previous selection
        popWindow.setOnDissmissLintener {
            // On a confirmed close the flag is reset and both lists are cleared, so the next
            // showing takes a fresh snapshot.
            if (popCloseRight) {
                popCloseRight = false
                posRecordList?.clear()
                posAlreadyCheck?.clear()
            } else {
                // Taps are undone before the snapshot is restored, so the originals win: with
                // snapshot [1] and a tap that checked 2, tag 2 goes false and tag 1 stays true.
                posRecordList?.forEach {
                    goodAtList[it].checked = false
                }
                posAlreadyCheck?.forEach {
                    goodAtList[it].checked = true
                }
                posRecordList?.clear()
                posAlreadyCheck?.clear()
            }
        }

        popWindow.showAsDropDown(line, 0, 0)
    }

    private var popCloseRight = false
}
