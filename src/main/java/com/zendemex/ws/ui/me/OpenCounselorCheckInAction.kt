package com.zendemex.ws.ui.me

import com.zendemex.health.ui.me.CounselorCheckInActivity

import app.health.router.ActivityRouter

// 打开咨询师入驻页面的操作类
class OpenCounselorCheckInAction(private val launcher: CounselorCheckInLauncher) : () -> Unit {

    // 执行打开咨询师入驻页面的操作
    override fun invoke() {
        // 使用ActivityRouter启动CounselorCheckInActivity
        ActivityRouter.getInstance().startActivity(CounselorCheckInActivity::class.java, false, launcher.fragment.getActivity())
    }
}
