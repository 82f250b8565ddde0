/*
 * Shares one row layout among the doctor page items: DoctorTextItem builds a vertical LinearLayout
 * of a title, a detail text and a divider, and binds it by calling the title, detail, highlighted
 * and onClick hooks that DoctorServiceItem, HospitalItem and ConsultantEvaluateItem fill in.
 */
package com.zendemex.health.adapter.item.doctor

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.util3.ScreenUtils2
import com.zendemex.health.bean.ConsultantEvaluateBean
import com.zendemex.health.bean.DoctorServiceItemBean
import com.zendemex.health.bean.HospitalBean

/**
 * The rows of the doctor page's lists: a row of two texts (title and detail) and a divider.
 */
abstract class DoctorTextItem<DATA>(data: DATA) : HealthDataItem<DATA, RecyclerView.ViewHolder>(data) {

    private var showDivider = true

    /**
     * Takes effect at the next bind; notifyChange rebinds at once.
     */
    fun setShowDivider(show: Boolean) {
        showDivider = show
    }

    /** Rebinds this row. */
    fun notifyChange() {
        detachFromAdapter()
        attachToAdapter()
    }

    abstract fun title(): CharSequence?

    abstract fun detail(): CharSequence?

    open fun highlighted(): Boolean = false

    /**
     * Default is no tap action; ConsultantEvaluateItem keeps it.
     */
    open fun onClick() {}

    override fun getItemView(parent: ViewGroup): View {
        val context = parent.context
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val padding = ScreenUtils2.dp2px(12f)
            // 12dp on top and the sides and none at the bottom; the divider's top margin supplies
            // the bottom gap.
            setPadding(padding, padding, padding, 0)
            addView(TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f) })
            addView(TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f) })
            addView(View(context).apply { setBackgroundColor(Color.parseColor("#EEEEEE")) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1).apply { topMargin = padding })
        }
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        // Children are read by the index getItemView added them at: 0 title, 1 detail, 2 divider.
        val layout = holder.itemView as LinearLayout
        (layout.getChildAt(0) as TextView).apply {
            text = title()
            setTextColor(Color.parseColor(if (highlighted()) "#654EA3" else "#333333"))
        }
        (layout.getChildAt(1) as TextView).text = detail()
        layout.getChildAt(2).visibility = if (showDivider) View.VISIBLE else View.GONE
        // The whole row is the tap target and the listener calls onClick at tap time, so
        // subclasses decide what a tap does.
        layout.setOnClickListener { onClick() }
    }
}

/** A service of the doctor (picture, voice or video inquiry) with its price; a tap chooses it. */
class DoctorServiceItem(bean: DoctorServiceItemBean) : DoctorTextItem<DoctorServiceItemBean>(bean) {

    private var onItemClick: ((DoctorServiceItemBean) -> Unit)? = null

    fun setOnItemClick(block: (DoctorServiceItemBean) -> Unit) {
        onItemClick = block
    }

    /**
     * Throws NullPointerException when the item holds no bean.
     */
    fun getM(): DoctorServiceItemBean = data!!

    override fun title(): CharSequence? = data?.title

    /**
     * The price is shown after ¥ as it is, e.g. a price of 30 gives ¥30.
     */
    override fun detail(): CharSequence? = data?.let { "¥${it.price}" }

    /**
     * Only selected == true highlights; false or null leaves the title in the normal colour.
     */
    override fun highlighted(): Boolean = data?.selected == true

    override fun onClick() {
        // No bean or no callback makes the tap do nothing.
        data?.let { onItemClick?.invoke(it) }
    }
}

/** A hospital where the doctor sees patients; a tap books a registration there. */
class HospitalItem(bean: HospitalBean) : DoctorTextItem<HospitalBean>(bean) {

    private var onHospitalClick: ((HospitalBean) -> Unit)? = null

    fun setOnHospitalClick(block: (HospitalBean) -> Unit) {
        onHospitalClick = block
    }

    override fun title(): CharSequence? = data?.hospitalName

    override fun detail(): CharSequence? = data?.address

    override fun onClick() {
        // As in DoctorServiceItem, the hospital reaches the callback only when both are set.
        data?.let { onHospitalClick?.invoke(it) }
    }
}

/** An evaluation of the doctor: who, the score and what they wrote. */
class ConsultantEvaluateItem(bean: ConsultantEvaluateBean?) : DoctorTextItem<ConsultantEvaluateBean?>(bean) {

    /**
     * A missing user gives an empty name, so the title starts with the two spaces before the
     * score; no bean gives a null title.
     */
    override fun title(): CharSequence? = data?.let { "${it.user?.nickName ?: ""}  ${it.score}" }

    override fun detail(): CharSequence? = data?.content
}
