/*
 * Shows one coupon sub-list as a vertical card list. newInstance packs the source URL into the
 * fragment arguments, and createView wires the recycler view to an OrderListAdapter over the base
 * class's data list. Each successful load filters the beans and converts them to card items. A
 * refresh replaces the shared data list and the adapter items, while a later page appends to both.
 * The header's titleTop, when present, becomes the hosting activity's title.
 */
package com.zendemex.health.ui.me.coupon

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.health.R
import com.zendemex.health.base.HealthCardFragment
import com.zendemex.health.base.IFragmentReplaceActivity
import com.zendemex.health.ui.order.list.OrderListAdapter
import app.util2.CardDataFactory

/**
 * Fragment-我的优惠劵-子列表界面
 */
class MyCouponChildListFragment : HealthCardFragment() {
    companion object {
        fun newInstance(originUrl: String): MyCouponChildListFragment {
            val fragment = MyCouponChildListFragment()
            val args = Bundle()
            args.putString("originUrl", originUrl)
            fragment.arguments = args
            return fragment
        }
    }


    private fun bindRecyclerView() {
        getContentFrame()?.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.white, null))
        getRecyclerView()?.let { recyclerView ->
            setHealthAdapter(OrderListAdapter(requireContext()))
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // With no animator, the bulk setItems and addData updates redraw without item
            // animations.
            recyclerView.itemAnimator = null
            recyclerView.adapter = getListAdapter()
            (getListAdapter() as OrderListAdapter).updateList(getDataList())
        }
    }

    override fun createView(v: View) {
        super.createView(v)
        bindRecyclerView()
    }
    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?, refreshList: Boolean) {
        headInfo?.let {
            val titleTop = it.titleTop
            // The literal string "null" is rejected too, so it never appears as a title. Only a
            // host implementing IFragmentReplaceActivity receives the title.
            if (titleTop.isNullOrEmpty() == false && titleTop != "null") {
                if (activity is IFragmentReplaceActivity) (activity as IFragmentReplaceActivity).setTitle2(titleTop)
            }
        }
        val finalList: List<CommonCardBean<Any>> = filterList(data)
        // On refresh, the data list is cleared and refilled, and the adapter gets the whole list.
        // Otherwise only the new page's items are appended to both, keeping them in step.
        if (refreshList) {
            getDataList().apply {
                clear()
                addAll(CardDataFactory.createCardItems(finalList, "优惠券子列表"))
            }
            getListAdapter().setItems(getDataList(), true, true)
        } else {
            val addList = CardDataFactory.createCardItems(finalList, "优惠券子列表")
            getDataList().addAll(addList)
            getListAdapter().addData(addList, true)
        }
    }
}
