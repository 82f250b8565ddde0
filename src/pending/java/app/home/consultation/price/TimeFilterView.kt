/*
 * Shows a drop-down popup of selectable time tags and passes the chosen keys to a list of
 * ConsultationFragment instances as a filter. initView must run first: it stores the activity, the
 * anchor view and the fragment list, and builds the popup. showTopDialog then binds the tag list
 * to the flow layout, wires the clear and submit buttons, and shows the popup below the anchor.
 * Selection lives in each TagBean's checked flag, so the adapter, the clear listener and the
 * submit handler all read and write the same list.
 */
package app.home.consultation.price

import com.zendemex.health.ui.home.consultation.ConsultationFragment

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
import java.util.ArrayList
import java.util.HashMap

class TimeFilterView {

    private lateinit var activity:Activity
    private lateinit var line:View
    private lateinit var popWindow: CustomPopWindow
    /**
     * initView replaces this empty default with the caller's own list reference, so fragments the
     * caller adds to that list later are also reached on submit.
     */
    private var  fragments2:MutableList<ConsultationFragment> = ArrayList()

    fun initView(mActivity:Activity, line: View, fragments:MutableList<ConsultationFragment>) {
        this.activity = mActivity
        this.line = line

        this.fragments2 = fragments

        //view初始化
        popWindow = CustomPopWindow.Builder(mActivity)
                .setView(R.layout.pop_consultation_detail_time)
                .create()
    }

    fun showTopDialog(timeList:List<TagBean>){
        // Each call rebinds the adapter and both button listeners on the same popup content,
        // replacing the ones from the previous call.
        val tagFlowLayout = popWindow.contentView.findViewById<TagFlowLayout>(R.id.tag_flow_layout)
        val inflater = LayoutInflater.from(activity)

        tagFlowLayout.adapter = object : TagAdapter<TagBean>(timeList) {
            override fun getView(parent: FlowLayout, i: Int, b: TagBean): View {

                val view = inflater.inflate(R.layout.item_evaluate, null, false)

                val tv_text = view.findViewById<TextView>(R.id.tv_text)
                tv_text.text = b.name

                if (b.checked){
                    tv_text.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                    tv_text.setTextColor(activity.resources.getColor(com.zendemex.base.R.color.white))
                }else{
                    tv_text.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                    tv_text.setTextColor(activity.resources.getColor(com.zendemex.base.R.color.color_303030))
                }

                // A tap flips the bean's flag and redraws every tag, so the colours chosen above
                // follow the new state.
                tv_text.setOnClickListener {
                    b.checked = !b.checked
                    notifyDataChanged()
                }


                return view

            }



        }

        popWindow.contentView.findViewById<Button>(R.id.btn_clear)
                .setOnClickListener(ClearClickListener(timeList,tagFlowLayout))

        popWindow.contentView.findViewById<Button>(R.id.btn_submit)
                .setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // Each checked tag appends a comma and its key, so keys a and c give
                        // ",a,c", and the leading comma is cut below to leave "a,c".
                        var selectStr =""

                        for (tagBean in timeList) {
                            if (tagBean.checked){
                                selectStr += "," + tagBean.key
                            }
                        }

                        // With nothing checked the string stays empty, so a toast is shown and the
                        // popup stays open.
                        if (StringUtils.isEmpty(selectStr)) {
                            UIToast.show(activity, "没有选择时间")
                            return
                        }

                        selectStr = selectStr.substring(1)
                        val params = HashMap<String, String>()
                        params["dateType"] = selectStr
                        // Every fragment receives the same map, holding only the dateType entry.
                        for (fragment in fragments2) {
                            fragment.addFilterParams(params)
                        }

                        popWindow.dismiss()
                    }

                })


        // The popup is anchored under the line view with no offset.
        popWindow.showAsDropDown(line, 0, 0)

    }

    /**
     * Unchecks every tag in the shared list and redraws the layout, but neither closes the popup
     * nor sends params to the fragments.
     */
    class ClearClickListener(
            val list: List<TagBean>,
            val layout: TagFlowLayout
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            for (tagBean in list) {
                tagBean.checked = false
            }
            layout.adapter.notifyDataChanged()
        }
    }
}
