/*
 * Confirms a web login from a scanned code. Tapping the scan button reads the "code" extra and
 * sends it to the QR login endpoint. A success shows a toast and closes the screen, while a
 * failure shows the server message and keeps the screen open.
 */
package com.zendemex.health.ui.me

import app.http.task.ParsedTask
import app.health.util.HealthLog
import app.health.util.StringUtils
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseActivity
import com.zendemex.health.R
import kotlinx.android.synthetic.main.activity_sure_weblogin.*

class SureWebLoginActivity : BaseActivity() {

    class LoginResultTypeToken : TypeToken<ResponseBean<Any>>()

    override fun onRequestData() {

    }

    // When the code contains both "?" and "=", the part after the first "?" is taken, then the
    // part after its first "=". For example, "x?a=b" gives "a=b" and then "b".
    fun goWebLogin(code: String?) {
        var newcode: String? = null
        if (StringUtils.isNotEmpty(code)) {
            if (code!!.contains("?") && code.contains("=")) {
                newcode = code.substring(code.indexOf("?") + 1)
                newcode = newcode.substring(newcode.indexOf("=") + 1)
            }
        }
        // Logs only whether a value was extracted, never the code itself.
        HealthLog.error("somao--", "     newcode parsed  " + (newcode != null))
        val task = ParsedTask<Any>(
                "/user/login/qrcodeLogin",
                LoginResultTypeToken().type)
        // Sends the raw code when nothing was extracted or the extracted text is empty; for
        // example, "x?a=" yields "" and falls back to "x?a=".
        if (StringUtils.isNotEmpty(newcode)) {
            task.addSParams("code", newcode)
        } else {
            task.addSParams("code", code)
        }
        disposables.add(HttpTool.start(task, object : Response<Any> {
            override fun onSuccess(result: Any?) {
                UIToast.show(activity, "登录成功,请确认")
                finish()
            }

            override fun onFailure(errorCode: Int, msg: String) {
                UIToast.show(activity, "  $msg")
            }
        }))
    }


    override fun initLayout(): Int {
        return R.layout.activity_sure_weblogin
    }

    override fun initView() {
        btv_back.setOnClickListener {
            finish()
        }
        tv_cancel.setOnClickListener {
            finish()
        }
        btn_scan.setOnClickListener {
            // Defaults to an empty string when the extra is missing, and that empty code is still
            // sent as is.
            var code = getIntentExtra("code", "")
            goWebLogin(code)
        }
    }
}
