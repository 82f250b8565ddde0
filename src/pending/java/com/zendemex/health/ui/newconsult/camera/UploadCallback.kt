package com.zendemex.health.ui.newconsult.camera

import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.oss.OssBean
import core.common.base.util.LogUtils

/**
 * The callback only logs the result. linkUrl is not passed on anywhere.
 */
class UploadCallback : Response<OssBean> {

    override fun onSuccess(bean: OssBean?) {
        LogUtils.e("somao--", "img linkUrl ${bean?.linkUrl}")
    }

    override fun onFailure(code: Int, msg: String) {
        LogUtils.e("somao--", "img linkUrl error ${msg}")

    }
}
