/*
 * On each change, hands the possibly null notice to the fragment's logic with a NoticeHandler
 * bound to this observer; nothing happens if logic is null.
 */
package com.zendemex.health.ui.home

import androidx.lifecycle.Observer
import com.zendemex.health.bean.HomeOrderNotice

/**
 * 订单提醒，在app内部监听
 */
class OrderNoticeObserver(val fragment:HomeFrontFragment): Observer<HomeOrderNotice?> {

    override fun onChanged(data: HomeOrderNotice?) {
        fragment.logic?.addAppointmentView(fragment.contentFrame, data, NoticeHandler(this))
    }

}
