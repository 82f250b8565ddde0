/*
 * Shows a listener's chat-talk booking screen, lets the user pick a duration in ten-minute steps
 * and passes that choice to the payment screen. initView stores the doctorId extra that start puts
 * in, and getDetailData sends it to fetch the details. setDetailView then stores the first
 * service's start duration, start price and step price, and wires the buttons. count holds the
 * extra ten-minute steps, and setPrice redraws minutes and total from it. An event of type 10010
 * carrying "4" closes the screen.
 */
package com.zendemex.health.ui.home.chattalk

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import app.http.task.ParsedTask
import app.util2.UrlTracker
import app.util2.setTextStyle
import app.util2.toPrice
import app.util2.toStringPrice
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.Button
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.ConsultantHomeBean
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.ui.WebActivity
import com.zendemex.health.ui.home.pay.PayActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReserveChatTalkPayActivity : IActivity() {

    companion object {
        fun start(context: Context, doctorId: String){
            context.startActivity(Intent(context, ReserveChatTalkPayActivity::class.java).apply {
                putExtra("doctorId", doctorId)
            })
        }
    }

    private var mStartPrice = 0.0
    private var mSinglePrice = 0.0

    /**
     * Sent to PayActivity and compared with the event object in onReceivedEvent, so both places
     * rely on the same "4".
     */
    private var mServiceId = "4"

    /**
     * Extra ten-minute steps above the start duration, kept within 0..maxCount by the add and
     * reduce buttons.
     */
    private var count = 0
    private var maxCount = 0
    /**
     * Held in milliseconds; every minute label divides it by 60000.
     */
    private var mStartDuration = 0L

    private var mDoctorId = ""
    override fun initLayout(): Int {
        return R.layout.activity_reserve_pay_chattalk
    }

    override fun onRequestData() {
        getDetailData()
    }

    private fun getDetailData() {
        showLoadingDialog()
        val task =
            ParsedTask<ConsultantHomeBean>("/zendemex/talk/getTalkerDetails", object : TypeToken<ResponseBean<ConsultantHomeBean>>() {}.type)
        task.addParams("doctorId", mDoctorId)
        disposables.add(HttpTool.start(task, object : Response<ConsultantHomeBean> {
            override fun onSuccess(bean: ConsultantHomeBean?) {
                // A null bean leaves the views and buttons unset, but the dialog is still
                // dismissed.
                bean?.let { setDetailView(it) }
                dismissDialog()
            }

            override fun onFailure(code: Int, message: String?) {
                UIToast.show(currentActivity, message)
                dismissDialog()
            }

        }))
    }



    private fun setPrice (){
        // Example: a start duration of 1,800,000 ms with count 2 shows 30 + 20 = 50分钟, and the
        // price shows startPrice + 2 × singlePrice.
        findViewById<TextView>(R.id.tv_minute).text = "${mStartDuration.div(60000) + count * 10}分钟"
        findViewById<TextView>(R.id.tv_price).text = toStringPrice(mStartPrice + count * mSinglePrice)
    }

    private fun setDetailView(bean : ConsultantHomeBean){
        val consultantVo = bean.consultantVo
        // Only the first service's price info is read, and each !! requires that entry and its
        // fields to be present.
        mStartDuration = bean.consultingServiceVoList?.get(0)?.priceInfo?.startDuration!!
        mStartPrice = bean.consultingServiceVoList[0].priceInfo?.startPrice!!
        mSinglePrice = bean.consultingServiceVoList[0].priceInfo?.price!!
        findViewById<SimpleDraweeView>(R.id.iv_img).setImageURI(consultantVo.covers?.get(0)?.image)
        findViewById<TextView>(R.id.tv_title).text = consultantVo.nickName
        findViewById<TextView>(R.id.tv_minute).text = "${mStartDuration/60000}分钟"
        findViewById<TextView>(R.id.tv_single_price).setTextStyle(this)
        findViewById<TextView>(R.id.tv_price).setTextStyle(this)
        findViewById<TextView>(R.id.tv_single_price).toPrice(mSinglePrice)
        findViewById<TextView>(R.id.tv_price).toPrice(mStartPrice)
        // Number of steps that still fit in 120 minutes, e.g. a 30-minute start gives (7,200,000 −
        // 1,800,000) / 600,000 = 9. Integer division drops a partial step.
        maxCount = ((120 * 60 * 1000 - mStartDuration) / (10 * 60 * 1000)).toInt()

        findViewById<Button>(R.id.btn_pay).setOnClickListener {
            // Total ten-minute units including the start duration, e.g. a 30-minute start with
            // count 2 gives 3 + 2 = 5, sent to PayActivity as "5". A start duration that is not a
            // whole number of ten-minute units is truncated here.
            val tenMinuteUnits = (count + (mStartDuration / (10 * 60 * 1000)).toInt())
            val map = HashMap<String, Any>()
            map["business_id"] = mDoctorId
            map["business_name"] = consultantVo.nickName //商品名称
            map["business_type"] = "倾诉"  //商品类目
            map["consult_type"] = "聊天倾诉"
            map["unit_price"] = mSinglePrice //商品单价
            map["unit_duration"] = mStartDuration / 60000 // 商品时长单位（分钟）
            // Total minutes derived from the units, e.g. 5 units report 50.
            map["service_duration"] =  tenMinuteUnits*10L // 商品时长单位（分钟）
            map["original_order_price"] = mStartPrice //原始订单价格
            UrlTracker.trackEvent("PayButtonClick",map)
            PayActivity.startForDoctorCount(this,mServiceId, mDoctorId , tenMinuteUnits.toString())
        }
        findViewById<ImageView>(R.id.btn_add).setOnClickListener {
            // This upper bound keeps the total at or below 120 minutes.
            if (count<maxCount){
                count += 1
                setPrice()
            } else {
                UIToast.show(this,"单次最多购买120分钟")
            }
        }
        findViewById<ImageView>(R.id.btn_reduce).setOnClickListener {
            // count never drops below 0, so the duration never falls under the start duration.
            if (count>0){
                count -= 1
                setPrice()
            } else {
                UIToast.show(this,"不得低于该倾听者起售时长")
            }
        }
    }


    override fun initView() {
        intent.getStringExtra("doctorId")?.let {
            mDoctorId = it
        }
        findViewById<TextView>(R.id.tv_xieyi).setOnClickListener {
            startActivity(
                Intent(
                    this,
                    WebActivity::class.java
                ).apply {
                    // The agreement page URL comes from the remote config at click time.
                    putExtra("url", CurrentData.remoteConfig().get().basic.serviceUrl)
                    putExtra("title", "聊天倾诉服务协议")
                    putExtra("html_title", true)
                })
        }
    }


    /**
     * Runs on the main thread. Only type 10010 whose object's text equals the service id "4"
     * finishes the screen; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedEvent(eventBusBean: EventBusBean) {
        when(eventBusBean.type) {
            10010 -> {
                if (eventBusBean.`object`.toString() == "4") {
                    finish()
                }
            }
        }
    }
}
