package com.zendemex.health.ui.home.consultation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import com.zendemex.health.R
import com.zendemex.ws.bean.FilterParser

/**
 * The bill list's filter panel: a row of bill types and a row of dates (the lists that the
 * withdrawal settings carry), with reset and filter buttons. The chosen values reach the filter
 * action as billType and date; "-1" (no limit) or nothing chosen leaves the key out.
 */
class BillFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val mParameterMap = hashMapOf<String, String>()
    private val mFilterViewList = arrayListOf<FilterFlowItemBillView<FilterParser>>()

    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_consultant_filter, this)
        findViewById<AppCompatButton>(R.id.btn_reset).setOnClickListener {
            mParameterMap.clear()
            mFilterViewList.forEach { it.reSet() }
        }
    }

    /** data[0] holds the bill types, data[1] the dates; a null or empty list shows no row. */
    fun setData(data: List<List<FilterParser>?>): BillFilterView {
        val container = findViewById<LinearLayout>(R.id.ll_container)
        container.removeAllViews()
        mFilterViewList.clear()
        addRow(container, data.getOrNull(0), "账单类型", "billType", FilterFlowItemBillView.InputType.TYPE_SECOND)
        addRow(container, data.getOrNull(1), "时间", "date", FilterFlowItemBillView.InputType.TYPE_THIRD)
        return this
    }

    private fun addRow(container: LinearLayout, list: List<FilterParser>?, title: String, key: String, type: Int) {
        if (list.isNullOrEmpty()) return
        val row = FilterFlowItemBillView<FilterParser>(context).setTitle(title)
            .setContent(list, mParameterMap[key], type) { value ->
                if (value.isNullOrEmpty() || value == "-1") mParameterMap.remove(key) else mParameterMap[key] = value
            }
        container.addView(row)
        mFilterViewList.add(row)
    }

    /** The filter button hands a copy of the chosen values to action and hides the panel. */
    fun addFilterAction(action: (MutableMap<String, String>) -> Unit): BillFilterView {
        findViewById<AppCompatButton>(R.id.btn_filter).setOnClickListener {
            action(HashMap(mParameterMap))
            visibility = View.GONE
        }
        return this
    }

    fun addOutClickAction(block: () -> Unit): BillFilterView {
        findViewById<View>(R.id.v_line).setOnClickListener(BlockClickListener(block))
        return this
    }
}
