/*
 * Shows one order's details from an order id passed through start(). initView reads the id from
 * the intent and attaches the list adapter. onRequestData sends the id and the stored roletype to
 * the doctor order-detail endpoint. On success it fills the entry list, the header, the status
 * label and a row of action buttons. A chat_change event on the event bus runs the same request
 * again.
 */
package com.zendemex.ws.ui.order

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.LinearLayout
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.view.Button
import app.http.task.ParsedTask
import com.zendemex.health.R
import com.zendemex.health.adapter.ConsultOrPourOrderAdapter
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.ConsultOrPourOrderEnttiy
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import app.util2.UrlRouter
import app.util2.init
import app.web.bridge.ButtonStyler
import com.zendemex.ws.bean.ButtonVo
import kotlinx.android.synthetic.main.dr_activity_order_detail.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DrOrderDetailActivity : IActivity() {
    companion object{
        /**
         * Puts the order id under the "orderId" extra, which initView reads back, so the two key
         * strings must stay identical.
         */
        fun start(context: Context,orderId:String){
            val intent = Intent(context,DrOrderDetailActivity::class.java)
            intent.putExtra("orderId",orderId)
            context.startActivity(intent)
        }
    }
    /**
     * Stays empty until initView copies it from the intent, so a missing extra makes the request
     * carry an empty id.
     */
    private var orderId = ""
    private val adapter by lazy { ConsultOrPourOrderAdapter(mActivity) }
    override fun initLayout(): Int {
        return R.layout.dr_activity_order_detail
    }

    override fun initView() {
        // The "" default means the cast gets a String when the extra is absent.
        orderId = getIntentExtra("orderId","") as String
        rvContent.init(mActivity,adapter)
    }

    override fun onRequestData() {
        // roletype falls back to 0 when unset and is sent as text, so a stored 2 becomes "2".
        val status = UserDefaults.getInstance().getValue("roletype",0)

        // OrderDetailType gives the parser the full generic response type, and the returned
        // disposable is kept in disposables.
        disposables.add(HttpTool.start(ParsedTask<ConsultOrPourOrderEnttiy>("/zendemex/doctor/getDoctorOrderDetail",OrderDetailType().type).apply {
            addParams("orderId",orderId)
            addParams("status","$status")
        },object : Response<ConsultOrPourOrderEnttiy> {
            override fun onSuccess(data: ConsultOrPourOrderEnttiy) {
                adapter.setData(data.entryList)
                showOrder(data)
            }

            // A failure only shows the message, so anything already on screen from an earlier load
            // stays.
            override fun onFailure(code: Int, message: String?) {
                UIToast.show(mActivity,message)
            }
        }))
    }
    /**
     * Delivered on the main thread, and only chat_change causes a reload; every other event type
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        when(eventBusBean.type) {
            EventBusTypes.chat_change -> {
                onRequestData()
            }
        }
    }
    /**
     * Subclassing TypeToken keeps the nested generic type ResponseBean<ConsultOrPourOrderEnttiy>
     * available at runtime, which a plain class reference would lose to erasure.
     */
    class OrderDetailType : TypeToken<ResponseBean<ConsultOrPourOrderEnttiy>>()

    private fun showOrder(enttiy:ConsultOrPourOrderEnttiy){
        iv_img.setImageURI(enttiy.avatar.s)
        tv_name.text = enttiy.nickName
        setOrderState(enttiy)
        setBottomButton(enttiy.buttonVoList)
    }
    /**
     * Maps orderStatus to a label. A code with no branch, such as 5, leaves the previous text
     * unchanged. For status 1, roletype 2 and roletype 1 give different labels, and any other role
     * leaves the text as it was.
     */
    private fun setOrderState(entity:ConsultOrPourOrderEnttiy){
        when(entity.orderStatus){
            0->{
               tv_order_state.text = "待付款"

            }
            1->{
                val status = UserDefaults.getInstance().getValue("roletype",0)
                if (status ==2)  tv_order_state.text = "待倾诉"
                if (status ==1)  tv_order_state.text = "待咨询"
            }
            2->tv_order_state.text = "待评价"
            4->tv_order_state.text = "已退款"
            6->tv_order_state.text = "已取消"
            7->tv_order_state.text = "部分退款"
            9->tv_order_state.text = "咨询中"
            3->tv_order_state.text = "已完成"
            11->tv_order_state.text = "退款中"
            10->tv_order_state.text = "已拒绝"
            8->tv_order_state.text = "待确认"

        }
    }
    /**
     * Removes the old buttons first so that repeated loads do not stack duplicates, and a null
     * list leaves the row empty.
     */
    private fun setBottomButton(list: List<ButtonVo>?){
        linear_btn.removeAllViews()
        list?.forEachIndexed { index, buttonVo ->
            val button = Button(mActivity)
            button.apply {
                gravity = Gravity.CENTER

                setOnClickListener {
                    UrlRouter.getInstance().openUrl(mActivity,buttonVo.scheme)
                }
            }
            ButtonStyler.applyButtonStyle(button,buttonVo,400f)
            // Each button asks for 82×40 dp, and weight 1 splits the leftover space equally among
            // the buttons.
            val param = LinearLayout.LayoutParams(UIUtils.dp2px(mActivity, 82), UIUtils.dp2px(mActivity, 40))
            param.weight = 1f
            // The 20 dp gap goes only before the second and later buttons, so three buttons get
            // two gaps.
            if (index != 0) param.leftMargin = UIUtils.dp2px(mActivity, 20)
            linear_btn.addView(button,param)
        }
    }

}
