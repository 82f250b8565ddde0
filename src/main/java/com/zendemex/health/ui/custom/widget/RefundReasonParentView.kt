/*
 * Builds a list of refund reason rows for a business id and lets the user pick one.
 * addBusinessTypeView clears both lists and all child views, then inflates the rows for the
 * matching case. It then attaches the shared row click listener and a checked-change listener to
 * every button. getRefundReason later reads the checked button's text. The add methods fill both
 * lists together, so a row and its button share an index.
 */
package com.zendemex.health.ui.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.core.view.children
import app.shared.core.support.context.AppHolder
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.R

/**
 * 按业务类型包裹部分的view
 * businessId:
 * 1000007 是图文咨询
 * 1000003、1000004、1000005 是电话咨询与视频通话的业务类型
 * 1000011 是挂号服务
 */
class RefundReasonParentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val mInflater = LayoutInflater.from(context)

    /**
     * Rows and buttons from the latest addBusinessTypeView call; both lists are reset before each
     * rebuild, so rows from an earlier id never linger in them.
     */
    private var mReasonParentViewList = ArrayList<LinearLayout>()
    private var mReasonViewList = ArrayList<RadioButton>()


    fun addBusinessTypeView(businessId: Int) {
        mReasonViewList.clear()
        mReasonParentViewList.clear()
        removeAllViews()
        // Any other id adds no rows and leaves both lists empty, so getRefundReason then returns
        // null and shows its toast.
        when (businessId) {
            1000003, 1000004, 1000005 //咨询服务
            -> addConsultReasonView()
            1000007//图文服务
            -> addInquiryReasonView()
            1000011 //挂号服务
            -> addRegisterReasonView()
            else -> {

            }

        }
        mReasonParentViewList.forEach {
            it.setOnClickListener(ReasonRowClickListener)
        }
        mReasonViewList.forEach { button ->
            button.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    // When a button becomes checked, every other button is unchecked, which keeps
                    // at most one choice. Each uncheck fires this listener again with isChecked
                    // false, which does nothing, so the calls don't loop.
                    mReasonViewList.forEach {
                        if (it != buttonView)
                            it.isChecked = false
                    }
                }

            }
        }
    }

    /**
     * 判断获取原因的按钮中选中的原因
     */
    fun getRefundReason(): String? {
        var result: String? = null
        //是否选中了退款原因
        mReasonViewList.forEach {
            // There is no break, so if several buttons were checked, the last one in list order
            // wins.
            if (it.isChecked)
                result = it.text.toString()
        }
        // The literal text null counts the same as no choice. The toast is shown, but result is
        // still returned, so callers must handle null.
        if (result.isNullOrEmpty() || result == "null") {
            UIToast.show(AppHolder.getContext(), "请选择退款的原因")
        }
        return result
    }


    //咨询服务类型的退款原因
    private fun addConsultReasonView() {
        val titles = arrayOf("个人原因", "医生原因", "平台原因")
        repeat(3) {
            // Inflated without a parent, so the item root's layout params are dropped and addView
            // applies default ones.
            val itemView = mInflater.inflate(R.layout.item_refund_reason, null)
            val layout = itemView.findViewById<LinearLayout>(R.id.ll_reason)
            val rb = itemView.findViewById<RadioButton>(R.id.rb_reason)
            val divider = itemView.findViewById<View>(R.id.line)

            rb.text = titles[it]
            // Only the last row, index 2 of 3, hides its divider; INVISIBLE keeps the divider's
            // space, unlike GONE.
            divider.visibility = if (it == 2)
                View.INVISIBLE
            else
                View.VISIBLE
            mReasonViewList.add(rb)
            mReasonParentViewList.add(layout)
            addView(itemView)
        }
    }

    //图文服务类型的退款原因
    private fun addInquiryReasonView() {
        val titles = arrayOf("个人原因", "咨询师原因", "平台原因", "其他")
        repeat(4) {
            val itemView = mInflater.inflate(R.layout.item_refund_reason, null)
            val layout = itemView.findViewById<LinearLayout>(R.id.ll_reason)
            val rb = itemView.findViewById<RadioButton>(R.id.rb_reason)
            val divider = itemView.findViewById<View>(R.id.line)

            rb.text = titles[it]
            // Index 3 is the last of the four rows here, so only that row's divider is hidden.
            divider.visibility = if (it == 3)
                View.INVISIBLE
            else
                View.VISIBLE
            mReasonViewList.add(rb)
            mReasonParentViewList.add(layout)
            addView(itemView)
        }
    }

    //挂号服务的退款原因
    private fun addRegisterReasonView() {

        val titles = arrayOf("预约时间无法到诊", "就诊人信息有误", "预约医生有误", "其他原因")
        repeat(4) {
            val itemView = mInflater.inflate(R.layout.item_refund_reason, null)
            val layout = itemView.findViewById<LinearLayout>(R.id.ll_reason)
            val rb = itemView.findViewById<RadioButton>(R.id.rb_reason)
            val divider = itemView.findViewById<View>(R.id.line)

            rb.text = titles[it]
            divider.visibility = if (it == 3)
                View.INVISIBLE
            else
                View.VISIBLE
            mReasonViewList.add(rb)
            mReasonParentViewList.add(layout)
            addView(itemView)
        }
    }

    /**
     * 设置退款原因的选择，根据点击条目的范围扩大
     */
    object ReasonRowClickListener : OnClickListener {
        /**
         * The cast assumes the listener is only set on the LinearLayout rows. Each unchecked
         * RadioButton directly inside the clicked row gets checked, which fires the checked-change
         * listener and unchecks the other rows. Clicking a row whose button is already checked
         * changes nothing.
         */
        override fun onClick(v: View?) {
            (v as LinearLayout).children.forEach {
                if (it is RadioButton && !it.isChecked)
                    it.isChecked = true
            }
        }
    }
}
