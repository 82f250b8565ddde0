/*
 * Renders the row of sort and filter tabs above a consultant list. It highlights the active tab in
 * purple and turns the others grey. The host calls setFragment to build the
 * ConsultantComplexFilter presenter, then setFilterBean, then bindFilterActions to supply
 * callbacks. Each tap updates the selection flags and colours through setViewColor, then calls the
 * matching callback. setRecFilter applies a chosen comprehensive-sort value and forwards it to the
 * fragment's list refresh. Tap tracking is reported to the Sensors Analytics SDK at the end of
 * each click handler.
 */
package com.zendemex.health.ui.home.consultation.widget

import app.consult.filter.ConsultantComplexFilter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultantFilterBean
import com.zendemex.health.ui.home.consultation.list.ConsultantListFragment
import app.util2.ClickProxy
import app.util3.ResourceUtils

/**
 * 咨询师顶部筛选
 */
class ConsultantTopFilterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Supplies the sortType passed to the comprehensive-sort dialog; while it is null, tapping
     * that tab opens nothing and is only tracked.
     */
    var mFilterBean: ConsultantFilterBean? = null
    /**
     * Set only through setFragment; it stays null until then, so setRecFilter forwards nothing to
     * the list before that call.
     */
    private var fragment: ConsultantListFragment? = null
    /**
     * Built once by initPresenter; the null-safe calls skip showTopDialog and clearSelectValue
     * until setFragment has run.
     */
    private var presenter: ConsultantComplexFilter? = null
    /**
     * Selection flags written by setViewColor and read by restoreViewColor; isExpertSelect is
     * flipped by the expert tap and cleared by setViewColor types 0 to 3.
     */
    private var isAllSortSelected = false
    private var isPriceSortSelected = false
    private var isFilterSelected = false
    private var isExpertSelect = false

    // -1: not sorted yet, 1: ascending, 0: descending
    private var priceAsc: Int = -1

    /**
     * Inflating with this as the root adds the tab layout inside the frame, so the findViewById
     * calls below resolve; only the comprehensive tab gets its listener here, the price, filter
     * and expert tabs get theirs in bindFilterActions.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.item_consultant_top_filter, this)
        findViewById<LinearLayout>(R.id.ll_sort_all).setOnClickListener(object :
            View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                mFilterBean?.apply {
                    // Opens the dialog only when both the bean and a non-empty sortType are
                    // present; otherwise the tap does nothing but get tracked.
                    if (!sortType.isNullOrEmpty()) {
                        presenter?.showTopDialog(sortType)
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
    }

    /**
     * Only stores the bean; nothing is redrawn and no list refresh is triggered.
     */
    fun setFilterBean(data: ConsultantFilterBean?) {
        mFilterBean = data
    }

    /**
     * The fragment must be attached when this is called, because initPresenter reads
     * requireActivity from it; a later call replaces the fragment but keeps the first presenter.
     */
    fun setFragment(fragment: ConsultantListFragment) {
        this.fragment = fragment
        initPresenter()
    }

    /**
     * Highlights the comprehensive tab and shows the chosen value as its label. It then asks the
     * fragment to reload the list with the key and value.
     */
    fun setRecFilter(refresh: Boolean, key: String, value: String?) {
        setViewColor(0)
        // Empty, null and the literal text "null" leave the current label in place, but the value
        // is still passed unchanged to outComplexRefreshList.
        if (!value.isNullOrEmpty() && value != "null") {
            findViewById<TextView>(R.id.tv_sort_all).text = value
        }
        fragment?.outComplexRefreshList(refresh, key, value)
    }

    /**
     * Maps a tab index to its look: 0 comprehensive, 1 the tv_sort_person tab, 2 price, 3 filter,
     * 4 expert. The chosen tab turns color_b582ff and every other tab turns color_666666; any
     * other index changes nothing.
     */
    fun setViewColor(type: Int) {
        when (type) {
            0 -> {
                // Unlike types 1 to 4, this branch does not call clearSelectValue, so the
                // presenter keeps the value that was just picked.
                isAllSortSelected = true
                isPriceSortSelected = false
                isExpertSelect = false
                findViewById<AppCompatTextView>(R.id.tv_sort_all).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_b582ff
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_all).setImageResource(R.drawable.arr_down_yellow)
                findViewById<AppCompatTextView>(R.id.tv_sort_person).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_person).setImageResource(R.drawable.arr_down_gray)
                findViewById<AppCompatTextView>(R.id.tv_sort_price).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_price).setImageResource(R.drawable.iv_price_null)
                findViewById<AppCompatTextView>(R.id.tv_sort_filter).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_filter).setImageResource(R.drawable.icon_select_gray)
                findViewById<AppCompatImageView>(R.id.iv_expert).setImageResource(R.drawable.app_icon_consult_filter_expert_normal)
                findViewById<AppCompatTextView>(R.id.tv_expert).setTextColor(ResourceUtils.getColor(R.color.color_666666))
            }

            1 -> {
                isAllSortSelected = false
                isPriceSortSelected = false
                isExpertSelect = false
                findViewById<AppCompatTextView>(R.id.tv_sort_person).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_b582ff
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_person).setImageResource(R.drawable.arr_down_yellow)
                // Leaving the comprehensive tab puts its label back to the default text that
                // setRecFilter may have replaced.
                findViewById<TextView>(R.id.tv_sort_all).text = "综合排序"
                findViewById<AppCompatTextView>(R.id.tv_sort_all).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_all).setImageResource(R.drawable.arr_down_gray)
                findViewById<AppCompatTextView>(R.id.tv_sort_price).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_price).setImageResource(R.drawable.iv_price_null)
                findViewById<AppCompatImageView>(R.id.iv_sort_filter).setImageResource(R.drawable.icon_select_gray)
                findViewById<AppCompatTextView>(R.id.tv_sort_filter).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_expert).setImageResource(R.drawable.app_icon_consult_filter_expert_normal)
                findViewById<AppCompatTextView>(R.id.tv_expert).setTextColor(ResourceUtils.getColor(R.color.color_666666))
                // Clears the presenter's comprehensive-sort selection, because another tab now
                // drives the list.
                presenter?.clearSelectValue()
            }

            2 -> {
                isAllSortSelected = false
                isPriceSortSelected = true
                isExpertSelect = false
                findViewById<AppCompatTextView>(R.id.tv_sort_price).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_b582ff
                    )
                )
                // The arrow follows priceAsc, which the price tap has already toggled: -1 or 1
                // shows the up icon, 0 shows the down icon.
                if (priceAsc == -1 || priceAsc == 1) findViewById<AppCompatImageView>(
                    R.id.iv_sort_price
                ).setImageResource(R.drawable.iv_price_shang)
                else {
                    findViewById<AppCompatImageView>(R.id.iv_sort_price).setImageResource(R.drawable.iv_price_xia)
                }
                findViewById<AppCompatTextView>(R.id.tv_sort_person).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_person).setImageResource(R.drawable.arr_down_gray)
                findViewById<TextView>(R.id.tv_sort_all).text = "综合排序"
                findViewById<AppCompatTextView>(R.id.tv_sort_all).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_all).setImageResource(R.drawable.arr_down_gray)
                findViewById<AppCompatImageView>(R.id.iv_sort_filter).setImageResource(R.drawable.icon_select_gray)
                findViewById<AppCompatTextView>(R.id.tv_sort_filter).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_expert).setImageResource(R.drawable.app_icon_consult_filter_expert_normal)
                findViewById<AppCompatTextView>(R.id.tv_expert).setTextColor(ResourceUtils.getColor(R.color.color_666666))
                presenter?.clearSelectValue()
            }

            // Highlights the filter tab. All three flags it sets end up false, so restoreViewColor
            // finds no selection afterwards.
            3 -> {
                isAllSortSelected = false
                isPriceSortSelected = false
                isExpertSelect = false
                findViewById<AppCompatTextView>(R.id.tv_sort_person).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_person).setImageResource(R.drawable.arr_down_gray)
                findViewById<TextView>(R.id.tv_sort_all).text = "综合排序"
                findViewById<AppCompatTextView>(R.id.tv_sort_all).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_all).setImageResource(R.drawable.arr_down_gray)
                findViewById<AppCompatTextView>(R.id.tv_sort_price).setTextColor(
                    ContextCompat.getColor(
                        context, R.color.color_666666
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_price).setImageResource(R.drawable.iv_price_null)
                findViewById<AppCompatImageView>(R.id.iv_sort_filter).setImageResource(R.drawable.icon_select_purple)
                findViewById<AppCompatTextView>(R.id.tv_sort_filter).setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.color_b582ff
                    )
                )
                findViewById<AppCompatImageView>(R.id.iv_expert).setImageResource(R.drawable.app_icon_consult_filter_expert_normal)
                findViewById<AppCompatTextView>(R.id.tv_expert).setTextColor(ResourceUtils.getColor(R.color.color_666666))
                presenter?.clearSelectValue()
            }

            // This branch leaves isExpertSelect alone; the expert tap sets that flag before
            // calling here through updateExpertView.
            4 -> { // expert
                isAllSortSelected = false
                isPriceSortSelected = false
                isFilterSelected = false
                findViewById<AppCompatImageView>(R.id.iv_expert).setImageResource(R.drawable.app_icon_consult_filter_expert_select)
                findViewById<AppCompatTextView>(R.id.tv_expert).setTextColor(ResourceUtils.getColor(R.color.color_b582ff))

                findViewById<AppCompatTextView>(R.id.tv_sort_person).setTextColor(
                    ContextCompat.getColor(context, R.color.color_666666)
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_person).setImageResource(R.drawable.arr_down_gray)

                findViewById<TextView>(R.id.tv_sort_all).text = "综合排序"
                findViewById<AppCompatTextView>(R.id.tv_sort_all).setTextColor(
                    ContextCompat.getColor(context, R.color.color_666666)
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_all).setImageResource(R.drawable.arr_down_gray)

                findViewById<AppCompatTextView>(R.id.tv_sort_price).setTextColor(
                    ContextCompat.getColor(context, R.color.color_666666)
                )
                findViewById<AppCompatImageView>(R.id.iv_sort_price).setImageResource(R.drawable.iv_price_null)

                findViewById<AppCompatImageView>(R.id.iv_sort_filter).setImageResource(R.drawable.icon_select_gray)
                findViewById<AppCompatTextView>(R.id.tv_sort_filter).setTextColor(ContextCompat.getColor(context, R.color.color_666666))
                presenter?.clearSelectValue()
            }
        }
    }

    /**
     * Runs only while presenter is null, so repeated setFragment calls never rebuild it. The view
     * is passed twice along with the fragment's pScreenWidth and complexValue.
     */
    private fun initPresenter() {
        if (presenter == null) {
            presenter = ConsultantComplexFilter()
            presenter?.initView(
                fragment!!.requireActivity(),
                this,
                this,
                fragment!!.pScreenWidth,
                fragment!!.complexValue
            )
        }
    }

    /**
     * Repaints the last remembered selection. Later checks win, so if both isAllSortSelected and
     * isPriceSortSelected are true, type ends as 2. When no flag is set, it returns without
     * touching the views.
     */
    private fun restoreViewColor() {
        var type = -1
        if (isAllSortSelected) type = 0
        if (isPriceSortSelected) type = 2
        if (isFilterSelected) type = 3

        if (type == -1) return
        setViewColor(type)
    }

    /**
     * Turning expert on goes through setViewColor(4), which also greys every other tab. Turning it
     * off only greys the expert icon and text, so after that no tab is highlighted.
     */
    private fun updateExpertView() {
        if (isExpertSelect) {
            setViewColor(4)
        } else {
            findViewById<AppCompatImageView>(R.id.iv_expert).setImageResource(R.drawable.app_icon_consult_filter_expert_normal)
            findViewById<AppCompatTextView>(R.id.tv_expert).setTextColor(ResourceUtils.getColor(R.color.color_666666))
        }
    }

    /**
     * Installs the price, filter and expert tap handlers. action receives the new price order, and
     * expertAction receives 1 for on and 0 for off. Calling this again replaces the earlier
     * handlers.
     */
    fun bindFilterActions(
        action: (priceAsc: Int) -> Unit,
        filterAction: () -> Unit,
        expertAction: (expertAsc: Int) -> Unit
    ): ConsultantTopFilterView {
        findViewById<LinearLayout>(R.id.ll_sort_price).setOnClickListener(ClickProxy(View.OnClickListener {
            // Starts at -1, so the first tap gives 1 (ascending) and the next gives 0. priceAsc is
            // kept when another tab is chosen, so the sequence price, filter, price ends at 0.
            priceAsc = if (priceAsc == -1 || priceAsc == 0) 1 else 0
            // The colour update runs after the toggle so that the arrow drawn in setViewColor(2)
            // matches the value handed to action.
            setViewColor(2)
            action(priceAsc)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }))

        // Selecting the filter tab only repaints it and calls filterAction; any filtering is left
        // to the callback.
        findViewById<LinearLayout>(R.id.ll_sort_filter).setOnClickListener(object :
            View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                setViewColor(3)
                filterAction.invoke()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        findViewById<LinearLayout>(R.id.ll_expert).setOnClickListener(
            ClickProxy(
                View.OnClickListener {
                    // Example: expert on gives 1. Choosing price clears the flag through
                    // setViewColor(2), so the next expert tap turns it on again and sends 1, not
                    // 0.
                    isExpertSelect = !isExpertSelect
                    updateExpertView()
                    expertAction.invoke(if (isExpertSelect) 1 else 0)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            ))
        // Returns the view so that setup calls can be chained.
        return this
    }
}
