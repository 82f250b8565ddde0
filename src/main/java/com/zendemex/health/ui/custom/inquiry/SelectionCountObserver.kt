/*
 * Observes a media type, stores it on the fragment, and opens the report dialog for the current
 * target. If no report options are stored yet, it asks the view model to load them and returns
 * without a dialog.
 */
package com.zendemex.health.ui.custom.inquiry

import androidx.lifecycle.Observer
import dialog.helper.DialogHelper

class SelectionCountObserver(
    val fragment: InquiryFragment
) : Observer<Int> {

    override fun onChanged(mediaType: Int) {
        fragment.setMediaType(mediaType)
        if (fragment.getReportItems()
                .isNullOrEmpty()
        ) {
            // no report options yet: request them instead of showing the dialog
            fragment.viewModel.loadReportOptions()
            return
        }
        val targetId = fragment.getTargetId()
        if (targetId.isNullOrEmpty() || targetId == "null") return
        val act = fragment.activity ?: return
        // Only a media type of 1 sets isVideo to true.
        val isVideo = fragment.getMediaType() == 1
        DialogHelper.showReportDialog(
            act,
            isVideo,
            fragment.getReportItems()!!.toMutableList(),
            OptionSelectCallback(act, targetId, this)::submitReport
        )
    }
}
