/*
 * Collects the old and new password, checks that both are non-empty after trimming, and posts them
 * to /user/secure/modifyPassword. onClick validates and calls submmit, which reads the same two
 * fields again and starts the request tracked in disposables. On success the cached member's haspw
 * is set to 1, an EventBus event goes out and the host activity closes. A text watcher on both
 * fields keeps the submit button's selected state in step with their contents.
 */
package com.zendemex.health.ui.me

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.http.task.ParsedTask
import app.health.util.StringUtils
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseFragment
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.EditTextWithClear
import com.zendemex.health.R
import com.zendemex.health.bean.EventBusBean
import org.greenrobot.eventbus.EventBus

class PwOldFragment : BaseFragment(), View.OnClickListener {

    override fun initLayout(): Int {
        return R.layout.fragment_pw_useold
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRequestData(initial: Boolean) {
    }


    override fun onClick(v: View) {
        when (v.id) {
            // Casts the host to PwActivity, so this fragment only works inside that activity; the
            // swap replaces this fragment in the container.
            R.id.tv_use_phone -> {
                (mActivity as PwActivity).addFragment(PwActivity.TYPE_PHONE)

            }
            // Stops at the first empty field with a toast, so with both fields empty only the
            // old-password message shows.
            R.id.tv_submit -> {
                val editOld = requireView().findViewById<EditTextWithClear>(R.id.edit_input_old)
                val old = editOld.text.toString().trim()
                if (StringUtils.isEmpty(old)) {
                    UIToast.show(mActivity, "请输入原密码")
                    return
                }
                val editNew = requireView().findViewById<EditTextWithClear>(R.id.edit_input_new)
                val newPassword = editNew.text.toString().trim()
                if (StringUtils.isEmpty(newPassword)) {
                    UIToast.show(mActivity, "请输入新密码")
                    return
                }
                submmit()
            }
        }
    }

    /**
     * The fields are read again here rather than passed in, so the values sent are whatever the
     * fields hold when this runs.
     */
    fun submmit() {
        showLoading()
        val http =
            ParsedTask<Any>("/user/secure/modifyPassword", PwOldFragmentResponseType().type)

        val editOld = requireView().findViewById<EditTextWithClear>(R.id.edit_input_old)
        val old = editOld.text.toString().trim()
        http.addSParams("old", old)

        val editNew = requireView().findViewById<EditTextWithClear>(R.id.edit_input_new)
        val newPassword = editNew.text.toString().trim()
        http.addSParams("new", newPassword)


        disposables.add(HttpTool.start(http, object : Response<Any> {
            // The failure message is shown as-is and the activity stays open, so the user can
            // retry.
            override fun onFailure(code: Int, message: String?) {
                UIToast.show(mActivity, message)
            }

            override fun onSuccess(data: Any) {
                UIToast.show(mActivity, "保存成功")
                //修改成功，接下来逻辑
                val bean = CurrentData.user().memberBean
                // Updating the cached flag makes PwActivity open on this old-password fragment
                // next time and keeps tvNotice on its default text.
                bean.haspw = 1
                // Tell listeners that the password has been set
                EventBus.getDefault().post(EventBusBean(10007))

                mActivity.finish()
            }

            // Hides the loading indicator that submmit showed before starting the request.
            override fun onWillComplete(code: Int) {
                dismissLoading()
            }
        }))
    }

    override fun initView(v: View) {
        requireView().findViewById<TextView>(R.id.tv_use_phone).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        val bean = CurrentData.user().memberBean
        // haspw 0 means no password exists yet, so the heading is changed to the set-password
        // wording.
        if (bean.haspw == 0) {
            requireView().findViewById<TextView>(R.id.tvNotice).text = "设置密码"
        }
        setTextWatch(requireView().findViewById(R.id.edit_input_old))
        setTextWatch(requireView().findViewById(R.id.edit_input_new))

    }

    fun setTextWatch(edittext: EditText) {
        edittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Text is checked untrimmed, so spaces alone select the button while the click handler
            // still rejects them.
            override fun afterTextChanged(s: Editable?) {
                // The submit button is highlighted only while both fields have text
                requireView().findViewById<TextView>(R.id.tv_submit).isSelected =
                    StringUtils.isNotEmpty(
                        requireView().findViewById<EditTextWithClear>(
                            R.id.edit_input_old
                        ).text.toString()
                    )
                            && StringUtils.isNotEmpty(
                        requireView().findViewById<EditTextWithClear>(
                            R.id.edit_input_new
                        ).text.toString()
                    )
            }

        })
    }

    /**
     * Subclass of TypeToken that keeps the ResponseBean<Any> type argument at runtime, so the
     * response can be parsed to it despite erasure.
     */
    class PwOldFragmentResponseType : TypeToken<ResponseBean<Any>>()
}
