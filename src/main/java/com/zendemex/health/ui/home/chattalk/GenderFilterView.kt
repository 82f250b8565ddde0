/*
 * Shows a single-choice gender filter popup just below an anchor view. Tags are drawn from the
 * caller's TagBean list, and their checked flags are changed in place. Pressing Complete sends the
 * checked key to every fragment as a "gender" filter. Closing the popup any other way rolls the
 * flags back to the selection it opened with. initView must run before showTopDialog, since the
 * lateinit fields are set there.
 */
package com.zendemex.health.ui.home.chattalk

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.TagBean

class GenderFilterView {

    private lateinit var popWindow: CustomPopWindow
    private lateinit var mActivity: Activity
    private lateinit var line: View
    /**
     * -1 means no tag has been tapped or reset-checked since the popup last opened.
     */
    var posRecord = -1//上次点击的是哪个
    /**
     * Index of the tag that was checked when the popup opened; the cancel path uses it to restore
     * that tag.
     */
    private var posAlreadyCheck = -1//已经点击的是哪个
    /**
     * Set by Complete just before dismissing, so the dismiss listener knows to keep the new choice
     * instead of rolling back.
     */
    private var popCloseRight = false//是否是有效关闭
    private var fragments: List<ChatTalkFragment> = arrayListOf()


    /**
     * Builds the popup that showTopDialog and setTextView read, so it has to be called first.
     */
    fun initView(mActivity: Activity, line: View, fragments: List<ChatTalkFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        popWindow =  CustomPopWindow.PopupWindowBuilder(mActivity)
            .setView(R.layout.pop_chattalk_detail_gender)
            .create()

    }

    fun showTopDialog(genderList: List<TagBean>) {
        //根据已经选中的性别
        genderList.forEachIndexed { index, gender ->
            if (gender.checked)
                posAlreadyCheck = index
        }
        popWindow.view.findViewById<TagFlowLayout>(R.id.flow_gender).let { flowLayout ->
            val inflater = LayoutInflater.from(mActivity)
            flowLayout.adapter = object : TagAdapter<TagBean>(genderList) {
                override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                    val contentView = inflater.inflate(R.layout.item_evaluate, null, false)
                    // A tap clears every flag, checks only this tag, and then redraws so that
                    // setTextView recolors all tags.
                    setTextView(contentView, bean).setOnClickListener {
                        genderList.forEach {
                            it.checked = false
                        }
                        bean.checked = true
                        posRecord = position
                        notifyDataChanged()
                    }
                    return contentView
                }
            }
        }
        // Reset checks the first tag, so the list must not be empty. Setting posRecord to 0 lets a
        // cancel undo it just like a tap.
        popWindow.view.findViewById<Button>(R.id.bt_reset).setOnClickListener {
            genderList.forEach {
                it.checked = false
            }
            genderList[0].checked = true
            popWindow.view.findViewById<TagFlowLayout>(R.id.flow_gender).adapter.notifyDataChanged()
            posRecord = 0
        }
        popWindow.view.findViewById<Button>(R.id.bt_complete).setOnClickListener {
            popCloseRight = true
            //点的是哪一个，选哪个
            var genderKey = ""
            genderList.forEach {
                if (it.checked){
                    genderKey = it.key
                }
            }
            val map = HashMap<String, String>()
            map["gender"] = genderKey
            fragments.forEach {
                it.setFilter(map)
            }
            // Dismissing fires the listener below, which sees popCloseRight and clears both
            // indices.
            popWindow.dissmiss()
        }
        popWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                //是否是点的完成
                if (popCloseRight) {//是
                    popCloseRight = false
                    posRecord = -1
                    posAlreadyCheck = -1
                } else {//否
                    // Example: the popup opens with index 2 checked, the user taps 1, then closes
                    // outside. Index 1 is unchecked and index 2 is checked again.
                    if (posRecord != -1)//点击了
                        genderList[posRecord].checked = false
                    if (posAlreadyCheck != -1)//已选中
                        genderList[posAlreadyCheck].checked = true
                }
            }

        })
        // Drop-down already anchors at the line's bottom, so the popup sits right below it.
        popWindow.showAsDropDown(line, 0, 0)
    }

    /**
     * Picks the checked or unchecked drawable and text color from the bean's flag. It returns the
     * TextView so the caller can attach the tap handler to it.
     */
    fun setTextView(contentView: View, bean: TagBean): TextView {
        val tv = contentView.findViewById<TextView>(R.id.tv_text)
        tv.text = bean.name
        if (bean.checked) {
            tv.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
            tv.setTextColor(mActivity.resources.getColor(R.color.white))
        } else {
            tv.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
            tv.setTextColor(mActivity.resources.getColor(R.color.color_303030))
        }
        return tv
    }
}
