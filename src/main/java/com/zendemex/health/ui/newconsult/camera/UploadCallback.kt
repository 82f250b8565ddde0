/*
 * Receives the upload result and only logs it: the returned link URL on success, or the error
 * message on failure.
 */
package com.zendemex.health.ui.newconsult.camera

import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.oss.OssBean
import lib.shared.base.util.LogUtil

class UploadCallback : Response<OssBean> {

    override fun onSuccess(bean: OssBean?) {
        LogUtil.e("somao--", "img linkUrl ${bean?.linkUrl}")
    }

    override fun onFailure(code: Int, msg: String) {
        LogUtil.e("somao--", "img linkUrl error ${msg}")

    }
}
