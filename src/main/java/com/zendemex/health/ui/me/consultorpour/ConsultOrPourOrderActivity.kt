/*
 * Shows the detail of one consult or listening-room order, in a mode picked by the "start" extra.
 * The companion start passes the mode and order id as strings, onInitData parses them, and
 * onResume fetches the order detail each time the screen is shown. A successful response is stored
 * in orderDetailEntity, handed to the adapter, and rendered by changeData. changeData fills the
 * header, the status texts and, in room mode, a countdown and an online badge, then rebuilds the
 * bottom buttons from the server's ButtonVo list. Those buttons route their schemes through
 * UrlRouter, and the button handlers read the stored entity for the chat user's id, name and
 * avatar.
 */
package com.zendemex.health.ui.me.consultorpour

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseActivity
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.adapter.ConsultOrPourOrderAdapter
import com.zendemex.health.bean.ConsultOrPourOrderEnttiy
import com.zendemex.health.bean.EventBusBean
import app.web.bridge.ButtonStyler
import app.push.config.PushConstants
import com.zendemex.health.dialog.ConfirmDialog
import com.zendemex.health.handler.GlobalHandler
import app.listener2.DismissListener
import com.zendemex.health.utils.RxTimer
import app.util2.UrlRouter
import app.http.task.ParsedTask
import com.zendemex.im.entity.ChatCommentBean
import com.zendemex.im.ui.ChatActivity
import com.zendemex.ws.bean.ButtonVo

import kotlinx.android.synthetic.main.activity_hearorder_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConsultOrPourOrderActivity : BaseActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_hearorder_layout
    }

    /**
     * Holds the last successful detail response and stays null until one arrives. The chat button
     * does nothing while it is null, and the bottom-button handlers take userId, nickName and the
     * first cover image from it.
     */
    private var orderDetailEntity: ConsultOrPourOrderEnttiy? = null
    /**
     * Holds the mode parsed from the intent, TYPE_ORDER or TYPE_ROOM. It keeps 0 when the extra is
     * missing, which makes onInitData return false.
     */
    private var start = 0
    /**
     * Holds the order id sent with both the detail request and the delete request.
     */
    private var orderId = ""
    private val mAdapter: ConsultOrPourOrderAdapter by lazy {
        ConsultOrPourOrderAdapter(this)
    }
    /**
     * Handler on the main looper that runs the delayed room-entry recheck. Its pending callbacks
     * are removed in onDestroy.
     */
    private val mHandler: GlobalHandler<ConsultOrPourOrderActivity> by lazy {
        GlobalHandler(this.mainLooper, this)
    }

    override fun initView() {
        this.listView.setLayoutManager(LinearLayoutManager(this))
        this.listView.setAdapter(this.mAdapter)
        // Only room mode shows the chat button.
        if (start == TYPE_ROOM) {
            btn_put.visibility = View.VISIBLE
        }
    }

    private var timer: RxTimer? = null
    /**
     * Cancels the countdown and drops any pending 5-second recheck, so neither touches views after
     * the activity is gone.
     */
    override fun onDestroy() {
        timer?.cancel()
        timer = null
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {
        const val TYPE_ORDER = 1
        const val TYPE_ROOM = 2

        /**
         * The mode travels as a String, not an Int, and onInitData calls toInt on it. For example,
         * "2" opens room mode, while a non-numeric string makes toInt throw NumberFormatException.
         */
        fun start(context: Context, start: String, orderId: String) {
            val intent = Intent(context, ConsultOrPourOrderActivity::class.java)
            intent.putExtra("start", start)
            intent.putExtra("orderId", orderId)
            context.startActivity(intent)
        }
    }

    /**
     * Returns true only when the mode is 1 or 2. A missing or other value gives false.
     */
    override fun onInitData(): Boolean {
        if (intent.getStringExtra("start") != null) {
            start = intent.getStringExtra("start")!!.toInt()
        }
        if (intent.getStringExtra("orderId") != null) {
            orderId = intent.getStringExtra("orderId")!!
        }
        return start == TYPE_ORDER || start == TYPE_ROOM
    }

    override fun onInitView() {
        super.onInitView()
        // The timer is created here, and setData reaches it only through timer?. Until this runs,
        // the countdown calls do nothing.
        timer = RxTimer()
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume, so the status, countdown and buttons reflect the server state
        // after returning from other screens.
        doConsultOrderHttp()
    }

    private fun doConsultOrderHttp() {
        val task = ParsedTask<ConsultOrPourOrderEnttiy>(
            "/zendemex/consultOrder/getConsultOrderDetail",
            object : TypeToken<ResponseBean<ConsultOrPourOrderEnttiy>>() {}.type
        )
        task.addParams("orderId", orderId)
        // The "status" parameter carries the mode number (1 or 2), not the order's status.
        task.addParams("status", start.toString())

        disposables.add(HttpTool.start(task, object : Response<ConsultOrPourOrderEnttiy> {
            override fun onSuccess(entity: ConsultOrPourOrderEnttiy?) {
                // The entity may be null; changeData and setData read it only through safe calls.
                orderDetailEntity = entity
                mAdapter.setData(entity?.entryList)
                changeData(entity)
            }

            override fun onFailure(code: Int, msg: String?) {
                UIToast.show(mActivity, msg)
            }
        }))
    }

    override fun onRequestData() {
    }

    override fun onSetListener() {
        super.onSetListener()
        this.btn_put.setOnClickListener {
            orderDetailEntity?.let {
                // Opens a chat with the order's user, using the small image of the first cover as
                // the avatar.
                ChatActivity.start(
                    this, 0, it.userId,
                    ChatCommentBean.UserBean(
                        it.userId,
                        it.nickName,
                        it.covers[0]?.images?.s
                    )
                )
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        // Only events of type 10015 trigger onRequestData; every other type is ignored here.
        if (eventBusBean.type == 10015) {
            onRequestData()
        }
    }

    /**
     * Shows a confirmation dialog and sends the delete request from its DismissListener callback.
     * On success it posts EventBusBean(10012) and finishes this screen; on failure it shows the
     * server message and stays.
     */
    private fun deleteOrder(orderId: String) {
        val dialog = ConfirmDialog(mActivity, "是否删除此订单？")
        dialog.show()
        dialog.setDismissListener(object : DismissListener {
            override fun dismiss() {
                val task = ParsedTask<Any>("/zendemex/consultOrder/deleteOrder",
                    object : TypeToken<ResponseBean<Int>>() {}.type
                )
                task.addParams("orderId", orderId)
                disposables.add(HttpTool.start(task, object : Response<Any> {
                    override fun onFailure(code: Int, msg: String?) {
                        UIToast.show(mActivity, msg)
                    }

                    override fun onSuccess(bean: Any?) {
                        EventBus.getDefault().post(EventBusBean(10012))
                        finish()
                    }
                }))
            }

        })
    }

    private fun changeData(entity: ConsultOrPourOrderEnttiy?) {
        // Uses the first cover's small image. A missing cover list or image passes null through
        // the safe calls.
        sv_img.setImageURI(entity?.covers?.get(0)?.images?.s)
        txt_name.text = entity?.nickName
        txt_desc1.text = entity?.label
        txt_desc2.text = "${entity?.consultNum}人咨询过"
        setData(entity)
        setBottomButton(entity?.buttonVoList)
        // The status badge appears only in room mode. onLine values 1, 0 and 2 each set their own
        // colour, background and text, and any other value leaves the badge as it was.
        if (start == TYPE_ROOM) {
            this.tv_status.visibility = View.VISIBLE
            when (entity?.onLine) {
                1 -> {
                    tv_status.setTextColor(resources.getColor(R.color.color_b582ff))
                    tv_status.setBackgroundResource(R.drawable.shape_a10_b582ff_r1)
                    tv_status.text = "在线"
                }
                0 -> {
                    tv_status.setTextColor(resources.getColor(R.color.color_333333))
                    tv_status.setBackgroundResource(R.drawable.shape_a10_333333_r1)
                    tv_status.text = "离线"
                }
                2 -> {
                    tv_status.setTextColor(resources.getColor(R.color.color_ff4444))
                    tv_status.setBackgroundResource(R.drawable.shape_a10_ff4444_r1)
                    tv_status.text = "通话中"
                }
            }
        }
    }

    private fun setData(entity: ConsultOrPourOrderEnttiy?) {
        // Order mode maps orderStatus to a label. Statuses 0 and 5 keep the plan widget and select
        // step 1 or 2; the others hide it. A status not listed leaves every view unchanged.
        if (start == TYPE_ORDER) {
            when (entity?.orderStatus) {
                0 -> {
                    planWidget.setSelectPostion(1)
                    txt_start.setText("待支付")
                    txt_time.setText("${entity.surplusMinute}分钟内未支付，系统将自动取消订单")
                }
                1 -> {
                    planWidget.visibility = View.GONE
                    txt_start.setText("待咨询")
                    txt_time.setText("请根据预约时间提前5分钟进入咨询室")
                }
                2 -> {
                    planWidget.visibility = View.GONE
                    txt_start.setText("待评价")
                }
                3 -> {
                    planWidget.visibility = View.GONE
                    txt_start.setText("已完成")
                }
                5 -> {
                    planWidget.setSelectPostion(2)
                    txt_start.setText("待完善")
                    txt_time.setText("完善信息后才能预约成功哦")
                }
                4, 7 -> {
                    planWidget.visibility = View.GONE
                    txt_start.setText("已退款")
                }
                6 -> {
                    planWidget.visibility = View.GONE
                    txt_start.setText("已取消")
                    txt_time.setText("超时未支付，系统已自动取消订单")
                }
            }
        } else if (start == TYPE_ROOM) {
            // Stops any running countdown before re-rendering, so refreshes triggered by onResume
            // don't stack several timers that write to txt_time.
            timer?.cancel()
            when (entity?.orderStatus) {
                0 -> {
                    planWidget.setSelectPostion(1)
                    txt_start.setText("待支付")
                    txt_time.setText("${entity.surplusMinute}分钟内未支付，系统将自动取消订单")
                }
                1 -> {
                    planWidget.visibility = View.GONE
                    txt_start.setText("待倾诉")
                    // seconds left until the order expires
                    var num = entity.failureTime / 1000
                    timer?.cancel()
                    // num counts down from failureTime converted to seconds, and each tick
                    // decrements it before formatting. For example, failureTime 90000 gives num
                    // 90, so the first tick shows the formatted 89. The tick's own time argument
                    // is not used.
                    timer?.startTicking(num, object : RxTimer.TickListener {
                        override fun onTick(time: Long) {
                            num -= 1
                            txt_time.setText("${RxTimer.formatDetailed(num)}后失效")
                        }
                    })
                    // The timer's subscription joins disposables with the HTTP calls.
                    disposables.add(timer?.subscription)
                }
                2 -> {
                    planWidget.visibility = View.GONE
                    txt_start.setText("待评价")
                }
                3 -> {
                    planWidget.visibility = View.GONE
                    txt_start.setText("已完成")
                }
                6 -> {
                    planWidget.visibility = View.GONE
                    txt_start.setText("已取消")
                    txt_time.setText("超时未支付，系统已自动取消订单")
                }
                4, 7 -> {
                    planWidget.visibility = View.GONE
                    txt_start.setText("已退款")
                }
            }
        }
    }


    /**
     * Rebuilds the bottom buttons on every refresh, clearing old views first. If the first entry's
     * text contains "评价", the list is reversed; for example, [评价, 删除] becomes [删除, 评价]. A null
     * list leaves the existing buttons untouched.
     */
    private fun setBottomButton(list: List<ButtonVo>?) {
        list?.let {
            var mlist = list
            if (mlist.isNotEmpty() && mlist[0].text.contains("评价")) {
                mlist = it.reversed()
            }
            linear_btn.removeAllViews()
            for ((i, data) in mlist.withIndex()) {
                val button = Button(mActivity)
                button.gravity = Gravity.CENTER
                button.setOnClickListener {
                    // A scheme that parseUrl cannot parse makes the click do nothing. The path
                    // /delete/order goes to the confirm-and-delete flow, and
                    // /consult/order_into_room is gated on the push flag. Every other path opens
                    // the scheme directly with the order's user.
                    if (UrlRouter.getInstance().parseUrl(data.scheme) != null) {
                        val url = UrlRouter.getInstance().parseUrl(data.scheme)
                        if (url.path == "/delete/order") {
                            deleteOrder(orderId)
                        } else if (UrlRouter.getInstance().parseUrl(data.scheme).path ==
                            "/consult/order_into_room"
                        ) {
                            // With the flag set, the scheme opens at once. Otherwise a loading
                            // view shows, and after 5000 ms the flag is checked a single time: if
                            // it is now set the scheme opens, and if not a toast asks the user to
                            // switch networks.
                            if (PushConstants.PushFlags.enabled) {
                                UrlRouter.getInstance()
                                    .openScheme(
                                        mActivity, data.scheme, ChatCommentBean.UserBean(
                                            orderDetailEntity!!.userId,
                                            orderDetailEntity!!.nickName,
                                            orderDetailEntity!!.covers[0].images.s
                                        )
                                    )
                            } else {
                                // Show loading view
                                loading_view?.apply {
                                    visibility = View.VISIBLE
                                    showLoading()
                                }
                                // Check again after 5 seconds
                                mHandler.postDelayed({
                                    // Hide loading view
                                    loading_view?.apply {
                                        visibility = View.GONE
                                        clearViews()
                                    }
                                    if (PushConstants.PushFlags.enabled) {
                                        UrlRouter.getInstance()
                                            .openScheme(
                                                mActivity, data.scheme, ChatCommentBean.UserBean(
                                                    orderDetailEntity!!.userId,
                                                    orderDetailEntity!!.nickName,
                                                    orderDetailEntity!!.covers[0].images.s
                                                )
                                            )
                                    } else {
                                        // Show toast message
                                        UIToast.show(
                                            this@ConsultOrPourOrderActivity,
                                            "网络不稳定，请切换网络重试"
                                        )
                                    }
                                }, 5000) // 5 seconds delay
                            }

                        } else {
                            UrlRouter.getInstance()
                                .openScheme(
                                    mActivity, data.scheme, ChatCommentBean.UserBean(
                                        orderDetailEntity!!.userId,
                                        orderDetailEntity!!.nickName,
                                        orderDetailEntity!!.covers[0].images.s
                                    )
                                )
                        }

                    }
                }
                // Takes the look of each button from its ButtonVo.
                ButtonStyler.applyButtonStyle(button, data, 400.0f)
                // Each button asks for 82×40 dp with weight 1, so the buttons share the row's
                // width. Every button except the first gets a 20 dp left margin.
                val layoutParams = LinearLayout.LayoutParams(
                    UIUtils.dp2px(mActivity, 82),
                    UIUtils.dp2px(mActivity, 40)
                )
                layoutParams.weight = 1.0f
                if (i != 0) {
                    layoutParams.leftMargin = UIUtils.dp2px(mActivity, 20)
                }

                linear_btn.addView(button, layoutParams)
            }
        }
    }
}
