package com.zendemex.health.ui.home.chattalk

import com.zendemex.health.ui.home.consultation.ConsultantHomeActivity

/**
 * A talker's profile (/doctor/listen_detail?doctorId=...): the same page as a consultant's, filled
 * from the talker's detail.
 */
class ChatTalkHomeActivity : ConsultantHomeActivity()
