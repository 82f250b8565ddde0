package com.zendemex.health.bean

/**
 * The consultant's application status as kept in UserDefaults under "wait_interview", read back
 * to decide whether the wait-for-interview dialog shows.
 */
class SpWaitInterviewBean(
    var status: Int = 0,
    var applyStep: Int = 0,
    var wxCode: String? = null,
    var wxTips: String? = null
)
