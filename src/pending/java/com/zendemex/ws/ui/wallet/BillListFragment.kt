package com.zendemex.ws.ui.wallet

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.util.HealthLog
import com.zendemex.health.data.item.Card147DataItem as Card147Item
import app.util2.CardDataFactory
import app.util2.UrlRouter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.health.base.HealthCardFragment

/**
 * Each reload replaces the whole card list. Only Card147Item entries get a click action and an
 * adapter reference.
 */
class BillListFragment: HealthCardFragment() {

    private fun setupRecyclerView() {
        getRecyclerView()?.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = getAdapter()
        }
    }

    override fun createView(v: View) {
        super.createView(v)

        setupRecyclerView()
    }

    fun reloadWithParams(requestParams: Map<String, String>) {
        // Clears the next-load id so this request starts from the first page rather than
        // continuing a load-more chain.
        requestParams?.run {
            forEach {
                HealthLog.error("zdlog--","mRequestParams  000  key ${it.key} vale ${it.value}")
            }
            setNextLoadId(null)
        }
        // Unlike loadWithParams, no params are passed here.
        loadCardData(normalState = true, loadMore = false)
    }

    fun loadWithParams(requestParams: Map<String, String>) {
        requestParams?.run {
            forEach {
                HealthLog.error("zdlog--","mRequestParams  000  key ${it.key} vale ${it.value}")
            }
            setNextLoadId(null)
        }
        loadCardData(normalState = true, loadMore = false,params = requestParams)
    }

    /**
     * Both branches rebuild the list from scratch. They differ only in the last flag passed to
     * submitList.
     */
    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?, normalState: Boolean) {
        if (normalState) {
            getCardDataList().clear()
            // skip cards that carry no item
            val filterList = data.filter {
                it.getSingleItem() != null
            }
            getCardDataList().addAll(CardDataFactory.createCardItems2(filterList, "\u8d26\u5355\u5217\u8868"))
          // Card147Item needs the shared adapter and a click handler that opens the tapped URL
          // through UrlRouter.
          for (item in getCardDataList()) {
                if (item is Card147Item) {
                    item.setClickItemAction {
                        UrlRouter.getDefault().openUrl(requireActivity(), it)
                    }
                    item.setAdapter(getAdapter())
                }
            }
            getAdapter().submitList(getCardDataList(), true, true)
        } else {
            // Same null-item filter as the normalState branch.
            val filterList = data.filter {
                it.getSingleItem() != null
            }
            val itemList = CardDataFactory.createCardItems2(filterList, "\u8d26\u5355\u5217\u8868")
            for (item in itemList) {
                if (item is Card147Item) {
                    item.setClickItemAction {
                        UrlRouter.getDefault().openUrl(requireActivity(), it)
                    }
                    item.setAdapter(getAdapter())
                }
            }

            getCardDataList().clear()
            getCardDataList().addAll(itemList)
            getAdapter().submitList(getCardDataList(), true, false)
        }
    }

    companion object {
        fun newInstance(path: String, originUrl: String): BillListFragment {
            val fragment = BillListFragment()
            val bundle = Bundle()
            bundle.putString("key_path", path)
            bundle.putString("originUrl", originUrl)
            // Set as fragment arguments so the values survive the system recreating the fragment.
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }


}
