package com.zendemex.ws.ui.me

import com.ixrorel.basic.view.UIToast

import app.util2.AppContext

// 上传成功提示的单例对象
object UploadSuccessToast {
    // 操作符重载，使对象可以像函数一样被调用
    operator fun invoke() {
        // 使用自定义的UI提示工具类显示上传成功的消息
        UIToast.show(AppContext.getContext(), "上传成功")
    }
}
