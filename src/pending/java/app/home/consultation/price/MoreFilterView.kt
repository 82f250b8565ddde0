/*
 * Shows a drop-down filter pop-up with three tag groups (service type, gender, crowd) and hands
 * the chosen keys to every consultation fragment. initView must run first: it stores the activity,
 * the anchor view and the fragment list, and builds the pop-up from its layout. showTopDialog then
 * binds the three lists to flow layouts, wires the reset and finish buttons, and shows the window
 * under the anchor. Selection state lives only in each TagBean's checked flag, which the adapters,
 * the reset listener, the finish handler and setTextView all read or write.
 */
package app.home.consultation.price

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.health.util.StringUtils
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.TagBean
import com.zendemex.health.ui.home.consultation.ConsultationFragment
import java.util.ArrayList
import java.util.HashMap

class MoreFilterView {

    private lateinit var line: View
    private lateinit var popWindow: CustomPopWindow
    /**
     * Starts empty and is replaced by the caller's list in initView, so fragments added to that
     * list later also receive filters.
     */
    private var fragments: MutableList<ConsultationFragment> = ArrayList()
    private lateinit var mActivity: Activity
    //筛选栏目，业务范畴接口数据填充给三个类型
    fun showTopDialog(typeList: List<TagBean>, genderList: List<TagBean>, peopleList: List<TagBean>) {
        // popWindow is lateinit, so calling this before initView throws
        // UninitializedPropertyAccessException.
        val flTypeLayout = popWindow.getContentView().findViewById(R.id.flow_consultation_deatil) as TagFlowLayout
        val flGender = popWindow.getContentView().findViewById(R.id.flow_gender) as TagFlowLayout
        val flPeople = popWindow.getContentView().findViewById(R.id.flow_people) as TagFlowLayout
        val mInflater = LayoutInflater.from(mActivity)
        flTypeLayout.adapter = object : TagAdapter<TagBean>(typeList) {

            override fun getView(parent: FlowLayout, i: Int, bean: TagBean): View {
                val view = mInflater.inflate(R.layout.item_evaluate, null, false)
                // A click unchecks every tag in the group, then checks this one, so it becomes the
                // only checked tag there. notifyDataChanged rebuilds the views so setTextView
                // repaints the colours.
                setTextView(view, bean).setOnClickListener {
                    for (m in typeList) {
                        m.checked = false
                    }
                    bean.checked = true
                    notifyDataChanged()
                }
                return view
            }
        }
        flGender.adapter = object : TagAdapter<TagBean>(genderList) {

            override fun getView(parent: FlowLayout, i: Int, bean: TagBean): View {
                val view = mInflater.inflate(R.layout.item_evaluate, null, false)
                setTextView(view, bean).setOnClickListener {
                    for (m in genderList) {
                        m.checked = false
                    }
                    bean.checked = true
                    notifyDataChanged()
                }
                return view
            }
        }
        flPeople.adapter = object : TagAdapter<TagBean>(peopleList) {

            override fun getView(parent: FlowLayout, i: Int, bean: TagBean): View {
                val view = mInflater.inflate(R.layout.item_evaluate, null, false)
                setTextView(view, bean).setOnClickListener {
                    for (m in peopleList) {
                        m.checked = false
                    }
                    bean.checked = true
                    notifyDataChanged()
                }
                return view
            }
        }
        // The reset listener gets both the lists and the layouts, because it changes the flags and
        // must redraw all three groups.
        popWindow.getContentView().findViewById<Button>(R.id.btn_reset).setOnClickListener(ResetClickListener(typeList, genderList, peopleList, flTypeLayout, flGender, flPeople))
        popWindow.getContentView().findViewById<Button>(R.id.tv_finish).setOnClickListener {
            //业务范畴
            var classify: String = ""
            //性别
            var gender = ""
            var crowd = ""
            // If several tags are checked, the last one wins. If none is checked, classify stays
            // an empty string.
            typeList.forEach {
                if (it.checked) {
                    classify = it.key
                }
            }
            genderList.forEach {
                if (it.checked) {
                    gender = it.key
                }
            }
            // Every checked crowd key is appended after a comma. For example, checked keys "a" and
            // "c" give ",a,c".
            peopleList.forEach {
                if (it.checked) {
                    crowd += "," + it.key
                }
            }
            if (StringUtils.isNotEmpty(crowd)) {
                // Drops the leading comma, so ",a,c" becomes "a,c". This is skipped when nothing
                // was checked.
                crowd = crowd.substring(1)
            }
            // The map always holds all three keys, with an empty string for a group that has no
            // selection.
            val map = HashMap<String, String>()
            map["serviceType"] = classify
            map["gender"] = gender
            map["crowd"] = crowd
            // Every fragment receives the same map instance.
            fragments.forEach {
                it.addFilterParams(map)
            }
            popWindow.dismiss()
        }
        // The zero offsets place the pop-up directly below the anchor view.
        popWindow.showAsDropDown(line, 0, 0)
    }

    fun initView(mActivity: Activity, line: View, fragments: MutableList<ConsultationFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        // The window is created once per initView call. Each showTopDialog call reuses its content
        // view and replaces the adapters and button listeners already set there.
        popWindow = CustomPopWindow.Builder(mActivity)
                .setView(R.layout.pop_consultation_detail_select)
                .create()
    }

    /**
     * On reset, all flags in the three groups are cleared. Then the first tag of each non-empty
     * group is checked, and all three adapters are told to redraw.
     */
    internal class ResetClickListener(private val typeList: List<TagBean>, private val genderList: List<TagBean>, private val peopleList: List<TagBean>, private val typeLayout: TagFlowLayout, private val genderLayout: TagFlowLayout, private val peopleLayout: TagFlowLayout) : View.OnClickListener {

        override fun onClick(v: View) {
            typeList.forEach { it.checked = false }
            genderList.forEach { it.checked = false }
            peopleList.forEach { it.checked = false }
            if (typeList.isNotEmpty()) {
                typeList[0].checked = true
            }
            if (peopleList.isNotEmpty()) {
                peopleList[0].checked = true
            }
            if (genderList.isNotEmpty()) {
                genderList[0].checked = true
            }
            typeLayout.getAdapter().notifyDataChanged()
            genderLayout.getAdapter().notifyDataChanged()
            peopleLayout.getAdapter().notifyDataChanged()
        }
    }

    /**
     * Returns the TextView itself so the adapters can attach the click listener to it. Checked
     * tags get the filled background with white text; unchecked tags get the light background with
     * dark text.
     */
    fun setTextView(contentView: View, bean: TagBean): TextView {
        val tvTitle = contentView.findViewById<TextView>(R.id.tv_text)
        tvTitle.text = bean.name
        if (bean.checked) {
            tvTitle.setBackgroundResource(R.drawable.shape_color_b582ff_r18)
            tvTitle.setTextColor(mActivity.resources.getColor(com.zendemex.base.R.color.white))
        } else {
            tvTitle.setBackgroundResource(R.drawable.shape_color_f1f1f2_r18)
            tvTitle.setTextColor(mActivity.resources.getColor(com.zendemex.base.R.color.color_303030))
        }
        return tvTitle
    }


}
