/*
 * Shows a drop-down tag picker under an anchor view and, on confirm, passes the checked tag keys
 * as an "areas" filter to each consultation fragment. initView has to run before showTopDialog,
 * which reads the popup, anchor and activity it stores. Tag clicks flip TagBean.checked on the
 * caller's list in place and redraw. Nothing records or restores the earlier selection, so changes
 * made before closing without confirm stay in the list.
 */
package com.zendemex.health.ui.home.chattalk2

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
import com.zendemex.health.ui.home.consultation.ConsultationFragment

class GoodatFilterView {
    private lateinit var popWindow: CustomPopWindow
    private lateinit var lineView: View
    private lateinit var activity: Activity
    private var fragments: List<ConsultationFragment> = mutableListOf()
    /**
     * Stores the references that showTopDialog uses and builds the popup from the shared layout.
     */
    fun initView(mActivity: Activity, line: View, fragments: List<ConsultationFragment>){
        activity = mActivity
        lineView = line
        this.fragments = fragments
        //条件筛选
        popWindow = CustomPopWindow.Builder(mActivity).setView(R.layout.pop_consultation_detail_time).create()
    }

    fun showTopDialog(goodatList: List<TagBean>) {
        // The adapter and button handlers are bound again on every call, replacing the previous
        // ones.
        val goodatRV = popWindow.getContentView().findViewById<TagFlowLayout>(R.id.goodatRV)
        val inflater = LayoutInflater.from(activity)
        val goodatAdapter = object : TagAdapter<TagBean>(goodatList) {
            override fun getView(parent: FlowLayout, i: Int, bean: TagBean): View {
                val tagView=inflater.inflate(R.layout.item_evaluate,null,false)
                val tvText=tagView.findViewById<TextView>(R.id.tv_text)
                tvText.text=bean.name
                if(bean.checked) {
                    tvText.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
                    tvText.setTextColor(activity.resources.getColor(com.zendemex.base.R.color.white))
                }else{
                    tvText.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
                    tvText.setTextColor(activity.resources.getColor(com.zendemex.base.R.color.color_303030))
                }
                tvText.setOnClickListener{
                    // Changes the bean inside goodatList directly, then redraws so the colours
                    // match the new state.
                    bean.checked=!bean.checked
                    this.notifyDataChanged()
                }
                return tagView
            }
        }
        goodatRV.setAdapter(goodatAdapter)
        //重置
        popWindow.getContentView().findViewById<Button>(R.id.resetBT)
                .setOnClickListener {
                    goodatList.forEach{
                        it.checked=false
                    }
                    // Only unchecks and redraws; the popup stays open and no filter is sent.
                    goodatRV.adapter.notifyDataChanged()
                }
        //确定
        popWindow.getContentView().findViewById<Button>(R.id.sureBT)
                .setOnClickListener {
                    var params=""
                    goodatList.forEach{
                        if(it.checked){
                             params+=","+it.key
                        }
                    }
                    // An empty selection shows a toast and returns before dismiss, so the popup
                    // stays open and no fragment is updated.
                    if(StringUtils.isEmpty(params)){
                        UIToast.show(activity,"没有选择")
                        return@setOnClickListener
                    }
                    // Drops the leading comma: keys 3 and 7 give ",3,7" and then "3,7".
                    params=params.substring(1)
                    val filterParams= HashMap<String,String>()
                    filterParams["areas"]=params
                    fragments.forEach{
                        // Every fragment gets the same map instance.
                        it.addFilterParams(filterParams)
                    }
                    popWindow.dismiss()
                }

        // Drop-down already anchors at the lineView's bottom, so the popup sits right below it.
        popWindow.showAsDropDown(lineView, 0, 0)
    }
}
