/*
 * Shows a paged list of followed authors on top of BaseRefreshWithFooterFragment. initConfig sets
 * the endpoint, adapter, page size, cursor mode and Gson response type. requestOK and requestError
 * then handle each result. Clicking an item opens its scheme with the position appended and
 * REQUEST_CODE_ITEM as the request code. The returned result is only logged. Empty results turn
 * into an empty-state view, and network errors show a retry view that clears the list and reloads.
 */
package com.zendemex.health.ui.me

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.ixrorel.basic.log.Log
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseRefreshWithFooterFragment
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.health.adapter.FollowAdapter1
import com.zendemex.health.bean.UniversityAuthorBean
import app.util2.UrlRouter
import app.util2.init

class FollowFragment : BaseRefreshWithFooterFragment<UniversityAuthorBean>() {

    /**
     * Only logs the returned position and focus flag, which default to -1 and false when absent;
     * the list is left unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_ITEM == requestCode && data != null) {
                val pos = data.getIntExtra("position", -1)
                val isTrue = data.getBooleanExtra("focus", false)
                Log.d("mylog", "pos is $pos  focus is $isTrue")
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // While the base class's loadingComplete flag is false, each resume issues a refreshing
        // request.
        if(!loadingComplete){
            onRequestData(true)
        }
    }

    override fun initConfig() {
        // 设置请求路径
        requestPath = "/zendemex/follows/getFollows"
        // 设置适配器
        mAdapter = FollowAdapter1(context)
        // 设置每页显示的条数
        pageSize = 10
        // 是否开启游标模式
        useCursor = true
        // 设置返回值类型
        responseType = FollowListType().type
    }

    /**
     * Existing overlay views are cleared first, so only the network-error view shows; its retry
     * empties the adapter and requests again with refresh set.
     */
    override fun netWorkError() {
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                .clearViews()
        // 显示网路异常窗口
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                .showNetworkError { // 刷新列表
                    mAdapter.clear()
                    mAdapter.notifyDataSetChanged()
                    onRequestData(true)
                }
    }

    override fun initView(v: View) {
        super.initView(v)
        // 初始化RecycleView
        requireView().findViewById<RecyclerView>(R.id.recy_list).init(mActivity, mAdapter)

        // The item position is used both for the lookup and for the position appended to the
        // scheme.
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.items[position] as UniversityAuthorBean
            if (null != bean.scheme && "" != bean.scheme && "null" != bean.scheme) {
                UrlRouter.getInstance().openSchemeFromActivity(requireActivity(), bean.scheme + "&position=" + position, REQUEST_CODE_ITEM)
            }
        }
    }

    /**
     * On refresh, an empty page is routed to requestError to show the empty state; otherwise the
     * adapter is cleared and refilled from mNewData rather than from list. On load-more, an empty
     * page changes nothing.
     */
    override fun requestOK(list: MutableList<UniversityAuthorBean>?) {
        if (refreshing) {
            if (null == list || list.isNullOrEmpty()) {
                requestError(null)
            } else {
                mAdapter.clear()
                (mAdapter as FollowAdapter1).updateList(mNewData)
            }
        } else {
            if (null == list || list.isEmpty()) {
            } else {
                (mAdapter as FollowAdapter1).updateList(mNewData)
            }
        }
    }

    /**
     * With the footer on, the empty state appears only when itemCount is at most 2, and the footer
     * is also turned off. Without the footer the limit is 1. Larger lists are kept, with only the
     * overlay cleared.
     */
    override fun requestError(msg: String?) {
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                .clearViews()
        if (mAdapter.isFooterEnabled) {
            if (mAdapter.itemCount <= 2) {
                mAdapter.setFooterEnabled(false)
                mAdapter.clear()
                mAdapter.notifyDataSetChanged()
                requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                        .showEmptyWithIcon(
                                "暂时没有数据～",
                                R.drawable.list_not
                        )
            }
        } else if (mAdapter.itemCount <= 1) {
            mAdapter.clear()
            mAdapter.notifyDataSetChanged()
            requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation)
                .showEmptyWithIcon(
                    "暂时没有数据～", R.drawable.list_not
                )
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_base_list
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The TypeToken subclass keeps the nested generic type at runtime so Gson can parse the paged
     * response.
     */
    private class FollowListType : TypeToken<ResponseBean<ResponseDataBean<UniversityAuthorBean>>>()

    companion object {
        /**
         * 每一个item点击跳转的请求码
         */
        const val REQUEST_CODE_ITEM = 1011
    }
}
