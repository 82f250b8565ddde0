/*
 * Lists joined groups from /group/app/getMyJoinGroup in an activity. initLayout sets the request
 * path, adapter, page size and response type before it returns the layout. initView wires the
 * toolbar and the list. The request callbacks fill the adapter or switch the placeholder between
 * the loading, network error and empty states. Unlike the interest group fragment, it adds no
 * status parameter and reads a plain list response.
 */
package com.zendemex.health.ui.circle

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.base.widgets.TopNavigationWidgets
import com.zendemex.health.R
import com.zendemex.health.adapter.RecommendJoinAdapter
import com.zendemex.health.base.IRefreshActivity
import com.zendemex.health.bean.HobbyBean
import com.zendemex.health.widget.VerticalDecoration

/** 我加入的圈子
 **/
class MyJoinListActivity: IRefreshActivity<HobbyBean>() {

    override fun initView() {
        super.initView()
        findViewById<TopNavigationWidgets>(R.id.toolbar).backButton.setOnClickListener(View.OnClickListener {
            finish()
        })
        findViewById<TopNavigationWidgets>(R.id.toolbar).setTitle("我加入的圈子")

        // Loading stays visible until requestOK clears it or an error callback replaces it.
        findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showLoading()
        val recyRecy = findViewById<RecyclerView>(R.id.recy_list)
        recyRecy.layoutManager =
            LinearLayoutManager(recyRecy.context)
        recyRecy.addItemDecoration(
            VerticalDecoration(
                UIUtils.dp2px(
                    recyRecy.context,
                    10
                )
            )
        )
        // mAdapter was assigned in initLayout, so this line relies on initLayout having run before
        // initView.
        recyRecy.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(viewType: Int, itemView: View, position: Int) {
                HobbyDetailActivity.startHobbyDetail(mActivity, mAdapter.getItem(position).id)
            }
        })
    }

    override fun initLayout(): Int {
        // The request settings are assigned here, before the layout is returned, because initView
        // reads mAdapter when attaching it to the list.
        requestPath = "/group/app/getMyJoinGroup"
        mAdapter = RecommendJoinAdapter(this,3)
        pageSize=10

        // Parsed as a ResponseBean holding a bare List of HobbyBean, without the ResponseDataBean
        // wrapper the fragment uses.
        responseType =  MyJoinListTypeToken().type

        return R.layout.activity_base_list
    }

    override fun netWorkError() {
        findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clearViews()
        findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showNetworkError(View.OnClickListener {
            // The adapter is cleared before refreshData(true), which keeps stale rows out of the
            // reloaded list.
            mAdapter.clear()
            refreshData(true)
        })
    }

    override fun requestOK(list: MutableList<HobbyBean>?) {
        // isRefresh is forwarded together with the page, and the overlay is cleared only after the
        // items are set.
        mAdapter.setOrAppendItems(isRefresh,list)
        findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clearViews()
    }

    override fun requestError(msg: String?) {
        // A failure shows the empty icon only when nothing was loaded; msg itself is never shown.
        if (!mAdapter.hasItems())
            findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showEmptyWithIcon("暂时没有数据～", R.drawable.list_not)
    }

}
