package com.zendemex.ws.ui.me

import com.zendemex.ws.ui.wallet.MyWalletActivity

import app.health.router.ActivityRouter

// 当钱包打开操作触发时执行的操作类
class OpenWalletAction(private val launcher: WalletLauncher) : () -> Unit {

    // 调用此操作时执行的函数
    override fun invoke() {
        // 使用ActivityRouter进行页面跳转到MyWalletActivity，并传递应用上下文
        ActivityRouter.getInstance().startActivity(MyWalletActivity::class.java, false, launcher.fragment.requireContext())
    }
}
