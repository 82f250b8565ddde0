/*
 * Shows a refund screen for one order: it reads the order and business ids from the arguments,
 * asks the view model for the refundable amount and shows it, then submits the chosen reason with
 * that amount. The business id picks the hint text and decides whether the info icon opens a
 * popup; any other id closes the activity. The popup's clickable text opens a hotline dialog,
 * which asks for the call permission through a launcher registered when the fragment is built, and
 * then dials. A successful refund posts an order event and finishes the activity.
 */
package com.zendemex.health.ui.order.refund

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.R
import com.zendemex.health.bean.SimpleDeptItemBean
import com.zendemex.health.data.bean.SimpleSelectBean
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.ui.order.vm.OrderViewModel
import kotlinx.android.synthetic.main.fragment_order_refund.*
import org.greenrobot.eventbus.EventBus
import app.shared.core.support.context.AppHolder
import app.util3.ResourceUtils as ColorUtils
import app.util3.ScreenUtils2 as ScreenUtils
import com.zendemex.health.common.helper.SpanHelper
import com.zendemex.health.dialog.SimpleBottomSelectDialog
import com.zendemex.health.dialog.factory.DialogFactory
import com.zendemex.health.event.OrderEvent as RefundEvent
import com.zendemex.health.account.AccountManager
import com.zendemex.health.utils.ClickDebounceListener
import com.zendemex.health.utils.SpUtils
import com.zendemex.base.config.BaseGlobalConfig
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class OrderRefundFragment : IFragment<OrderViewModel>() {

    /**
     * Picks the branch in initUi and is sent with the price query, the refund request and the
     * success event.
     */
    private var businessId =0

    /**
     * Zero means no order was passed, and getSelfArguments then closes the screen.
     */
    private var orderId = 0L

    private var refundHintWidth = 0

    /**
     * True while the hint popup is on screen; the popup's dismiss listener resets it, and the icon
     * click checks it so a visible popup is not shown again.
     */
    private var popShow = false

    /**
     * Built on first use and kept, so later taps show the same dialog again.
     */
    private var callDialog: SimpleBottomSelectDialog? = null

    private var hintPopupWindow: PopupWindow? = null

    /**
     * Window x and y of iv_refund, refreshed on every layout pass; the x value places the popup's
     * arrow.
     */
    private var location = IntArray(2)


    companion object {
        // Stores only the origin URL, under the shared argument key.
        fun newInstance(originUrl: String): OrderRefundFragment {
            val bundle = Bundle()
            val orderRefundFragment = OrderRefundFragment()
            bundle.putString(BaseGlobalConfig.ArgKeys.ORIGIN_URL, originUrl)
            orderRefundFragment.arguments = bundle
            return orderRefundFragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_order_refund

    /** 权限需要在fragment或activity中进行注册*/
    private val callPhoneLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        var isAllGrant = true
        // Every requested permission must be granted; an empty result map leaves isAllGrant true.
        for (entry in result) {
            if (!entry.value) {
                isAllGrant = false
            }
        }
        if (isAllGrant) {
            // Clears the refusal flag so a later dialog tap asks for the permission again instead
            // of showing the toast.
            SpUtils.put(AppHolder.application, "key_refuse_call_phone", false)
            callPhone(BaseGlobalConfig.LocalRemoteConfig.HOT_LINE)
        } else {
            // After a refusal the dialog shows a toast instead of asking again, until the
            // permission is granted in settings.
            SpUtils.put(AppHolder.application, "key_refuse_call_phone", true) //拒绝了权限后 不允许再弹窗拨号
            ToastUtils.show(AppHolder.application!!, "没有拨打电话的权限")
        }
    }

    override fun getSelfArguments() {
        super.getSelfArguments()
        // Goes through the string form, so a stored Int or Long both parse, e.g. the default 0
        // gives "0" and then 0; a non-numeric value throws NumberFormatException.
        businessId = getArgument("businessId", 0).toString().toInt()
        orderId=getArgument("orderId",0L).toString().toLong()
        if (orderId==0L){
            UIToast.show(AppHolder.application!!,"未查询到该订单")
            activity?.finish()
        }
    }

    override fun initUi() {
        super.initUi()
        rrp_view?.addBusinessTypeView(businessId)
        // Fires on each global layout, so location follows the icon after any relayout.
        iv_refund.viewTreeObserver.addOnGlobalLayoutListener {
            iv_refund.getLocationInWindow(location)
            if (iv_refund.measuredWidth > refundHintWidth) {
                refundHintWidth = iv_refund.measuredWidth
            }
        }
        when(businessId){
            1000007->{
                val refundHint=ColorUtils.getString(R.string.str_refund_text_hint_consultant)
                // The highlight covers just "10%", e.g. if it starts at index 8, end is 11.
                val start= refundHint.indexOf("10%")
                val end=start+"10%".length
                tv_reason?.text= SpanHelper.highlight(
                    content = refundHint,
                    start = start,
                    end = end,
                    color = ColorUtils.getColor(R.color.color_FF5050)
                )
                // The 1500 ms debounce and the popShow check together keep repeated taps from
                // reopening the popup.
                iv_refund.setOnClickListener(
                    ClickDebounceListener(
                        View.OnClickListener {
                            if (!popShow){
                                showHintPopup()
                            }

                        },
                        1500L
                    )
                )

            }
            // These ids hide the info icon and show the other hint text.
            1000011,
            1000003,
            1000004,
            1000005,
            ->{
               iv_refund?.visibility=View.GONE
               tv_reason?.text= ColorUtils.getString(R.string.str_refund_text_hint_doctor)
            }
            else->{
                // Any business id not listed above cannot be refunded here.
                UIToast.show(AppHolder.application!!,"该业务不支持退款")
                activity?.finish()
            }
        }
        tv_refund.setOnClickListener {
            val reason=rrp_view.getRefundReason()
            // An empty reason stops the submit with no message.
            if (reason.isNullOrEmpty()){
                return@setOnClickListener
            }
            // The amount sent is the text on screen, e.g. "12.50" from formatPrice, so submitting
            // is blocked until the price has loaded.
            val refundPrice=tv_money?.text
            if (refundPrice.isNullOrEmpty()){
                UIToast.show(AppHolder.application!!,"退款金额不能为空")
                return@setOnClickListener
            }

            // The outcome arrives through refundResult, observed in initViewModelAction.
            viewModel.doRefund(orderId,businessId,reason,"${refundPrice}")
        }
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // A null bean is ignored, so tv_money keeps its old text.
        viewModel.refundBean.observe(this@OrderRefundFragment, Observer {
            if (it!=null){
                tv_money?.text=formatPrice(it.refundPrice)
            }
        })
        viewModel.refundResult.observe(this@OrderRefundFragment, Observer {
            // Only true acts; false leaves the screen open for another try.
            if (it){
                //退款成功
                EventBus.getDefault().post(RefundEvent(orderId,businessId,4))
                activity?.finish()
            }
        })
    }


    override fun loadData() {
        // Both ids are sent as strings.
        viewModel.getRefundPrice(mapOf("orderId" to orderId.toString(), "businessId" to businessId.toString()))
    }

    override fun isLogin(doIt: Boolean)= AccountManager.getInstance().isLogin()


    override fun onDestroyView() {
        // Dismissing here keeps the popup from outliving the ll_price view it is anchored to.
        hintPopupWindow?.dismiss()
        hintPopupWindow = null
        super.onDestroyView()
    }

    /**
     * 客服电话弹窗
     */
    private fun showCallDialog() {
        // On the first call the factory builds the dialog; later calls only show the stored
        // instance.
        if (callDialog == null) {
            callDialog = DialogFactory.showSelectDialog(
                activity = requireActivity(),
                bean = SimpleSelectBean(
                    id = 0,
                    listOf(
                        SimpleDeptItemBean(0, BaseGlobalConfig.LocalRemoteConfig.HOT_LINE, 0)
                    )
                )
            ) {
                // The stored flag is read back through toString().toBoolean(). The toast shows
                // only if the user refused before and the permission is still missing; otherwise
                // the request runs, and its callback dials when everything is granted.
                if (SpUtils.get(
                        AppHolder.application,
                        "key_refuse_call_phone", false
                    )
                        .toString().toBoolean() && ContextCompat.checkSelfPermission(
                        requireContext(),
                        "android.permission.CALL_PHONE"
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    ToastUtils.show(
                        AppHolder.application,
                        "您已拒绝了拨打电话的权限，如需使用请前往设置授权",
                        1
                    )
                } else {
                    callPhoneLauncher.launch(arrayOf("android.permission.CALL_PHONE"))
                }
            }
        } else {
            callDialog!!.show()
        }
    }

    /**
     * 弹出说明
     */
    private fun showHintPopup() {
        // The popup is built once and reused; later calls only show it again when it is not
        // already showing.
        if (hintPopupWindow == null) {
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_consult_refund_hint, null)
            hintPopupWindow = PopupWindow(requireContext()).apply {
                width = ScreenUtils.screenWidth
                contentView = view
                isOutsideTouchable = true
                // The background drawable works with isOutsideTouchable so that touches outside
                // the popup can close it.
                setBackgroundDrawable(BitmapDrawable(null, ""))
                setOnDismissListener {
                    popShow = false
                }
                view.findViewById<AppCompatImageView>(R.id.iv_point).run {
                    // Puts the arrow under the icon: leftMargin is the icon's x minus 6dp, e.g. x
                    // = 300px at density 3 gives 300 − 18 = 282. An x of 0 means layout has not
                    // happened yet, so the default margin stays.
                    if (location.size == 2 && location[0] > 0) {
                        val margin = location[0] - ScreenUtils.dp2px(6f)
                        layoutParams?.let {
                            (it as ViewGroup.MarginLayoutParams).leftMargin = margin
                        }
                    }
                }
                val hintView = view.findViewById<AppCompatTextView>(R.id.tv_hint)
                val content = "如一笔订单中包括多个服务，仅支持退款未服务的部分，如有其他疑问请联系客服处理。"
                // Makes the contact-support phrase in the text clickable; a tap opens the hotline
                // dialog.
                val span = SpannableString(content).apply {
                    setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                showCallDialog()
                            }

                            // Draws the link in the theme color with an underline instead of the
                            // default link style.
                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = ColorUtils.getColor(R.color.color_654EA3)
                                ds.isUnderlineText = true
                            }
                        },
                        content.indexOf("联系客服"),
                        content.indexOf("联系客服") + "联系客服".length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                // Without LinkMovementMethod the ClickableSpan would not receive taps.
                hintView.movementMethod = LinkMovementMethod.getInstance()
                hintView.text = span
                // The popup drops below the price row, and popShow turns true once it is shown.
                showAsDropDown(ll_price)

                popShow = true
            }
        } else {
            // Shows the popup again only when it is not already on screen.
            if (!hintPopupWindow?.isShowing!!) {
                hintPopupWindow!!.showAsDropDown(ll_price)
                popShow = true
            }
        }
    }

    private fun formatPrice(price:Double):String{
        // Always two decimals, e.g. 12.5 → "12.50", 3.0 → "3.00", always with a dot
        // separator.
        return DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(price)
    }

    private fun callPhone(phoneNum: String) {
        // ACTION_CALL dials at once, with no confirmation step; it is called only from the
        // permission callback after every permission was granted.
        val intent = Intent(Intent.ACTION_CALL)
        val data: Uri = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }


}
