/*
 * Observes loaded report options and stores them on the fragment. When the target id is usable and
 * an activity is attached, it opens the report dialog, whose choice goes through
 * ReportOptionCallback. An empty or null result shows a toast instead.
 */
package com.zendemex.health.ui.custom.inquiry

import androidx.lifecycle.Observer
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.bean.ReportItemBean
import dialog.helper.DialogHelper
import app.shared.core.support.context.AppHolder

class ReportListObserver(
    val fragment: InquiryFragment
) : Observer<List<ReportItemBean>> {

    override fun onChanged(list: List<ReportItemBean>?) {
        fragment.setReportItems(list)
        if (fragment.getReportItems().isNullOrEmpty()) {
            UIToast.show(AppHolder.getApplication(), "举报选项获取失败,稍后重试")
            return
        }
        val targetId = fragment.getTargetId()
        // The literal text "null" is treated like a missing id.
        if (targetId.isNullOrEmpty() || targetId == "null") return
        val act = fragment.activity ?: return
        val isVideo = fragment.getMediaType() == 1
        DialogHelper.showReportDialog(
            act,
            isVideo,
            fragment.getReportItems()!!.toMutableList(),
            ReportOptionCallback(act, targetId, this)::submitReport
        )
    }
}
