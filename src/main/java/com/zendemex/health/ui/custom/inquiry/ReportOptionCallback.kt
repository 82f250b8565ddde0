/*
 * Forwards the option picked in the report dialog, with its remark, to the view model's report
 * call for targetId.
 */
package com.zendemex.health.ui.custom.inquiry

import androidx.fragment.app.FragmentActivity
import com.zendemex.health.base.IFragmentReplaceActivity

class ReportOptionCallback(
    private val act: FragmentActivity,
    private val targetId: String,
    private val owner: ReportListObserver
) {

    fun submitReport(id: String?, remark: String?) {
        // Both arguments must be non-null, and act must implement IFragmentReplaceActivity.
        owner.fragment.viewModel.report(targetId, (act as IFragmentReplaceActivity).getTopTitle(), 4, id!!, remark!!)
    }
}
