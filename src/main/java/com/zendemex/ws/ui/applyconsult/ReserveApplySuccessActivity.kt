package com.zendemex.ws.ui.applyconsult

/**
 * Holds the status texts that the resume forms offer and match picked rows against; the forms use
 * no other member of it.
 */
class ReserveApplySuccessActivity {
    object Status {
        const val STATUS_UNDERGRADUATE = "本科"
        const val STATUS_MASTER = "硕士"
        const val STATUS_DOCTOR = "博士"
        const val STATUS_POSTDOCTOR = "博士后"
        const val STATUS_OTHER = "其他"
        const val STATUS_DOING = "进行中"
        const val STATUS_FINISHEDLONG = "已完成"
        const val STATUS_CONTINUOUS = "合作中"
        const val STATUS_PAUSE = "已停止"
    }
}
