/*
 * Shows a drop-down popup with three tag groups and sends the chosen filter to a set of
 * consultation fragments. initView must run first, because it stores the activity, anchor view and
 * fragment list and builds the popup from its layout. showTopDialog then binds each group's
 * TagFlowLayout to a list of TagBean and keeps the selection in each bean's checked flag. Tag
 * clicks, the reset button and the save button all read or change those same flags. setTextView
 * styles each tag from its flag.
 */
package com.zendemex.health.ui.home.consultation

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zendemex.base.util.Loger
import app.health.util.StringUtils
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.TagBean
import java.util.HashMap

class MoreFilterView {

    private lateinit var popWindow: CustomPopWindow
    /**
     * Stays empty until initView supplies the list, so a save before that reaches no fragment.
     */
    private var fragments: MutableList<ConsultationFragment> = mutableListOf()
    private lateinit var mActivity: Activity
    private lateinit var line: View

    /**
     * Runs before showTopDialog and setTextView, since both read the lateinit popWindow and
     * mActivity fields set here.
     */
    fun initView(mActivity: Activity, line: View, fragments: MutableList<ConsultationFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        popWindow = CustomPopWindow.PopupWindowBuilder(mActivity)
            .setView(R.layout.pop_consultation_detail_select).create()


    }

    fun showTopDialog(typeList: List<TagBean>, genderList: List<TagBean>, peopleList: List<TagBean>) {
        // Each call looks these up in the same popup view and replaces their adapters and the
        // button listeners, so the latest lists passed in are the ones read on save.
        var flow_type = popWindow.view.findViewById<TagFlowLayout>(R.id.flow_type)
        var flow_gender = popWindow.view.findViewById<TagFlowLayout>(R.id.flow_gender)
        var flow_people = popWindow.view.findViewById<TagFlowLayout>(R.id.flow_people)
        val inflater = LayoutInflater.from(mActivity)

        // Reads typeList[0], so typeList must hold at least one item when the dialog opens.
        Loger.e("somao--", "  typeList    " + typeList[0].checked)
        flow_type.adapter = object : TagAdapter<TagBean>(typeList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val view = inflater.inflate(R.layout.item_evaluate, null, false)

                // The listener sits on the returned TextView. A click clears every bean in
                // typeList and checks only this one, so this group allows one choice.
                // notifyDataChanged then rebuilds the tags so setTextView restyles them.
                setTextView(view, bean).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        for (item in typeList) {
                            item.checked = false
                        }
                        bean.checked = true
                        notifyDataChanged()
                    }
                })
                return view
            }

        }
        flow_gender.adapter = object : TagAdapter<TagBean>(genderList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val view = inflater.inflate(R.layout.item_evaluate, null, false)

                // Follows the same single-choice rule as the type group, applied to genderList.
                setTextView(view, bean).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        for (item in genderList) {
                            item.checked = false
                        }
                        bean.checked = true
                        notifyDataChanged()
                    }
                })
                return view
            }

        }
        flow_people.adapter = object : TagAdapter<TagBean>(peopleList) {
            override fun getView(parent: FlowLayout, position: Int, bean: TagBean): View {
                val view = inflater.inflate(R.layout.item_evaluate, null, false)
                // Single choice too: a click leaves only this bean checked in peopleList.
                setTextView(view, bean).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        for (item in peopleList) {
                            item.checked = false
                        }
                        bean.checked = true
                        notifyDataChanged()
                    }
                })
                return view
            }
        }
        popWindow.view.findViewById<Button>(R.id.btn_reset).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //重置
                for (item in typeList) {
                    item.checked = false
                }
                for (item in genderList) {
                    item.checked = false
                }
                for (item in peopleList) {
                    item.checked = false
                }
                // Reset makes the first entry of each list the checked default, so all three lists
                // must be non-empty.
                typeList[0].checked = true
                genderList[0].checked = true
                peopleList[0].checked = true
                flow_type.adapter.notifyDataChanged()
                flow_gender.adapter.notifyDataChanged()
                flow_people.adapter.notifyDataChanged()
            }
        })
        //确定筛选条件
        popWindow.view.findViewById<Button>(R.id.btn_save)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        var mType: String = "";
                        var mGender: String = "";
                        var mPeople: String = "";

                        // If several beans are checked, the last one wins. If none is checked,
                        // mType stays an empty string.
                        for (bean in typeList) {
                            if (bean.checked) {
                                mType = bean.key

                            }
                        }
                        for (bean in genderList) {
                            if (bean.checked) {
                                mGender = bean.key

                            }

                        }
                        // Unlike the other groups, this collects every checked key. Each key gets
                        // a leading comma: checked keys "a" and "b" give ",a,b".
                        for (bean in peopleList) {
                            if (bean.checked) {
                                mPeople += ","+bean.key

                            }

                        }
                        // Removes the leading comma, so ",a,b" becomes "a,b". When nothing is
                        // checked the string stays empty.
                        if (StringUtils.isNotEmpty(mPeople)){
                            mPeople= mPeople.substring(1)
                        }
                        // The keys "serviceType", "gender" and "crowd" are the names setFilter
                        // receives.
                        var filterData: HashMap<String, String> = HashMap()
                        filterData.put("serviceType", mType)
                        filterData.put("gender", mGender)
                        filterData.put("crowd", mPeople)
                        // The same map instance goes to every fragment in the list.
                        for (item in fragments) {
                            item.setFilter(filterData)
                        }

                        // The popup closes only after every fragment has the filter.
                        popWindow.dissmiss()

                    }
                })
        // Drop-down already anchors at the line's bottom, so the popup sits right below it.
        popWindow.showAsDropDown(line, 0, 0)
    }

    /**
     * Returns the inner tv_text view rather than the inflated root, so callers attach click
     * handling to the text. The checked flag picks the filled or the plain background and its text
     * color.
     */
    fun setTextView(contentView: View, bean: TagBean): TextView {
        val view = contentView.findViewById<TextView>(R.id.tv_text)
        view.text = bean.name
        if (bean.checked) {
            view.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
            view.setTextColor(mActivity.resources.getColor(R.color.white))
        } else {
            view.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
            view.setTextColor(mActivity.resources.getColor(R.color.color_303030))
        }
        return view
    }

}
