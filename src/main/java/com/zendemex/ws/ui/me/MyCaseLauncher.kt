package com.zendemex.ws.ui.me

// 表示启动我的案例页面的行为
class MyCaseLauncher(val fragment: MeFragment) : () -> Unit {

    // 当被调用时，尝试启动我的案例页面
    override fun invoke() {
        // 检查用户是否登录，如果已登录则执行启动操作
        fragment.isUserLogin(OpenMyCaseAction(this))
    }
}
