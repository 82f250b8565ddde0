/*
 * Lets the user switch between an ordinary-user role and a consultant-side role. initView reads
 * the stored "roletype" and CurrentData.getAuthorizedType() to pick the button label and
 * background image. A click passes the cached role to getStatusUserId, which sends the target role
 * to the server. On success it saves the new role, shuts down the socket and opens the main screen
 * for the new side; on failure it shows a toast.
 */
package com.zendemex.health.ui.me

import android.widget.ImageView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseActivity
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.Button
import com.zendemex.base.view.ImageButton
import com.zendemex.health.R
import com.zendemex.health.ui.MainActivity
import com.zendemex.ws.ui.DrMainActivity
import app.http.task.ParsedTask
import app.im.socket.SocketManager
import app.health.router.ActivityRouter

class ChangeConsultantActivity : BaseActivity() {

    /**
     * Cached in initView and passed on click; 1 and 2 are treated as consultant-side roles, and
     * any other value as an ordinary user.
     */
    private var roleType = 0

    override fun initLayout(): Int {
        return R.layout.activity_change_consultant_layout
    }

    override fun initView() {
        // The click listener goes on the ImageView inside the custom ImageButton, looked up by the
        // base module's id.
        findViewById<ImageButton>(R.id.iv_back).findViewById<ImageView>(com.zendemex.base.R.id.iv_back).setOnClickListener { finish() }
        roleType = UserDefaults.getInstance().getValue("roletype", 0)
        if (roleType == 1 || roleType == 2) {
            findViewById<Button>(R.id.btn_change_user).text = "切换为“普通用户”身份"
            findViewById<ImageView>(R.id.iv_bg)!!.setImageResource(R.drawable.icon_change_sf_user)
        } else {
            findViewById<ImageView>(R.id.iv_bg)!!.setImageResource(R.drawable.icon_change_sf)
            // If the authorized type is neither 0 nor 1, the button keeps the label from the
            // layout.
            if (CurrentData.getAuthorizedType() == 0) {
                findViewById<Button>(R.id.btn_change_user).text = "切换为“咨询师"
            } else if (CurrentData.getAuthorizedType() == 1) {
                findViewById<Button>(R.id.btn_change_user).text = "切换为“倾听师"
            }
        }
        findViewById<Button>(R.id.btn_change_user).setOnClickListener {
            getStatusUserId(roleType)
        }
    }


    override fun onRequestData() {}


    /**
     * Maps the current role to the target: 1 or 2 gives 0; otherwise authorized type 0 gives 1, 1
     * gives 2, and any other type leaves 0. Example: value 0 with authorized type 1 sends roleType
     * "2".
     */
    private fun getStatusUserId(value: Int) {
        var newRole = 0
        if (value == 1 || value == 2) {
            newRole = 0
        } else {
            if (CurrentData.getAuthorizedType() == 0) {
                newRole = 1
            } else if (CurrentData.getAuthorizedType() == 1) {
                newRole = 2
            }
        }
        val task = ParsedTask<Any>("/user/login/changeUserRole",
                ChangeRoleResultType().type)
        task.addParams("roleType", newRole.toString())
        disposables.add(
                HttpTool.start(task, object : Response<Any> {
                    override fun onSuccess(data: Any?) {
                        // The new role is stored so the next initView reads the switched role.
                        UserDefaults.getInstance().setValue("roletype", newRole)
                        SocketManager.getInstance().shutdown()
                        // Branches on the old role: leaving a consultant-side role opens
                        // MainActivity, and leaving the ordinary role opens DrMainActivity.
                        if (value == 1 || value == 2) {
                            ActivityRouter.getInstance().open(MainActivity::class.java, true, this@ChangeConsultantActivity.activity
                            )
                        } else {
                            ActivityRouter.getInstance().open(DrMainActivity::class.java, true, this@ChangeConsultantActivity.activity)
                        }
                    }
                    override fun onFailure(code: Int, message: String?) {
                        // A null server message falls back to the default failure text.
                        UIToast.show(this@ChangeConsultantActivity, message ?: "切换失败")
                    }
                })
        )
    }

    private class ChangeRoleResultType : TypeToken<ResponseBean<Any>>()
}
