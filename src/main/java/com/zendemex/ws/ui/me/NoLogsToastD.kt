package com.zendemex.ws.ui.me

import com.ixrorel.basic.view.UIToast

import app.util2.AppContext

// 定义一个单例对象，用于在没有日志时弹出提示
object NoLogsToastD {
    // 定义一个操作符重载，使得可以像调用函数一样调用这个单例
    operator fun invoke() {
        // 使用自定义的UI提示类来显示消息
        UIToast.show(AppContext.getContext(), "暂时没有需要上传的日志")
    }
}
