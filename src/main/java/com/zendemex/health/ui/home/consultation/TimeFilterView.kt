/*
 * Shows a drop-down popup of selectable time tags and sends the chosen tag keys as a "dateType"
 * filter to a group of consultation fragments. initView must run before showTopDialog, because it
 * stores the activity, anchor view and fragment list and builds the popup whose view showTopDialog
 * reads. Each showTopDialog call binds a new tag adapter and new reset and confirm listeners to
 * the list it is given. The checked flags on those TagBean objects are the selection state,
 * changed in place, so the caller's list keeps them after the popup closes.
 */
package com.zendemex.health.ui.home.consultation

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ixrorel.basic.view.UIToast
import app.health.util.StringUtils
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.TagBean

class TimeFilterView {
    private lateinit var mActivity: Activity
    private lateinit var line: View
    private lateinit var popWindow: CustomPopWindow
    /**
     * On confirm, every fragment in this list gets the same filter map.
     */
    private var fragments: List<ConsultationFragment> = ArrayList()
    fun initView(mActivity: Activity, line: View, fragments: List<ConsultationFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        // The popup is built once here and reused by each show, so later calls replace its adapter
        // and button listeners instead of adding more.
        popWindow =
            CustomPopWindow.PopupWindowBuilder(mActivity).setView(R.layout.pop_consultation_detail_time).create()

    }

    fun showTopDialog(timeList: List<TagBean>) {
        val tagFlowLayout = popWindow.view.findViewById<TagFlowLayout>(R.id.flow_price)
        val inflater = LayoutInflater.from(mActivity)
        tagFlowLayout.adapter = object : TagAdapter<TagBean>(timeList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val inflate = inflater.inflate(R.layout.item_evaluate, null, false)
                val tv_text = inflate.findViewById<TextView>(R.id.tv_text)
                tv_text.text = bean.name
                // Each tag is drawn from its checked flag, so toggling the flag and calling
                // notifyDataChanged repaints it in the other style.
                if (bean.checked) {
                    tv_text.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                    tv_text.setTextColor(mActivity.resources.getColor(R.color.white))
                } else {
                    tv_text.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                    tv_text.setTextColor(mActivity.resources.getColor(R.color.color_303030))
                }
                tv_text.setOnClickListener {
                    // Several tags can be checked at once; the flag is flipped on the bean itself,
                    // not on a copy.
                    bean.checked = !bean.checked
                    notifyDataChanged()
                }
                return inflate
            }

        }

        popWindow.view.findViewById<Button>(R.id.btn_reset).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Reset only clears the flags and repaints; the popup stays open and no filter is
                // sent.
                for (time in timeList) {
                    time.checked = false
                }
                tagFlowLayout.adapter.notifyDataChanged()
            }

        })
        popWindow.view.findViewById<Button>(R.id.btn_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var dateTypes = ""
                for (time in timeList) {
                    if (time.checked) {
                        dateTypes += "," + time.key
                    }
                }
                // If no tag is checked, the string stays empty, a toast is shown and the popup
                // stays open.
                if (StringUtils.isEmpty(dateTypes)) {
                    UIToast.show(mActivity, "没有选择时间")
                    return
                }
                var substring = dateTypes.substring(1)
                val map = HashMap<String, String>()
                map["dateType"] = substring
                for (fragment in fragments) {
                    fragment.setFilter(map)
                }
                popWindow.dissmiss()
            }

        })

        // The popup opens directly below the anchor view, with zero offsets.
        popWindow.showAsDropDown(line,0, 0)
    }


}
