/*
 * Writes an upload's progress into the matching packet item in the fragment's adapter and redraws
 * it. Items are searched in order, and only the first PacketItem whose data id equals the upload's
 * id is changed.
 */
package com.zendemex.health.ui.custom.inquiry

import com.zendemex.health.bean.UploadBean
import app.shared.core.chat.adapter.item.PacketItem

class ProgressUpdater(
    private val owner: InquiryFragment.OnProgressListener,
    private val uploadBean: UploadBean?,
    private val progress: Float
) {

    fun update() {
        val list = owner.fragment.getAdapter()?.getItems()
        if (list.isNullOrEmpty()) return
        val items = owner.fragment.getAdapter()?.getItems()
        items?.forEach {
            if (it is PacketItem) {
                if (it.mData != null && it.mData!!.data.id == uploadBean?.id) {
                    // The float is truncated toward zero, so 42.9 becomes 42.
                    it.mData!!.data.progress = progress.toInt()
                    it.refresh()
                    // only the first matching item is updated
                    return
                }
            }
        }
    }
}
