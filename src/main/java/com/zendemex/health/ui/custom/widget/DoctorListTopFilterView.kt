/*
 * Drives a top bar for a doctor list with three tabs: complex sort, department and filter.
 * setViewColor is the one place that highlights one tab and dims the other two, and three private
 * flags record which tab is active. Tapping the sort tab hands the current DoctorFilterBean's
 * priceAsc to a DoctorComplexFilterView, which is built once in init. A chosen sort is reported
 * through setComplexSort, which forwards it to the callback stored by addAction. addAction must
 * run before the department and filter tabs respond to taps and before sort choices reach the
 * caller.
 */
package com.zendemex.health.ui.custom.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zendemex.health.R
import com.zendemex.health.bean.DoctorFilterBean
import app.kit.core.ui.filter.view.DoctorComplexFilterView
import app.util3.ResourceUtils as ColorUtils
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.utils.ClickDebounceListener

class DoctorListTopFilterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the last sort value passed to setComplexSort with a non-null key, and the next value
     * is compared against it to compute the changed flag. It is still "" when the complex filter
     * view is built in init, because field initializers run first.
     */
    var complexFilterValue: String = ""
    /**
     * Set through setFilterBean. The sort tab does nothing until this holds a non-null priceAsc.
     */
    var mFilterBean: DoctorFilterBean? = null
    /**
     * At most one of the three flags is true, since setViewColor sets all of them together. All
     * three start false.
     */
    private var isAllSortSelected = false
    private var isDeptSelected = false
    private var isFilterSelected = false
    private var mComplexFilterView: DoctorComplexFilterView? = null
    /**
     * Stays null until addAction runs, so earlier setComplexSort calls update the label but notify
     * no one.
     */
    private var complexAction: ((sortKey: String, sortValue: String, changed: Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.item_doctor_top_filter, this)
        initComplexView()
        findViewById<LinearLayout>(R.id.ll_sort_all).setOnClickListener {
            // With no bean or no priceAsc the tap is ignored entirely, and the sort tab is not
            // highlighted either.
            if (mFilterBean != null && mFilterBean!!.priceAsc != null) {
                setViewColor(0)
                mComplexFilterView?.show(mFilterBean!!.priceAsc!!)
            }
        }
    }

    private fun initComplexView() {
        // The null check means the view is built only once, even if this is called again. The cast
        // requires the view's context to be an Activity, and any other context throws
        // ClassCastException.
        if (mComplexFilterView == null) {
            mComplexFilterView = DoctorComplexFilterView()
            mComplexFilterView!!.build(
                context as Activity,
                this,
                this,
                ScreenUtils.getScreenHeight(),
                complexFilterValue
            )
        }
    }

    /**
     * 重置综合排序、筛选的文字颜色
     * */
    private fun reSetStatus() {
        // Later checks override earlier ones, so if several flags were set, filter wins over
        // department and department over sort. With no flag set, the colors are left untouched.
        var tabIndex = -1
        if (isAllSortSelected) {
            tabIndex = 0
        }
        if (isDeptSelected) {
            tabIndex = 1
        }
        if (isFilterSelected) {
            tabIndex = 2
        }
        if (tabIndex == -1) return
        setViewColor(tabIndex)
    }

    fun clearComplexAndFilter() {
        // Clearing the stored value means the next setComplexSort with any non-empty value reports
        // changed as true. Tab colors and flags are not reset here.
        complexFilterValue = ""
        mComplexFilterView?.select("")
        findViewById<AppCompatTextView>(R.id.tv_sort_all)?.text = "综合排序"
    }

    fun setComplexSort(sortValue: String, sortKey: String?, sortText: String) {
        findViewById<AppCompatTextView>(R.id.tv_sort_all)?.text = sortText
        if (sortKey != null) {
            // changed is computed against the old value before it is overwritten. For example,
            // stored "a" and new "b" gives true, while a repeated "b" gives false. A null key
            // updates only the label text.
            complexAction?.invoke(sortKey, sortValue, complexFilterValue != sortValue)
            complexFilterValue = sortValue
        }
    }

    fun setDeptName(deptValue: String?) {
        // Null, empty and the literal string "null" all fall back to 全科. The two conditions are
        // exact complements, so exactly one branch writes the text.
        if (deptValue != null && deptValue.isNotEmpty() && deptValue != "null") {
            findViewById<AppCompatTextView>(R.id.tv_sort_dept).text = deptValue
        }
        if (deptValue == null || deptValue.isEmpty() || deptValue == "null") {
            findViewById<AppCompatTextView>(R.id.tv_sort_dept).text = "全科"
        }
    }

    fun setFilterBean(data: DoctorFilterBean?) {
        this.mFilterBean = data
    }

    fun setViewColor(index: Int) {
        // Only 0, 1 and 2 are handled, and any other index changes nothing. Tabs 1 and 2 also
        // reset the sort label to 综合排序, while tab 0 keeps the label of the current sort choice.
        when (index) {
            0 -> {
                isAllSortSelected = true
                isDeptSelected = false
                isFilterSelected = false
                findViewById<AppCompatTextView>(R.id.tv_sort_all).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_654EA3
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_all)
                    .setImageResource(R.drawable.app_icon_bottom_theme_arrow)
                findViewById<AppCompatTextView>(R.id.tv_sort_filter).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_filter).setImageResource(R.drawable.app_icon_filter_normal)
                findViewById<AppCompatTextView>(R.id.tv_sort_dept).setTextColor(
                    ColorUtils.getColor(R.color.color_666666)
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_dept)
                    .setImageResource(R.drawable.app_icon_bottom_normal_arrow)
            }
            1 -> {
                isAllSortSelected = false
                isDeptSelected = true
                isFilterSelected = false
                findViewById<AppCompatTextView>(R.id.tv_sort_all).text = "综合排序"
                findViewById<AppCompatTextView>(R.id.tv_sort_all).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_all)
                    .setImageResource(R.drawable.app_icon_bottom_normal_arrow)
                findViewById<AppCompatImageView>(R.id.iv_sort_filter).setImageResource(R.drawable.app_icon_filter_normal)
                findViewById<AppCompatTextView>(R.id.tv_sort_filter).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_666666
                    )
                )
                findViewById<AppCompatTextView>(R.id.tv_sort_dept).setTextColor(
                    ColorUtils.getColor(R.color.color_654EA3)
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_dept)
                    .setImageResource(R.drawable.app_icon_bottom_theme_arrow)
            }
            2 -> {
                isAllSortSelected = false
                isDeptSelected = false
                isFilterSelected = true
                findViewById<AppCompatTextView>(R.id.tv_sort_all).text = "综合排序"
                findViewById<AppCompatTextView>(R.id.tv_sort_all).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_all)
                    .setImageResource(R.drawable.app_icon_bottom_normal_arrow)
                findViewById<AppCompatImageView>(R.id.iv_sort_filter).setImageResource(R.drawable.app_icon_filter_theme)
                findViewById<AppCompatTextView>(R.id.tv_sort_filter).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_654EA3
                    )
                )
                findViewById<AppCompatTextView>(R.id.tv_sort_dept).setTextColor(
                    ColorUtils.getColor(R.color.color_666666)
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_dept)
                    .setImageResource(R.drawable.app_icon_bottom_normal_arrow)
            }
        }
    }

    fun addAction(
        filterAction: () -> Unit,
        deptAction: () -> Unit,
        complexAction: (sortKey: String, sortValue: String, changed: Boolean) -> Unit
    ) {
        this.complexAction = complexAction
        // Each tab runs the caller's action before repainting itself. Calling addAction again
        // replaces both listeners and the stored complexAction.
        findViewById<LinearLayout>(R.id.ll_sort_filter).setOnClickListener(ClickDebounceListener(View.OnClickListener {
            filterAction()
            setViewColor(2)
        }))
        findViewById<LinearLayout>(R.id.ll_sort_dept).setOnClickListener(ClickDebounceListener(View.OnClickListener {
            deptAction()
            setViewColor(1)
        }))
    }

}
