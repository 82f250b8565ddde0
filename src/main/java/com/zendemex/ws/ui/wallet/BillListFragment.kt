/*
 * Shows a vertical list of bill cards on top of HealthCardFragment, which supplies the recycler
 * view, the list adapter, the shared data list and the card loading. Both load methods clear the
 * cursor and call loadCardData, and the results come back through onLoadDataSuccess. There, cards
 * without an item are dropped, the rest are turned into list items by CardDataFactory, each
 * Card147Item is wired to open URLs through UrlRouter, and the list is handed to the adapter.
 */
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

class BillListFragment: HealthCardFragment() {

    /**
     * Does nothing when getRecyclerView returns null; it runs from createView only after
     * super.createView has finished.
     */
    private fun setupRecyclerView() {
        getRecyclerView()?.apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = getListAdapter()
        }
    }

    override fun createView(v: View) {
        super.createView(v)

        setupRecyclerView()
    }

    /**
     * Logs each parameter, but unlike loadWithParams it does not pass the map to loadCardData, so
     * the request goes out without these parameters.
     */
    fun reloadWithParams(requestParams: Map<String, String>) {
        requestParams?.run {
            forEach {
                HealthLog.error("zdlog--","mRequestParams  000  key ${it.key} vale ${it.value}")
            }
            // Clears the cursor before the load so that the next request is not tied to an earlier
            // cursor.
            setCursor(null)
        }
        loadCardData(true, false)
    }

    fun loadWithParams(requestParams: Map<String, String>) {
        requestParams?.run {
            forEach {
                HealthLog.error("zdlog--","mRequestParams  000  key ${it.key} vale ${it.value}")
            }
            setCursor(null)
        }
        loadCardData(true, false, requestParams)
    }

    /**
     * When normalState is true, the shared list is cleared first and then filled. Otherwise the
     * new items are built completely before the list is swapped, and setItems gets false instead
     * of true as its third argument.
     */
    override fun onLoadDataSuccess(data: List<CommonCardBean<Any>>, headInfo: CommonHeadInfo?, normalState: Boolean) {
        if (normalState) {
            getDataList().clear()
            // skip cards that carry no item
            val filterList = data.filter {
                it.getSingleItem() != null
            }
            // Both branches pass the same fixed label string to createCardItems.
            getDataList().addAll(CardDataFactory.createCardItems(filterList, "\u8d26\u5355\u5217\u8868"))
          for (item in getDataList()) {
                if (item is Card147Item) {
                    // Gives each item the adapter and a click action that opens the URL the item
                    // passes, from the host activity.
                    item.setClickItemAction {
                        UrlRouter.getDefault().openUrl(requireActivity(), it)
                    }
                    item.setAdapter(getListAdapter())
                }
            }
            getListAdapter().setItems(getDataList(), true, true)
        } else {
            val filterList = data.filter {
                it.getSingleItem() != null
            }
            val itemList = CardDataFactory.createCardItems(filterList, "\u8d26\u5355\u5217\u8868")
            for (item in itemList) {
                if (item is Card147Item) {
                    item.setClickItemAction {
                        UrlRouter.getDefault().openUrl(requireActivity(), it)
                    }
                    item.setAdapter(getListAdapter())
                }
            }

            getDataList().clear()
            getDataList().addAll(itemList)
            getListAdapter().setItems(getDataList(), true, false)
        }
    }

    companion object {
        /**
         * Stores the path and the origin URL in the fragment arguments under "key_path" and
         * "originUrl".
         */
        fun newInstance(path: String, originUrl: String): BillListFragment {
            val fragment = BillListFragment()
            val bundle = Bundle()
            bundle.putString("key_path", path)
            bundle.putString("originUrl", originUrl)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()


    }


}
