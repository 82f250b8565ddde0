/*
 * A row view that inflates the consult-service layout and fills it from a ConsultServiceBean
 * through setData. setData sets the title, the booking button's text and enabled state, the price,
 * the duration and a low-stock label. It also wires debounced click handlers for the row and the
 * button. canOrder tracks whether the button was left enabled, and setData returns the view so
 * calls can be chained.
 */
package com.zendemex.health.ui.custom.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultServiceBean
import com.zendemex.health.utils.ClickDebounceListener
import kotlinx.android.synthetic.main.app_item_doctor_consult_service.view.*

class DoctorConsultServiceItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : FrameLayout(context, attrs, defStyleAttr) {

    // Set only inside the serviceStatus branch, so it keeps its previous value when serviceStatus
    // is null.
    var canOrder = false

    init {
        LayoutInflater.from(context).inflate(R.layout.app_item_doctor_consult_service, this)
    }

    @SuppressLint("SetTextI18n")
    fun setData(data: ConsultServiceBean, itemAction: () -> Unit, btnAction: () -> Unit): DoctorConsultServiceItemView {
        // 1. 服务名称
        if (data.title?.isNotEmpty() == true && data.title != "null") {
            // A title equal to the literal text "null" counts as empty.
            tv_consult_title.text = data.title ?: ""
        }
        // Clears an empty or "null" title so a reused view does not keep the old text.
        if (data.title.isNullOrEmpty() || data.title == "null") {
            tv_consult_title.text = ""
        }
        // 2. 服务状态
        data.serviceStatus?.let { status ->
            when (status) {
                // Status 0 means bookable; any other non-null status disables the button as fully
                // booked.
                0 -> {
                    btn_consult_operate.isEnabled = true
                    btn_consult_operate.text = "预约"
                    canOrder = true
                    // Only type 0 checks preConsultStatus; a value other than 0, 1 or 2 keeps the
                    // enabled "预约" state set above.
                    if (data.type == 0) {
                        when (data.preConsultStatus) {
                            0 -> {
                                btn_consult_operate.text = "已下单"
                                btn_consult_operate.isEnabled = false
                                canOrder = false
                            }
                            1 -> {
                                btn_consult_operate.text = "已咨询"
                                btn_consult_operate.isEnabled = false
                                canOrder = false
                            }
                            2 -> {
                                btn_consult_operate.isEnabled = true
                                btn_consult_operate.text = "预约"
                                canOrder = true
                            }
                        }
                    }
                }
                else -> {
                    btn_consult_operate.isEnabled = false
                    btn_consult_operate.text = "已约满"
                    canOrder = false
                }
            }
        }

        // Price and duration are written only when lowServiceInfo is present, even though duration
        // is read from data itself.
        data.lowServiceInfo?.let { lowServiceInfo ->
            // 3. 金额
            lowServiceInfo.price?.let {
                tv_consult_price.text = "${it.toInt()}"
            }
            // 4. 时间
            data.duration?.let {
                tv_consult_time.text = "/ " + timeToMin(it) + "分钟"
            }
        }
        // 5. 库存
        if (data.serviceLeftNum in 1..3) {
            // Shown only for 1, 2 or 3 remaining; 0, negative counts or counts above 3 hide the
            // label.
            tv_sell_num.text = "仅剩${data.serviceLeftNum}个"
            tv_sell_num.visibility = View.VISIBLE
        } else {
            tv_sell_num.text = ""
            tv_sell_num.visibility = View.GONE
        }

        // Each call replaces both listeners, so the most recently passed lambdas are the ones that
        // run.
        setOnClickListener(ClickDebounceListener(ItemClickListener(itemAction)))
        btn_consult_operate.setOnClickListener(ClickDebounceListener(ButtonClickListener(btnAction)))
        return this
    }

    private class ItemClickListener(val action: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            action.invoke()
        }
    }

    private class ButtonClickListener(val action: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            action.invoke()
        }
    }

    // 毫秒转分钟
    private fun timeToMin(time:Long):Int{
        // Integer division drops partial minutes: 150000 ms gives 2, and anything under 60000 ms
        // gives 0.
        return (time / 1000 / 60).toInt()
    }
}
