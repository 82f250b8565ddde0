/*
 * Shows a paged list of the courses the user has joined and reloads it when a course screen
 * returns a result or a matching event arrives. initConfig sets the endpoint, adapter, page size
 * and response type used by the IRefreshActivity2 base class. Loaded pages come back through
 * requestOK, and failures come back through netWorkError or requestError. Those callbacks fill the
 * adapter or switch the autoclearanimation view between its loading, error and empty states.
 */
package com.zendemex.health.ui.me

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.AppConstants
import app.util2.UrlRouter
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.utils.UIUtils
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.util.SmartUtil
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.health.R
import com.zendemex.health.adapter.MySchoolAdapter
import com.zendemex.health.base.IRefreshActivity2
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.MyClassBean
import com.zendemex.health.widget.VerticalDecoration
import kotlinx.android.synthetic.main.activity_base_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的课程
 */
class MySchoolActivity : IRefreshActivity2<MyClassBean>() {
    /**
     * Keeps the full generic type of the response envelope so the page data can be parsed as
     * MyClassBean items; initConfig assigns it to responseType.
     */
    class MyClassTypeToken : TypeToken<ResponseBean<ResponseDataBeanInt<MyClassBean>>>()

    companion object {
        /**
         * Passed when an item's scheme is opened, so that onActivityResult can recognise the
         * result that comes back from that screen.
         */
        const val REQUEST_CODE = 1011
    }

    override fun initConfig() {
        // Endpoint for the joined-course list, fetched ten items per page as set below.
        path = "/cms/album/getAlbumMyJoin"
        mAdapter = MySchoolAdapter(this)
        pageSize = 10
        responseType = MyClassTypeToken().type
    }

    override fun netWorkError() {
        autoclearanimation.clearViews()
        // The retry clears the adapter before refresh(true), so the first page that comes back is
        // not added after stale items.
        autoclearanimation.showNetworkError { v ->
            mAdapter.clear()
            refresh(true)
        }
    }

    override fun requestError(msg: String?) {
        // The empty state is shown only when the list is blank; if earlier pages are already
        // listed, a failed request leaves them visible.
        if (!mAdapter.hasItems()) {
            autoclearanimation.showEmptyWithIcon("暂时没有数据～", R.drawable.list_not)
        }
    }

    override fun initView() {
        super.initView()
        toolbar.backButton.setOnClickListener { v -> finish() }
        toolbar.setTitle("我的课程")
        divider.visibility = View.VISIBLE
        autoclearanimation.showLoading()

        recy_list.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(VerticalDecoration(UIUtils.dp2px(context, 10)))
            adapter = mAdapter
        }
        (mAdapter as MySchoolAdapter).setOnSchoolItemClickListener(object : MySchoolAdapter.OnSchoolItemClickListener {
            override fun onItemClick(scheme: String) {
                UrlRouter.getInstance().openSchemeFromActivity(this@MySchoolActivity, scheme, REQUEST_CODE)
            }
        })
        fl_container.setPadding(0, SmartUtil.dp2px(6F), 0, 0)
    }

    override fun initLayout(): Int {
        return R.layout.activity_base_list
    }

    override fun requestOK(list: MutableList<MyClassBean>?) {
        // The refreshing flag decides whether this page replaces the current items or is appended
        // after them.
        mAdapter.setOrAppendItems(refreshing, list)
        autoclearanimation.clearViews()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK that answers REQUEST_CODE reloads the list; any other result leaves it
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            onRequestData()
        }

    }

    //收到对应事件后刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        // Reloads only for events whose type is 10010 and whose object equals
        // AppConstants.PAY_TYPE_ONE; every other event is ignored.
        if (eventBusBean.type == 10010 && eventBusBean.`object` == AppConstants.PAY_TYPE_ONE) {
            onRequestData()
        }
    }
}
