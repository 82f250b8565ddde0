/*
 * A FrameLayout that shows a header title and a wrapping row of selectable chips for one of three
 * filter categories, chosen by InputType. setContent stores the items, records the earlier
 * selection for that category and installs a new TagAdapter. The adapter draws each
 * FilterItemBean, highlights the chip whose value equals the stored selection, and gives each chip
 * a click that toggles a single selection and reports it through the callback. setDeptId and reSet
 * only change the stored state and ask any installed adapter to redraw, so chips appear only after
 * setContent has run.
 */
package com.zendemex.health.ui.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IntDef
import app.util3.ResourceUtils as ColorUtils
import com.ixrorel.basic.log.Log
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagAdapter
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.FilterItemBean

class DoctorFilterFlowItemView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {


    /**
     * Limits the type argument of setContent to the three constants below; each one picks which
     * selection field and which toggle list the adapter uses.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @IntDef(
        InputType.TYPE_DEPT,
        InputType.TYPE_DOCTOR_CALL,
        InputType.TYPE_SERVICE_TYPE
    )
    annotation class InputType {
        companion object {
            const val TYPE_DEPT = 0
            const val TYPE_DOCTOR_CALL = 1
            const val TYPE_SERVICE_TYPE = 2
        }
    }

    /**
     * Current selection per category; getView compares each chip's value with it to choose the
     * highlight.
     */
    private var mSelectServiceTypeValue: String? = null
    private var mSelectDoctorCallValue: String? = null
    private var mSelectDeptValue: String? = null
    /**
     * Toggle memory for clicks; every add is preceded by a clear, so each list holds at most one
     * value.
     */
    private var mServiceTypeArray = mutableListOf<String>()
    private var mDeptArray = mutableListOf<String>()
    private var mDoctorCallArray = mutableListOf<String>()

    private val mInflater = LayoutInflater.from(context)
    /**
     * The department list is cleared here and refilled during the redraw when a chip's value
     * matches the new selection; without an adapter, nothing is redrawn.
     */
    fun setDeptId(deptValue: String?){
        mSelectDeptValue = deptValue
        mDeptArray.clear()
        findViewById<TagFlowLayout>(R.id.flow_content)?.adapter?.notifyDataChanged()
    }
    /**
     * Empties every toggle list and selection, then redraws through the current adapter if one is
     * set.
     */
    fun reSet(){
        mServiceTypeArray.clear()
        mDeptArray.clear()
        mDoctorCallArray.clear()
        mSelectDeptValue = ""
        mSelectDoctorCallValue = ""
        mSelectServiceTypeValue = ""
        findViewById<TagFlowLayout>(R.id.flow_content)?.adapter?.notifyDataChanged()
    }
    /**
     * Inflates the layout into this view, so the lookups of flow_content and tv_title elsewhere in
     * the class depend on it having run first.
     */
    init {
        mInflater.inflate(R.layout.item_filter_flow_view_doctor, this)
    }



    /**
     * The list handed to each new adapter; it is cleared and refilled on every setContent.
     */
    val mData = ArrayList<T>()

    /**
     *
     * @T itemBean
     * @lastSelect 选中的内容
     * @type @InputType {@link DoctorFilterFlowItemView.InputType#TYPE_DEPT}、
     *               {@link DoctorFilterFlowItemView.InputType#TYPE_DOCTOR_CALL}、
     *               {@link DoctorFilterFlowItemView.InputType#TYPE_SERVICE_TYPE}
     * @action 选中的结果回调
     */
    fun setContent(
        content: List<T>,
        lastSelect: String?,
        @InputType type: Int,
        action: (String?) -> Unit
    ): DoctorFilterFlowItemView<T> {
        // Replaces the old items, so calling setContent again shows only the new content.
        mData.clear()
        mData.addAll(content)
        // each type takes its previous selection value
        when (type) {
            InputType.TYPE_DEPT -> {
                mSelectDeptValue = lastSelect
            }
            InputType.TYPE_DOCTOR_CALL -> {
                mSelectDoctorCallValue = lastSelect
            }
            InputType.TYPE_SERVICE_TYPE -> {
                mSelectServiceTypeValue = lastSelect
            }
        }
        // Builds a new adapter on every call, capturing this type and action; unlike setDeptId and
        // reSet, this lookup has no null check.
        findViewById<TagFlowLayout>(R.id.flow_content).adapter =
            object : TagAdapter<T>(mData) {
                override fun getView(parent: FlowLayout?, position: Int, t: T): View {
                    // Inflated without a parent, so each chip view is created fresh for every
                    // position.
                    val contentView = mInflater.inflate(R.layout.item_dept, null, false)
                    val tv = contentView.findViewById<TextView>(R.id.tv_text)
                    when (type) {
                        InputType.TYPE_DEPT -> {
                            // Every branch casts the item, so T must be FilterItemBean here or
                            // getView throws ClassCastException.
                            t as FilterItemBean
                            tv.text = t.text
                            t.value?.let {
                                // Each bind re-syncs the toggle list with the selection, so a
                                // value set through setDeptId or setContent becomes clickable
                                // state once its chip is drawn.
                                if (it == mSelectDeptValue) {
                                    mDeptArray.clear()
                                    mDeptArray.add(it)
                                }
                                Log.d("mylog", "$------" + (it == mSelectDeptValue ))
                                lightText(tv, it == mSelectDeptValue)
                            }
                            tv.setOnClickListener(object : OnClickListener {
                                override fun onClick(p0: View?) {
                                    t.value?.let {
                                        // Example: with "5" selected, clicking chip "5" removes
                                        // it, sets the selection to null and sends ""; clicking
                                        // chip "7" instead replaces the list with "7" and sends
                                        // "7".
                                        mSelectDeptValue = if (mDeptArray.contains(it)) {
                                            mDeptArray.remove(it)
                                            null
                                        } else {
                                            mDeptArray.clear()
                                            mDeptArray.add(it)
                                            it
                                        }
                                    }
                                    // Redraws every chip so the highlight moves off the previously
                                    // selected one before the callback runs.
                                    notifyDataChanged()
                                    action.invoke(rebuildListToString(mDeptArray))
                                }
                            })
                        }
                        // Same bind-and-toggle pattern as the department branch, kept in its own
                        // selection field and list.
                        InputType.TYPE_DOCTOR_CALL -> {
                            t as FilterItemBean
                            tv.text = t.text
                            t.value?.let {
                                if (it == mSelectDoctorCallValue) {
                                    mDoctorCallArray.clear()
                                    mDoctorCallArray.add(it)
                                }
                                lightText(tv, it == mSelectDoctorCallValue)
                            }
                            tv.setOnClickListener(object : OnClickListener {
                                override fun onClick(p0: View?) {
                                    t.value?.let {
                                        mSelectDoctorCallValue = if (mDoctorCallArray.contains(it)) {
                                            mDoctorCallArray.remove(it)
                                            null
                                        } else {
                                            mDoctorCallArray.clear()
                                            mDoctorCallArray.add(it)
                                            it
                                        }
                                    }
                                    notifyDataChanged()
                                    action.invoke(rebuildListToString(mDoctorCallArray))
                                }
                            })
                        }
                        // Same pattern again, for the third category's selection and list.
                        InputType.TYPE_SERVICE_TYPE -> {
                            t as FilterItemBean
                            tv.text = t.text
                            t.value?.let {
                                if (it == mSelectServiceTypeValue) {
                                    mServiceTypeArray.clear()
                                    mServiceTypeArray.add(it)
                                }
                                lightText(tv, it == mSelectServiceTypeValue)
                            }
                            tv.setOnClickListener(object : OnClickListener {
                                override fun onClick(p0: View?) {
                                    t.value?.let {
                                        mSelectServiceTypeValue =
                                            if (mServiceTypeArray.contains(it)) {
                                                mServiceTypeArray.remove(it)
                                                null
                                            } else {
                                                mServiceTypeArray.clear()
                                                mServiceTypeArray.add(it)
                                                it
                                            }
                                    }
                                    notifyDataChanged()
                                    action.invoke(rebuildListToString(mServiceTypeArray))
                                }
                            })

                        }
                    }
                    return contentView
                }
            }
        return this
    }

    /**
     * Joins the values with commas and no trailing comma, for example ["a","b"] gives "a,b"; an
     * empty list gives "", which is what the callback gets after a deselect.
     */
    private fun rebuildListToString(data: List<String>): String {
        val builder = StringBuilder()
        data.forEachIndexed { index, dept ->
            builder.append(dept)
            if (index != data.size - 1) {
                builder.append(",")
            }
        }
        return builder.toString()
    }

    /**
     * Switches both the background drawable and the text color, so each state fully overwrites the
     * other.
     */
    private fun lightText(view: TextView, light: Boolean) {
        if (light) {
            view.setBackgroundResource(R.drawable.shape_dept_select)
            view.setTextColor(ColorUtils.getColor(R.color.color_654EA3))
        } else {
            view.setBackgroundResource(R.drawable.shape_dept_normal)
            view.setTextColor(ColorUtils.getColor(R.color.color_black_40))
        }
    }

    /**
     * Ignores null, empty and the literal text "null", leaving whatever title is already shown; it
     * returns this so it can be chained with setContent.
     */
    fun setTitle(title: String?): DoctorFilterFlowItemView<T> {
        if (title != null && title.isNotEmpty() && title != "null") {
            val tvTitle: TextView = findViewById(R.id.tv_title)
            tvTitle.text = title
        }
        return this
    }
}
