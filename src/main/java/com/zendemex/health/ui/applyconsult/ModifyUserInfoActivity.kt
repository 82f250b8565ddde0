/*
 * Edits one profile field (name, personal intro or phone number) on a single screen, chosen by the
 * "type" extra that start() puts in the launching intent. initView configures the input's title,
 * counter, hint and length limit for that type, then wires a submit button that validates the
 * text, builds a one-entry map and passes it to ApplyViewModel.updateUserInfo. initViewModelAction
 * watches the view model's update result and, on success, broadcasts an EventBus event and closes
 * the screen. The inner MyTextWatcher keeps the character counter shown for the intro type in step
 * with the text.
 */
package com.zendemex.health.ui.applyconsult

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.EventBusBean
import app.health.util.DeviceUtils
import app.util2.checkBlank
import org.greenrobot.eventbus.EventBus

class ModifyUserInfoActivity : IActivity() {

    /**
     * Assigned at the start of initView; initViewModelAction reads it, so it relies on initView
     * having run first, or the lateinit access throws.
     */
    private lateinit var viewModel: ApplyViewModel

    companion object {

        const val TYPE_NAME = "姓名"

        const val TYPE_INTRO = "简介"

        const val TYPE_PHONE = "手机号"

        /**
         * Both extras are read back in initView under the same "type" and "content" keys; type
         * should be one of the three constants below.
         */
        fun start(context: Context, type: String, content: String) {
            val intent = Intent(context, ModifyUserInfoActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("content", content)
            context.startActivity(intent)
        }
    }

    private var type = ""

    private var content = ""

    override fun initLayout(): Int {
        return R.layout.activity_modify_userinfo
    }

    override fun initView() {
        viewModel = ViewModelProvider(this).get(ApplyViewModel::class.java)
        type = intent.getStringExtra("type") ?: ""

        content = intent.getStringExtra("content") ?: ""

        findViewById<AppCompatEditText>(R.id.edit_input).setText(content)
        // Any type other than the intro and name constants, including an empty one from a missing
        // extra, falls to the phone-number branch.
        when (type) {
            TYPE_INTRO -> {
                findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle("设置个人寄语")
                val number = findViewById<AppCompatTextView>(R.id.tv_txt_number)
                number.visibility = View.VISIBLE
                // The watcher is added only after setText on the input, so it never sees the
                // prefilled text; this line sets the first counter value, e.g. content "hello"
                // shows "5/30字".
                number.text =
                    content.length.toString() + "/30字"
                findViewById<AppCompatTextView>(R.id.tv_tips).visibility = View.GONE
                // The 30-character filter matches the watcher's maxLength, so the counter can
                // reach but not pass 30 through typing.
                findViewById<AppCompatEditText>(R.id.edit_input).filters =
                    arrayOf<InputFilter>(
                        InputFilter.LengthFilter(
                            30
                        )
                    )

                findViewById<AppCompatEditText>(R.id.edit_input).addTextChangedListener(
                    MyTextWatcher(
                        findViewById(R.id.tv_txt_number),
                        30
                    )
                )
            }
            TYPE_NAME -> {
                findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle("修改姓名")
                findViewById<AppCompatTextView>(R.id.tv_txt_number).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_tips).visibility = View.VISIBLE
                findViewById<AppCompatEditText>(R.id.edit_input).maxLines = 1
                // Names are capped at 10 characters, and phone numbers at 11 in the else branch.
                findViewById<AppCompatEditText>(R.id.edit_input).filters =
                    arrayOf<InputFilter>(
                        InputFilter.LengthFilter(
                            10
                        )
                    )

            }
            else -> {
                findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle("更换手机号")
                findViewById<AppCompatTextView>(R.id.tv_txt_number).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tv_tips).visibility = View.GONE
                findViewById<AppCompatEditText>(R.id.edit_input).maxLines = 1
                findViewById<AppCompatEditText>(R.id.edit_input).filters =
                    arrayOf<InputFilter>(
                        InputFilter.LengthFilter(
                            11
                        )
                    )
            }
        }



        findViewById<AppCompatImageView>(R.id.iv_delete).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.edit_input).setText("")
        }
        findViewById<AppCompatTextView>(R.id.tv_sure).setOnClickListener {

            // Taps that DeviceUtils.isNotDoubleClick rejects are dropped before any validation or
            // request.
            if (!DeviceUtils.isNotDoubleClick()) {
                return@setOnClickListener
            }
            when (type) {
                TYPE_INTRO -> {
                    // A null result from checkBlank stops the submission; the message string is
                    // passed to it with this activity as context.
                    if (findViewById<AppCompatEditText>(R.id.edit_input).checkBlank(this, "请输入个人寄语") == null) {
                        return@setOnClickListener
                    }

                }
                TYPE_NAME -> {
                    if (findViewById<AppCompatEditText>(R.id.edit_input).checkBlank(this, "请输入姓名") == null) {
                        return@setOnClickListener
                    }
                }
                else -> {
                    val phone = findViewById<AppCompatEditText>(R.id.edit_input).text.toString()
                    // Only non-blank text is checked with isPhoneNumberOrMasked; blank text skips
                    // this check and is sent as the mobile value unchanged.
                    if (phone.trim().isNotBlank() && !DeviceUtils.isPhoneNumberOrMasked(
                            findViewById<AppCompatEditText>(
                                R.id.edit_input
                            ).text.toString()
                        )
                    ) {
                        UIToast.show(this, "请输入正确手机号")
                        return@setOnClickListener
                    }

                }
            }
            // Exactly one key is sent per request, chosen by the same type switch as the
            // validation, so the map key always matches the field that was validated.
            val param = mutableMapOf<String, String>()
            when (type) {
                TYPE_INTRO -> {
                    param["briefIntroduction"] =
                        findViewById<AppCompatEditText>(R.id.edit_input).text.toString()
                }
                TYPE_NAME -> {
                    param["realName"] =
                        findViewById<AppCompatEditText>(R.id.edit_input).text.toString()
                }
                else -> {
                    param["mobile"] =
                        findViewById<AppCompatEditText>(R.id.edit_input).text.toString()
                }
            }
            viewModel.updateUserInfo(param)
        }

    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // Only a true result acts; on false the screen stays open with the input kept for another
        // try.
        viewModel.updateResult().observe(this, Observer<Boolean> {
            if (it) {
                // The event with code 10026 is posted before finish(), so subscribers hear about
                // the change as this screen closes.
                EventBus.getDefault().post(EventBusBean(10026))
                finish()
            }
        })

    }

    override fun onRequestData() {
    }


    /**
     * Used only for the intro type; numberView and maxLength come from that branch of initView.
     */
    inner class MyTextWatcher(
        val numberView: AppCompatTextView,
        val maxLength: Int
    ) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            // Turns the counter color_ff4444 once the length reaches maxLength, e.g. at 30 of 30,
            // and color_999999 below that; the color is set on every change.
            if (s.toString().length >= maxLength) {
                numberView.setTextColor(
                    ContextCompat.getColor(
                        this@ModifyUserInfoActivity,
                        R.color.color_ff4444
                    )
                )
            } else {
                numberView.setTextColor(
                    ContextCompat.getColor(
                        this@ModifyUserInfoActivity,
                        R.color.color_999999
                    )
                )
            }
            // Rebuilds the same "n/max字" format as the initial counter, counting characters of the
            // whole current text.
            numberView.text = s.toString().length.toString() + "/" + maxLength + "字"
        }

        /**
         * Left empty because only the final text matters to the counter.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

    }
}
