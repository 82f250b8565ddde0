package com.zendemex.health.ui.home.chattalk

import com.zendemex.health.ui.home.consultation.ConsultantHomeActivity

/**
 * A talker's profile (/doctor/listen_detail?doctorId=...): the same page as a consultant's, filled
 * from the same detail, asked by the talker's id; its chosen service (聊天倾诉) is booked by the minute, not on a calendar.
 */
class ChatTalkHomeActivity : ConsultantHomeActivity() {

    override fun onServiceSelected(serviceId: Long) {
        ReserveChatTalkPayActivity.start(this, consultantId)
    }
}
