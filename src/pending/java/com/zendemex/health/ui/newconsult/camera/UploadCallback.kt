package com.zendemex.health.ui.newconsult.camera

import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseApplication
import lib.shared.base.util.LogUtil

/**
 * The photo upload of the ID card screen: logs the uploaded link, or shows why it failed.
 */
class UploadCallback : Response<OssBean?> {
    override fun onSuccess(bean: OssBean?) {
        LogUtil.e("somao--", "img linkUrl ${bean?.linkUrl}")
    }

    override fun onFailure(code: Int, msg: String?) {
        UIToast.show(BaseApplication.mContext, msg)
    }
}
