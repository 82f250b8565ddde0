/*
 * Shows a paged card list through ICommonCardActivity and refreshes one psychological-test card
 * after the user comes back from that test's report page. initConfig supplies the Gson response
 * type and the adapter. onLoadDataSuccess adds expand widgets, hands the filtered page to the
 * adapter and registers the test-click handler. That handler stores mScaleId and opens the report
 * scheme with REQUEST_CODE_SCALE. A RESULT_OK return with that code runs getTestStatus, which asks
 * for the stored scale's status and patches the matching CODE_122 card in place. Login events
 * reload the list from the first page.
 */
package com.zendemex.health.ui.me.coupon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.base.bean.CommonPageBean
import app.config.AppConstants
import app.health.util.HealthLog
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.base.ICommonCardActivity
import com.zendemex.health.bean.PsyTestItemBean
import com.zendemex.health.bean.TestStatusBean
import com.zendemex.health.bean.event.LoginStateEvent
import app.request.TestStatusRequest
import com.zendemex.health.ui.common.adapter.ICommonAdapter
import app.util2.GsonUtils
import app.util2.UrlRouter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type

class MyCouponChildListActivity : ICommonCardActivity<CommonCardBean<Any>>() {

    companion object {
        /**
         * Tags the report-scheme launch so onActivityResult can tell its return apart from other
         * results.
         */
        const val REQUEST_CODE_SCALE = 0x3F4
    }

    /**
     * Written by the test-click listener and read later by getTestStatus; it is the only link
     * between the click and the status request.
     */
    private var mScaleId: String? = null
    private var mIsSearch = false

    override fun initConfig() {
        // A TypeToken is needed because generic type arguments are erased at runtime, so the
        // parser gets the full nested response type this way.
        mJsonTypeToken = object : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>() {}.type
        mAdapter = ICommonAdapter(this)
    }

    override fun initView() {
        super.initView()
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycle_list).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recycle_list).adapter = mAdapter
    }

    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?) {
        // CODE_106 cards get their expand widget before the page reaches the adapter.
        data.forEach {
            if (it.cardType == AppConstants.EventCodes.CODE_106) {
                addExpandWidget(it)
            }
        }
        // isFirstPage() decides whether the adapter's items are replaced or the page is appended.
        mAdapter?.setOrAppendItems(isFirstPage(), filterList(data))
        (mAdapter as ICommonAdapter).setOnTestItemClickListener { scaleId, reportScheme ->
            mScaleId = scaleId
            UrlRouter.getInstance()
                .openSchemeForResult(this@MyCouponChildListActivity, reportScheme, REQUEST_CODE_SCALE)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun addListener() {
        findViewById<TopNavigationWidgets>(R.id.toolbar).getBackButton().setOnClickListener {
            finish()
        }
    }

    private fun getTestStatus() {
        val request = TestStatusRequest()
        request.addParams("scaleId", mScaleId)
        // The call's disposable goes into disposables, so it is tracked with the activity's other
        // requests.
        disposables.add(HttpTool.start(request, object : Response<TestStatusBean> {
            override fun onSuccess(bean: TestStatusBean?) {
                if (bean == null) return
                val cards = mAdapter?.items as List<CommonCardBean<Any>>
                if (cards.isNullOrEmpty()) return
                for ((index, cardBean) in cards.withIndex()) {
                    if (cardBean.cardType == AppConstants.EventCodes.CODE_122) {
                        // Each card's item is parsed back into PsyTestItemBean objects with Gson,
                        // using this list type.
                        val type: Type = object : TypeToken<List<PsyTestItemBean?>?>() {

                        }.type
                        val list = GsonUtils.parseWithType(
                            cardBean.item,
                            type
                        ) as List<PsyTestItemBean>
                        // Only the first test in the card's item list is checked. The response
                        // scaleId is compared against the card's id, and on a match that card
                        // alone is redrawn.
                        if (bean.scaleId == list[0].scaleId) {
                            // The status arrives as a string and is stored as an Int; a null
                            // status stays null through ?.
                            list[0].status = bean.status?.toInt()
                            list[0].reportScheme = bean.reportScheme
                            // The parsed list is written back into the card so the next bind shows
                            // the new status and report scheme; notifyItemChanged redraws only
                            // that row.
                            cardBean.item = list
                            mAdapter?.notifyItemChanged(index)
                        }

                    }
                }
            }

            // On failure the list is left as it was, and only a log line is written.
            override fun onFailure(code: Int, msg: String?) {
                HealthLog.error("somao--", "error  $msg")
            }
        }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the report scheme triggers the refresh; a cancelled return
        // leaves the card unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCALE) {
            getTestStatus()
        }
    }

    /**
     * EventBus delivers this on the main thread, so requestData and the view updates it leads to
     * run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(loginStateEvent: LoginStateEvent) {
        if (LoginStateEvent.isLoginSuccess(loginStateEvent.state)) {
            requestData(true)
        }
        if (1 == loginStateEvent.state) {
            requestData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        // INVISIBLE hides the tag row but keeps its layout space, so the list below does not
        // shift.
        if (mIsSearch)
            findViewById<ViewGroup>(R.id.list_tags).setVisibility(View.INVISIBLE);
    }
}
