package com.zendemex.health.dialog

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R

/**
 * 挽留弹窗 of the consultation payment page: the time left before the order lapses, counting
 * down, and the reasons for leaving; leaving hands the chosen reason (null when none) to the sure
 * action, staying just closes the dialog (DialogHelper.showTimeDialog).
 */
class ConsultOrderLeaveDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    private val reasons = arrayOf("价格太高", "还没想好", "想换一位咨询师", "其他原因")
    private var sureAction: ((String?) -> Unit)? = null
    private var overTime = 0L
    private var timer: CountDownTimer? = null
    private var reasonGroup: RadioGroup? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_f_choice)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        window?.let {
            val layoutParams = it.attributes
            layoutParams.width = getScreenWidth(mContext) - dp2px(mContext, 60f)
            it.attributes = layoutParams
        }
        findViewById<TextView>(R.id.tv_title).text = "确定要离开吗？"
        findViewById<TextView>(R.id.tv_cancel).text = "继续支付"
        findViewById<TextView>(R.id.tv_sure).text = "确定离开"
        val group = RadioGroup(mContext)
        reasons.forEachIndexed { index, reason ->
            val button = RadioButton(mContext)
            button.id = index + 1
            button.text = reason
            group.addView(button)
        }
        (findViewById<View>(R.id.ll_custom) as android.view.ViewGroup).addView(group)
        reasonGroup = group
    }

    override fun initData() {
        startCountDown()
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_sure -> {
                val checked = reasonGroup?.checkedRadioButtonId ?: -1
                dismiss()
                sureAction?.invoke(if (checked > 0) reasons[checked - 1] else null)
            }
        }
    }

    fun setTime(millis: Long) {
        overTime = millis
        startCountDown()
    }

    fun updateTime(millis: Long) = setTime(millis)

    fun setSureAction(action: (String?) -> Unit) {
        sureAction = action
    }

    private fun startCountDown() {
        val contentView = findViewById<TextView?>(R.id.tv_content) ?: return
        timer?.cancel()
        val left = overTime - System.currentTimeMillis()
        if (left <= 0) return
        timer = object : CountDownTimer(left, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = millisUntilFinished / 1000
                contentView.text = String.format("订单将在 %02d:%02d 后失效", seconds / 60, seconds % 60)
            }

            override fun onFinish() {
                contentView.text = "订单已失效"
            }
        }.start()
    }

    override fun dismiss() {
        timer?.cancel()
        timer = null
        super.dismiss()
    }
}
