/*
 * Shows a drop-down popup of filter options under an anchor view and remembers the key of the
 * chosen option. initView must run first: it stores the activity, anchor, parent filter view and
 * width, and builds the popup that showTopDialog later fills and shows. Tapping an item reports
 * the choice to the parent through setRecFilter and closes the popup, while tapping the backdrop
 * only closes it.
 */
package app.consult.filter

import com.zendemex.health.ui.home.consultation.widget.ConsultantTopFilterView

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zendemex.base.R as BaseR
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.health.R
import com.zendemex.health.bean.FilterKeyTextItemBean
import com.zendemex.health.widget.PsycRecItemView

class ConsultantComplexFilter {
    private var activity: Activity? = null
    private var lastSelectValue = "default"
    private var lineView: View? = null
    private var parentView: ConsultantTopFilterView? = null
    private var screenWidth = 0
    /**
     * This is set only in initView, so calling showTopDialog before initView throws because this
     * lateinit property is still unset.
     */
    private lateinit var popWindow: CustomPopWindow

    fun clearSelectValue() {
        lastSelectValue = "default"
    }

    /**
     * This drops the activity and anchor references but keeps parentView and the popup.
     */
    fun clearViewAndActivity() {
        activity = null
        lineView = null
    }

    fun getSelectValue(): String {
        return lastSelectValue
    }

    fun initView(mActivity: Activity, line: View, parent: ConsultantTopFilterView, width: Int, defaultSelect: String) {
        activity = mActivity
        lineView = line
        parentView = parent
        lastSelectValue = defaultSelect
        screenWidth = width
        popWindow = CustomPopWindow.Builder(mActivity).setView(R.layout.pop_psyc_recommend).create()
    }

    fun showTopDialog(data: List<FilterKeyTextItemBean>) {
        val containerView = popWindow.contentView.findViewById<LinearLayout>(BaseR.id.ll_container)
        // The option list is forced to the stored width, and new params are created if the
        // container has none yet.
        var layoutParams = containerView.layoutParams
        if (layoutParams == null) {
            layoutParams = LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            layoutParams.width = screenWidth
        }
        containerView.layoutParams = layoutParams
        popWindow.contentView.findViewById<View>(R.id.vw_parent).setOnClickListener { v ->
            kotlin.run { popWindow.dismiss() }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // The list is rebuilt on each call so that it matches the given data and the current
        // selection.
        containerView.removeAllViews()
        data.forEach { bean ->
            containerView.addView(
                PsycRecItemView(activity!!)
                    .setTitle(bean.text)
                    .setSelect(lastSelectValue == bean.key)
                    .setItemAction {
                        // 点击条目：更新筛选状态后关闭弹窗
                        parentView?.apply {
                            // This is true when the tapped item is not the current one; tapping
                            // the selected item again passes false with the value unchanged.
                            val isCheck = lastSelectValue != bean.key
                            if (isCheck) {
                                bean.key?.apply {
                                    // An empty key, or the literal text "null", does not replace
                                    // the stored value, so setRecFilter then gets the previous key
                                    // with the new item's text.
                                    if (this.isNotEmpty() && this != "null") lastSelectValue = this
                                }
                                setRecFilter(isCheck, lastSelectValue, bean.text)
                            } else {
                                setRecFilter(isCheck, lastSelectValue, bean.text)
                            }
                        }
                        popWindow.dismiss()
                    })
        }
        popWindow.showAsDropDown(lineView, 0, 0)
    }
}
