package com.zendemex.ws.ui.me

import app.health.router.ActivityRouter

// 启动我的案例页面的行为类
class OpenMyCaseAction(private val launcher: MyCaseLauncher) : () -> Unit {

    // 当被调用时，使用 ActivityRouter 启动MyCaseActivity
    override fun invoke() {
        // Starts from the fragment's context, unlike the counselor action's getActivity().
        ActivityRouter.getInstance().startActivity(MyCaseActivity::class.java, false, launcher.fragment.requireContext())
    }
}
