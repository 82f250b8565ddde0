package com.zendemex.ws.ui.me

// 启动钱包页面的类
class WalletLauncher(val fragment: MeFragment) : () -> Unit {
    // 当被调用时，尝试打开钱包页面
    override fun invoke() {
        // 检查用户是否已登录，如果已登录则执行钱包相关操作
        fragment.isUserLogin(OpenWalletAction(this))
    }
}
