/*
 * Shows a paged list of interest groups in a fragment. initConfig sets the endpoint, adapter, page
 * size and response type. initView reads the type argument and wires the list. addParamsByPage
 * sends that type as the status parameter on each page request. The request callbacks then fill
 * the adapter or switch the placeholder overlay between the loading, network error and empty
 * states.
 */
package com.zendemex.health.ui.circle

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.utils.UIUtils
import com.zendemex.base.BaseRefreshFragment
import com.zendemex.base.network.FormTask
import com.zendemex.base.view.AutoClearAnimationFrameLayout
import com.zendemex.health.R
import com.zendemex.health.adapter.RecommendJoinAdapter
import com.zendemex.health.bean.HobbyBean
import com.zendemex.health.widget.VerticalDecoration

/** 兴趣圈列表
 **/
class HobbyGroupListFragment2: BaseRefreshFragment<HobbyBean>() {

    /**
     * Defaults to 1 and is replaced from the arguments in initView; Bundle.getInt gives 0 when
     * arguments exist but lack the type key.
     */
    private var type=1;

    override fun initLayout(): Int {
        return R.layout.fragment_base_list
    }

    override fun initConfig() {
        path = "/group/app/getGroupRecommendByRand"
        mAdapter = RecommendJoinAdapter(context,4)
        pageSize=10

        pagedMode = true
        // The body is parsed through HobbyGroupListTypeToken, so it is read as a ResponseBean
        // wrapping a ResponseDataBean of HobbyBean.
        responseType =  HobbyGroupListTypeToken().type
    }

    override fun netWorkError() {
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clearViews()
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showNetworkError(View.OnClickListener {
            // The adapter is emptied before onRequestData(true), so old rows are gone before the
            // retried request fills the list.
            mAdapter.clear()
            onRequestData(true)
        })
    }

    override fun addParamsByPage(formTask: FormTask<*>) {
        // The base parameters are added first; status then carries the type from the arguments,
        // for example "2" for a fragment created with type 2.
        super.addParamsByPage(formTask)
        formTask.addParams("status", type.toString())
    }

    override fun initView(v: View) {
        super.initView(v)
        this.arguments?.let {
            type = it.getInt("type")
        }

        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showLoading()
        val recyRecy = requireView().findViewById<RecyclerView>(R.id.recy_list)
        recyRecy.layoutManager =
            LinearLayoutManager(mActivity)
        recyRecy.addItemDecoration(
            VerticalDecoration(
                UIUtils.dp2px(
                    recyRecy.context,
                    10
                )
            )
        )
        recyRecy.adapter = mAdapter
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(viewType: Int, itemView: View, position: Int) {
                // The detail screen receives the clicked row's id, looked up from the adapter by
                // position.
                HobbyDetailActivity.startHobbyDetail(mActivity, mAdapter.getItem(position).id)
            }
        })
    }

    override fun requestOK(list: MutableList<HobbyBean>?) {
        mAdapter.setOrAppendItems(refreshing,list)
        // Items reach the adapter first, and only then is the loading or error overlay cleared to
        // reveal the list.
        requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).clearViews()
    }

    override fun requestError(msg: String?) {
        // The empty state shows only when nothing is loaded, so a failed later page leaves earlier
        // rows in place; msg is not displayed.
        if (!mAdapter.hasItems())
            requireView().findViewById<AutoClearAnimationFrameLayout>(R.id.autoclearanimation).showEmptyWithIcon("暂时没有数据～", R.drawable.list_not)
    }
}
