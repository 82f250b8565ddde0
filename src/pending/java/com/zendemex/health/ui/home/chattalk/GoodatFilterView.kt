/*
 * Shows a drop-down popup of tags under an anchor view and applies the checked ones to each
 * ConsultationFragment as a comma-joined "areas" filter. initView must run before showTopDialog,
 * which uses the popup and anchor that initView stores. Taps write straight into each TagBean's
 * checked flag and no snapshot is kept, so closing the popup without Finish keeps them.
 */
package com.zendemex.health.ui.home.chattalk

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ixrorel.basic.view.UIToast
import app.health.util.StringUtils
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.TagBean
import com.zendemex.health.ui.home.consultation.ConsultationFragment

class GoodatFilterView {
    private lateinit var mActivity: Activity
    private lateinit var popWindow: CustomPopWindow
    private var fragments: List<ConsultationFragment> = ArrayList()

    private lateinit var line: View
    fun initView(mActivity: Activity, line: View, fragments: List<ConsultationFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        popWindow = CustomPopWindow.PopupWindowBuilder(mActivity).setView(R.layout.pop_consultation_detail_time).create()
    }

    @SuppressLint("PrivateResource")
    fun showTopDialog(goodatList: List<TagBean>) {
        val layout = popWindow.view.findViewById<TagFlowLayout>(R.id.flow_price)

        val inflater = LayoutInflater.from(mActivity)
        // Each tag's look follows its bean's checked flag; a tap flips the flag and redraws all
        // tags through notifyDataChanged.
        layout.adapter = object : TagAdapter<TagBean>(goodatList) {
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

                tvText.setOnClickListener {
                    bean.checked = !bean.checked
                    notifyDataChanged()
                }
                return tagView
            }
        }


        // Reset only clears the flags and redraws; the popup stays open and no filter is sent.
        popWindow.view.findViewById<com.zendemex.base.view.Button>(R.id.bt_refresh).setOnClickListener {
            goodatList.forEach { bean -> bean.checked = false }
            layout.adapter.notifyDataChanged()
        }
        popWindow.view.findViewById<com.zendemex.base.view.Button>(R.id.bt_finish).setOnClickListener {
            // Checked keys are joined with a leading comma, as in ",2,5"; the comma is cut below
            // to give "2,5".
            var areas = ""
            goodatList.forEach { bean ->
                if (bean.checked) {
                    areas += ",${bean.key}"
                }
            }
            // With nothing checked, a toast is shown and the popup stays open, so this button
            // never sends an empty filter.
            if (StringUtils.isEmpty(areas)) {
                UIToast.show(mActivity, "没有选择")
                return@setOnClickListener
            }
            areas = areas.substring(1)
            val map = HashMap<String, Any>()
            map["areas"] = areas
            // The same map instance is passed to every fragment.
            fragments.forEach { fragment ->
                fragment.setFilter(map)
            }
            popWindow.dissmiss()
        }
        // Shows the popup below the anchor with no offset; each call binds the adapter and button
        // listeners again.
        popWindow.showAsDropDown(line, 0, 0)
    }

}
