/*
 * Finds the packet item whose data id equals the upload's id, sets its status to 2 and redraws it.
 * The owner's fragment adapter supplies the items; a missing adapter or an empty list ends the
 * call early.
 */
package com.zendemex.health.ui.custom.inquiry

import com.zendemex.health.bean.UploadBean
import app.shared.core.chat.adapter.item.PacketItem

class FailureStatusUpdater(
    private val owner: InquiryFragment.OnProgressListener,
    private val uploadBean: UploadBean?
) {

    fun update() {
        val list = owner.fragment.getAdapter()?.getItems()
        if (list.isNullOrEmpty()) return
        val items = owner.fragment.getAdapter()?.getItems()
        items?.forEach {
            if (it is PacketItem) {
                if (it.mData != null && it.mData!!.data.id == uploadBean?.id) {
                    it.mData!!.data.status = 2
                    it.refresh()
                    // only the first matching item is updated
                    return
                }
            }
        }
    }
}
