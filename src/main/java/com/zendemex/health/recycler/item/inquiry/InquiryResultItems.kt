/*
 * Builds the text rows of the inquiry form's diagnosis lists on one abstract TextView row. The
 * base class makes and styles the view, and on each bind shows text() and sends clicks to onTap().
 * PatientResultItem and ResultTagItem each supply their own text and tap action, and report their
 * PatientResultItemBean through a callback that must be set beforehand.
 */
package com.zendemex.health.recycler.item.inquiry

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util3.ScreenUtils2
import com.zendemex.health.bean.PatientResultItemBean

/** A text row of the inquiry form's diagnosis lists. */
abstract class InquiryResultTextItem(bean: PatientResultItemBean) :
    HealthDataItem<PatientResultItemBean, RecyclerView.ViewHolder>(bean) {

    abstract fun text(): String

    abstract fun onTap()

    override fun getItemView(parent: ViewGroup): View = TextView(parent.context).apply {
        val padding = ScreenUtils2.dp2px(12f)
        // Vertical padding is half the horizontal, with integer division: if dp2px gives 36 px,
        // top and bottom get 18; for 31 px they get 15.
        setPadding(padding, padding / 2, padding, padding / 2)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(Color.parseColor("#333333"))
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = text()
        // The click listener is set again on each bind, so a recycled view calls onTap of the item
        // bound to it last.
        holder.itemView.setOnClickListener { onTap() }
    }
}

/** A diagnosis found by the search; a tap picks it. */
class PatientResultItem(bean: PatientResultItemBean) : InquiryResultTextItem(bean) {

    private var onItemClick: ((PatientResultItemBean) -> Unit)? = null

    fun setOnItemClickListener(block: (PatientResultItemBean) -> Unit) {
        onItemClick = block
    }

    /**
     * A null name shows as empty text rather than as "null".
     */
    override fun text(): String = data.name ?: ""

    override fun onTap() {
        // Does nothing until setOnItemClickListener has been called.
        onItemClick?.invoke(data)
    }
}

/** A picked diagnosis shown as a tag; a tap removes it. */
class ResultTagItem(bean: PatientResultItemBean) : InquiryResultTextItem(bean) {

    private var onDelete: ((PatientResultItemBean) -> Unit)? = null

    fun setOnDeleteListener(block: (PatientResultItemBean) -> Unit) {
        onDelete = block
    }

    /**
     * A name such as "高血压" reads "高血压 ×"; a null name leaves only " ×".
     */
    override fun text(): String = "${data.name ?: ""} ×"

    override fun onTap() {
        // detachFromAdapter runs before the callback, and runs even when no delete listener is
        // set.
        detachFromAdapter()
        onDelete?.invoke(data)
    }
}
