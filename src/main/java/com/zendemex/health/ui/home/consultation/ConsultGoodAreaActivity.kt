/*
 * Displays one evaluation that arrives as a JSON string in the "evaluation" intent extra, with no
 * network request of its own. initView parses it with Gson and fills the avatar, nickname, star
 * rating, text and date. It skips any field that is null, empty or the literal text "null". Any
 * exception while parsing or binding is caught and logged, which leaves the remaining views at
 * their layout defaults.
 */
package com.zendemex.health.ui.home.consultation

import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.OtherEvaluationBean
import app.util2.FrescoImageUtils
import app.util2.TimeUtil
import kotlinx.android.synthetic.main.activity_evaluation_detail.*

/**
 * 评价页
 */
class ConsultGoodAreaActivity : IActivity() {

    private var mOtherEvaluationBean: OtherEvaluationBean? = null

    override fun initLayout(): Int {
        return R.layout.activity_evaluation_detail
    }

    override fun onRequestData() {
    }

    override fun initView() {
        toolbar.setTitle("评价详情")

        try {
            val evaluation = intent.extras?.getString("evaluation")
            mOtherEvaluationBean = Gson().fromJson(evaluation, OtherEvaluationBean::class.java)
            mOtherEvaluationBean?.apply {
                user?.apply {//头像,昵称
                    if (!avatar.isNullOrEmpty() && avatar != "null") {
                        iv_avatar.controller = FrescoImageUtils.createController(this@ConsultGoodAreaActivity, FrescoImageUtils.createWebpUrl(avatar)!!, 34, 34, false)
                    }
                    if (!nickName.isNullOrEmpty() && nickName != "null") {
                        tv_name.text = nickName
                    }
                }
                // Scores at or below zero show an empty bar, so -1 becomes 0.0 stars, while 3.5 is
                // shown as given.
                score?.let { //评价星级
                    it.toFloat().let { score ->
                        if (score <= 0) {
                            rating_bar.rating = 0.0f
                        } else {
                            rating_bar.rating = score
                        }
                    }
                }
                //评价详情
                if (!content.isNullOrEmpty() && content != "null") {
                    tv_content.text = content
                }
                //评价时间
                createTime?.let {
                    val date = TimeUtil.formatTime(it.toLong(), 7)
                    if (!date.isNullOrEmpty() && date != "null") {
                        tv_date.text = date
                    }
                }
            }
        } catch (e: Throwable) {
            // The exception is serialized with Gson only for the debug log, and nothing is shown
            // to the user.
            Log.d("mylog", "评价详情解析失败--- ${Gson().toJson(e)}")
        }
    }

}
