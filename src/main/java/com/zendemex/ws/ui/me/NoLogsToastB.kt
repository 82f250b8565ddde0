/*
 * Invoking the object shows a toast saying no logs await upload, using the app-wide context.
 */
package com.zendemex.ws.ui.me

import com.ixrorel.basic.view.UIToast

import app.util2.AppContext

object NoLogsToastB {
    // 重载invoke操作符，使得可以直接像函数一样调用它
    operator fun invoke() {
        // 调用UIToast工具类显示"暂时没有需要上传的日志"消息
        UIToast.show(AppContext.getContext(), "暂时没有需要上传的日志")
    }
}
