/*
 * Shows a popup of recommendation options that drops down under an anchor view and keeps track of
 * the selected value. show() must run before showOptions(), because it creates the lateinit
 * popWindow and stores the activity, anchor and fragment. showOptions() builds one row per option
 * and marks the row whose value equals selectValue. Tapping a row passes the choice to a
 * PsychologicalTestItemFragment and closes the popup.
 */
package app.psyc.filter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.health.R
import com.zendemex.health.bean.RecommendFieldsBean
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.ui.psyc.PsychologicalTestItemFragment
import com.zendemex.health.widget.PsycRecItemView

class RecommendFilterView {
    private var activity: Activity? = null
    private var anchorView: View? = null
    private var fragment: IFragment<*>? = null
    private lateinit var popWindow: CustomPopWindow
    /**
     * "-1" is the value clearSelectValue() restores.
     */
    var selectValue: String = "-1"
        private set
    private var screenWidth = 0

    /**
     * After this call, showOptions() needs show() to run again, because activity!! is used when
     * the rows are built.
     */
    fun clearViewAndActivity() {
        activity = null
        anchorView = null
    }

    fun clearSelectValue() {

        selectValue = "-1"
    }

    fun show(
        mActivity: Activity,
        line: View,
        fragment: IFragment<*>,
        screenWidth: Int,
        defaultSelect: String
    ) {
        this.activity = mActivity
        this.anchorView = line
        this.fragment = fragment
        selectValue = defaultSelect
        this.screenWidth = screenWidth

        popWindow = CustomPopWindow.Builder(mActivity)
            .setView(R.layout.pop_psyc_recommend)
            .create()
    }

    fun showOptions(data: List<RecommendFieldsBean>) {

        // The container width is forced to screenWidth. It reuses the existing layout params, or
        // makes new ones with that width and wrap-content height.
        val llContainer = popWindow.contentView.findViewById<LinearLayout>(com.zendemex.base.R.id.ll_container)
        (llContainer.layoutParams ?: LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
            .apply { width = screenWidth }
            .also { llContainer.layoutParams = it }

        // Tapping the empty space area closes the popup.
        popWindow.contentView.findViewById<View>(R.id.view_space).setOnClickListener { popWindow.dismiss() }
        // Old rows are removed so that calling this again does not add a second set of rows.
        llContainer.removeAllViews()
        data.forEach {
            llContainer.addView(PsycRecItemView(activity!!)
                .setTitle(it.key)
                .setSelect(selectValue == it.value)
                .setItemAction {
                    fragment?.apply {
                        if (this is PsychologicalTestItemFragment) {
                            // Tapping a different option stores it and calls setRecFilter(true,
                            // value). Tapping the option already selected calls
                            // setRecFilter(false, value) and leaves the selection as it is. For
                            // example, if selectValue is "2", tapping "2" gives (false, "2"). Any
                            // other fragment type only closes the popup.
                            if (selectValue != it.value) {
                                selectValue = it.value
                                setRecFilter(true, selectValue)
                            } else {
                                setRecFilter(false, selectValue)
                            }
                        }
                    }
                    popWindow.dismiss()
                })
        }
        // The popup appears directly below the anchor view, with no offset.
        popWindow.showAsDropDown(anchorView, 0, 0)
    }
}
