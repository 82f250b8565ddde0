package com.zendemex.ws.ui.me

// 启动咨询师入驻页面的类
class CounselorCheckInLauncher(val fragment: MeFragment) : () -> Unit {

    // 当被调用时，尝试打开咨询师入驻页面
    override fun invoke() {
        // 检查用户是否已登录，如果已登录则执行打开操作
        fragment.isUserLogin(OpenCounselorCheckInAction(this))
    }
}
