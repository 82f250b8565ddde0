/*
 * Shows one tab of the user's psychology test orders, filtered by a single order status, as a
 * paged list. It shows a banner card instead when the first page comes back empty. Each view model
 * result goes through the psychologyList observer: a null mCursor marks a first page that replaces
 * mDataSets, and later pages are appended. An empty later page adds one end-of-list footer.
 * Tapping an item records its position and scale id, then opens its scheme. On the next resume
 * only that test's status is fetched, and its row is updated or removed.
 */
package com.zendemex.health.ui.me.psychology

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixrorel.basic.cache.UserDefaults
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.health.bean.BannerSchoolBean
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.bean.TestStatusBean
import app.health.card.FooterItem
import app.health.card.PsychologyItem
import com.zendemex.health.health_ui.base.HealthRefreshFragment
import app.health.item.HealthDataItem
import com.zendemex.health.ui.me.mypsycholog.MyPsychologListActivity
import com.zendemex.health.ui.me.vm.MyPsychologyListViewModel
import app.util2.CardDataFactory
import app.util2.UrlRouter

class MyPsychologyListFragment : HealthRefreshFragment<MyPsychologyListViewModel>() {

    private var mAddFooter: Boolean = false
    private var mScaleId: String? = null
    /**
     * The status this tab filters by. It is sent with every list request and compared with the
     * status returned for an opened test. It falls back to "2" when the argument is absent.
     */
    private val mOrderStatus: String by lazy {
        requireArguments().getString(ORDER_STATUS_KEY, "2")
    }

    /**
     * Tab index written to UserDefaults under "position" just before an item's scheme is opened.
     */
    private val mCurrentPosition: Int by lazy {
        requireArguments().getInt(
            CURRENT_POSITION_KEY,
            0
        )
    }

    override fun onAttach(context: Context) {
        willLazyInit(true)
        super.onAttach(context)
    }

    override fun onResume() {
        super.onResume()
        // -1 means no item has been opened since the last reset, so the whole list reloads.
        // Otherwise only the opened test's status is requested, and the rest of the list stays as
        // it is.
        if (mOperatePos == -1) {
            refresh()
        } else {
            mViewModel.getTestStatus(mScaleId, false)
        }
    }

    /**
     * Index into mDataSets of the last tapped item, or -1 when there is none. Refresh, load-more
     * and a matched status result each set it back to -1.
     */
    private var mOperatePos = -1

    companion object {
        const val ORDER_STATUS_KEY = "order_status"
        const val CURRENT_POSITION_KEY = "current_position"
        /**
         * Kept in the companion rather than in arguments, so every instance shares the banners
         * passed to the most recent newInstance call.
         */
        private var sBannerList: List<BannerSchoolBean>? = null
        fun newInstance(
            orderStatus: String,
            position: Int,
            bannerList: List<BannerSchoolBean>?
        ): MyPsychologyListFragment {
            sBannerList = bannerList
            return MyPsychologyListFragment().apply {
                arguments = Bundle().apply {
                    putString(ORDER_STATUS_KEY, orderStatus)
                    putInt(CURRENT_POSITION_KEY, position)
                }
            }
        }
    }


    override fun initViewModelAction() {
        super.initViewModelAction()
        // Any refresh-state emission stops both the refresh and the load-more indicators.
        mViewModel.refreshState.observe(this, Observer {
            mRefreshLayout?.finishLoadMore()
            mRefreshLayout?.finishRefresh()
        })
        mViewModel.psychologyList.observe(
            this,
            Observer<ResponseDataBeanInt<TestListBean>> {
                // A null cursor means this result answers a first-page request, because
                // refreshByOutSide clears it. An empty first page shows the banner, while an empty
                // later page only adds the footer.
                if (mCursor == null) {
                    if (it == null || it.list == null || it.list.isNullOrEmpty()) {
                        setEmptyData()
                    } else {
                        mCursor = it.cursor
                        mHaveMore = it.haveMore
                        setUpData(it.list, true)
                    }
                } else {
                    if (it == null || it.list == null || it.list.isNullOrEmpty()) {
                        addFooter()
                    } else {
                        mCursor = it.cursor
                        mHaveMore = it.haveMore
                        setUpData(it.list, false)
                    }
                }
            })

        mViewModel.testStatusBean.observe(this, Observer {
            // The literal text "null" is treated like a missing status, so nothing changes.
            if (it != null && !it.status.isNullOrEmpty() && "null" != it.status) {
                // A matching status means the test still belongs in this tab, so its row is
                // refreshed. A different status means it has left the tab.
                if (it.status == mOrderStatus) {
                    refreshOrDelItem(it, true)
                } else {
                    //删除此条数据
                    refreshOrDelItem(it, false)
                }
            }
        })
    }


    override fun loadData() {

    }

    private fun initRecyclerView() {
        mAdapter = PsychologyAdapter(requireContext())
        val recyclerView = mRecyclerView
        if (recyclerView != null) {
            recyclerView.visibility = View.VISIBLE
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = mAdapter
            mAdapter.replaceAll(mDataSets, true, true)
        }
    }


    /**
     * Clears paging, footer and operate state, then asks for the first page. Since mCursor is null
     * here, the observer replaces the list.
     */
    fun refreshByOutSide() {
        mOperatePos = -1
        mCursor = null
        mAddFooter = false
        mRefreshLayout?.setEnableLoadMore(true)
        mViewModel.getMyPsychologyList(mCursor, mOrderStatus)
    }

    private fun setUpData(itemList: List<TestListBean>?, refresh: Boolean) {
        // When refresh is true the old items are cleared even if itemList is empty. In that case
        // the early return leaves the adapter unsynced.
        if (refresh) {
            mDataSets.clear()
        }
        if (itemList.isNullOrEmpty()) {
            return
        }
        val allItem = CardDataFactory.createDataItems(itemList, "我的咨询", 0)
        allItem.forEach { item ->
            if (item is PsychologyItem) {
                item.addAction { bean, position ->
                    mOperatePos = position
                    mScaleId = bean.ext.scaleId
                    UserDefaults.getInstance().setValue("position", mCurrentPosition)
                    UrlRouter.getInstance().openSchemeForResult(
                        requireActivity(),
                        bean.scheme, MyPsychologListActivity.REQUEST_CODE_REFRESH
                    )
                }
            }
        }
        mDataSets.addAll(allItem)
        (mAdapter as PsychologyAdapter).updateList(mDataSets)
    }

    private fun setEmptyData() {
        // The banner list is wrapped as a single element, so the factory is given one entry with
        // type 1. sBannerList may be null.
        val items = mutableListOf<List<BannerSchoolBean>?>()
        items.add(sBannerList)
        mDataSets.clear()
        mDataSets.addAll(
            CardDataFactory.createDataItems(
                items,
                "我的咨询",
                1
            )
        )
        mAdapter.replaceAll(mDataSets, true, true)
    }

    private fun refreshOrDelItem(bean: TestStatusBean, refresh: Boolean) {
        // Guards against a stale index, for example after a refresh shortened the list. The scale
        // id check below confirms that the row still holds the opened test. mOperatePos is reset
        // only on a match.
        if (mOperatePos in 0 until mDataSets.size) {
            val item = mDataSets[mOperatePos] as HealthDataItem<*, *>
            if (item.data != null) {
                val itemBean = item.data!! as TestListBean
                if (itemBean.ext.scaleId == bean.scaleId) {
                    if (refresh) {
                        itemBean.ext.interruptTime = bean.interruptTime
                        // The row index is looked up in the adapter's own dataSets rather than
                        // reusing mOperatePos.
                        mAdapter.notifyItemChanged(mAdapter.dataSets.indexOf(item))
                    } else {
                        mAdapter.detachItem(item)
                        mDataSets.remove(item)
                    }
                    mOperatePos = -1
                }
            }
        }
    }

    private fun refresh() {
        refreshByOutSide()
    }

    private fun addFooter() {
        // Keeps a second footer from being added. Load-more is also disabled until
        // refreshByOutSide clears this flag.
        if (mAddFooter) {
            return
        }
        mRefreshLayout?.setEnableLoadMore(false)
        mAddFooter = true
        val footerItem = FooterItem("已全部加载完毕", Color.TRANSPARENT).also {
            mDataSets.add(it)
        }
        mAdapter.addItems(listOf(footerItem))
    }

    override fun initData() {

    }

    override fun createView(view: View) {
        mOperatePos = -1
        mRefreshLayout?.setOnRefreshListener {
            refresh()
        }
        mRefreshLayout?.setOnLoadMoreListener {
            mOperatePos = -1
            // The next page is requested only if the list has items and the server reported more.
            // Otherwise the footer is added when there is no more data, and the indicator is
            // stopped.
            if (mDataSets.isNotEmpty() && mHaveMore) {
                mViewModel.getMyPsychologyList(mCursor, mOrderStatus)
            } else {
                if (!mHaveMore) {
                    addFooter()
                }
                mRefreshLayout?.finishLoadMore()
            }
        }
        initRecyclerView()
    }


}
