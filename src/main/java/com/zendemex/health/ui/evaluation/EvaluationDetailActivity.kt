/*
 * Shows the details of a single evaluation. On view setup it subscribes to the evaluation bus
 * channel with a sticky observer, and only the first bean delivered fills the avatar, nickname,
 * rating, content and date. Any empty text value, or one equal to the text "null", leaves the
 * matching view as the layout set it.
 */
package com.zendemex.health.ui.evaluation

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer

import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.OtherEvaluationBean
import com.zendemex.health.health_util.bus.RainDataBus
import com.zendemex.health.widget.MyRatingBar

import app.util2.FrescoImageUtils
import app.util2.TimeUtil

class EvaluationDetailActivity : IActivity() {
    // 只显示第一次收到的评价数据
    private var mAlreadySet = false
    companion object{
        const val EVALUATION_ITEM_KEY = "evaluation_item"
    }

    override fun initView() {
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle("评价详情")

        try {
            // The activity is the lifecycle owner, and each delivered bean is logged as JSON
            // before it is passed to setData.
            RainDataBus.instance.with<OtherEvaluationBean>(EVALUATION_ITEM_KEY).observeSticky(this@EvaluationDetailActivity, true, Observer<OtherEvaluationBean> { msg ->
                Log.d("mylog", "EvaluationItem--- ${Gson().toJson(msg)}")
                setData(msg)
            })
        }catch (e:Throwable){
            // A failure while subscribing is only logged, and the screen keeps its layout
            // defaults.
            Log.d("mylog", "评价详情解析失败--- ${Gson().toJson(e)}")
        }

    }
    private fun setData(bean:OtherEvaluationBean){
        if (mAlreadySet) return
        mAlreadySet = true
        bean.user?.let { user ->
            user.avatar.let {
                if (it.isNullOrEmpty() || it=="null") return@let
                // The !! throws if no WebP URL comes back, and the avatar is requested at 34 by
                // 34.
                val createWebpUrl = FrescoImageUtils.createWebpUrl(it)!!
                findViewById<SimpleDraweeView>(R.id.iv_avatar).controller = FrescoImageUtils.createController(this, createWebpUrl, 34, 34, false)
            }
            user.nickName.let {
                if (it.isNullOrEmpty() || it=="null") return@let
                findViewById<AppCompatTextView>(R.id.tv_name).text = it
            }
        }
        bean.score?.let {
            // Scores of zero or below are set as 0f, so -1 shows as 0 while 3 is set as 3f.
            if (it.toFloat() <= 0) findViewById<MyRatingBar>(R.id.rating_bar).setRating(0f)
            else findViewById<MyRatingBar>(R.id.rating_bar).setRating(it.toFloat())

        }
        // Allows up to 100 lines of text in the content view, whether or not content is then set.
        findViewById<AppCompatTextView>(R.id.tv_content).maxLines = 100
        bean.content.let {
            if (it.isNullOrEmpty() || it=="null") return@let
            findViewById<AppCompatTextView>(R.id.tv_content).text = it
        }
        bean.createTime?.let {
            // createTime is converted to a Long before formatting, and a blank or "null" result
            // leaves the date view unchanged.
            TimeUtil.formatTime(it.toLong(), 7).let { time ->
                if (time.isNullOrEmpty() || time == "null") return@let
                findViewById<AppCompatTextView>(R.id.tv_date).text = time
            }
        }


    }

    override fun initLayout(): Int {
        return R.layout.activity_evaluation_detail
    }

    override fun onRequestData() {
    }
}
