/*
 * Invoking it shows the same no-logs-to-upload toast as NoLogsToastB and NoLogsToastD, via the app
 * context.
 */
package com.zendemex.ws.ui.me

import com.ixrorel.basic.view.UIToast

import app.util2.AppContext

object NoLogsToastC {
    // 提供一个操作符调用方法，使用自定义的UI提示显示无日志的信息
    operator fun invoke() {
        // 使用自定义的Toast工具显示信息
        UIToast.show(AppContext.getContext(), "暂时没有需要上传的日志")
    }
}
