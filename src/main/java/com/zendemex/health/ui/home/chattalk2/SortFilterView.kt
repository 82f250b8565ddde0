/*
 * Shows a popup of sort options where only one can be checked, and on confirm hands the checked
 * option's key to a list of fragments as a filter map. initView stores the activity, anchor view
 * and fragments and builds the popup. showTopDialog then binds the options to the adapter, wires
 * the item, reset and confirm handlers, and opens the popup. The checked flags are written
 * straight onto the caller's TagBean objects, so the caller's list holds the selection.
 */
package com.zendemex.health.ui.home.chattalk2

import com.zendemex.health.ui.home.chattalk.ChatTalkFragment

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrorel.basic.recycler.OnItemClickListener
import com.zendemex.base.view.Button
import com.zendemex.base.view.CustomPopWindow
import com.zendemex.health.R
import com.zendemex.health.adapter.SortFilterAdapter
import com.zendemex.health.bean.TagBean

/**
 * Single-choice sort popup. initView must run before showTopDialog, because both use its lateinit
 * fields.
 */
class SortFilterView {

    private lateinit var mActivity: Activity
    private lateinit var popWindow: CustomPopWindow


    /**
     * Lazy, so the adapter is built only on first use, after initView has set mActivity; reading
     * it earlier would throw on the uninitialized lateinit.
     */
    private val sortFilterAdapter: SortFilterAdapter by lazy { SortFilterAdapter(mActivity) }

    private lateinit var line: View
    private var fragments: MutableList<ChatTalkFragment> = ArrayList()

    fun initView(mActivity: Activity,line: View, fragments: MutableList<ChatTalkFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        popWindow = CustomPopWindow.PopupWindowBuilder(mActivity)
            .setView(R.layout.pop_consultation_detail_sort)
            .create()
    }

    fun showTopDialog(sortList: List<TagBean>) {
        val recycler = popWindow.contentView.findViewById<RecyclerView>(R.id.recycler_hot_city)

        recycler.layoutManager = LinearLayoutManager(mActivity)
        recycler.adapter = sortFilterAdapter
        sortFilterAdapter.setItems(sortList)
        // The listener is replaced on each show and captures that call's sortList.
        sortFilterAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(unusedInt: Int, itemView: View?, position: Int) {
                // Clearing every flag first keeps the choice single: tapping position 2 leaves
                // only item 2 checked.
                for (sort in sortList) {
                    sort.checked = false
                }
                sortList[position].checked = true
                sortFilterAdapter.notifyDataSetChanged()
            }
        })

        // Reset: the first sort option becomes the only checked one
        popWindow.contentView.findViewById<Button>(R.id.button_reset).setOnClickListener {
            for (sort in sortList) {
                sort.checked = false
            }
            // Index 0 acts as the default option, so this needs a non-empty list.
            sortList[0].checked = true
            sortFilterAdapter.notifyDataSetChanged()
        }

        // Confirm: pass the checked sort key to every fragment and close the popup
        popWindow.contentView.findViewById<Button>(R.id.button_sure).setOnClickListener {
            // Stays empty when nothing is checked, so fragments then get "sort" mapped to an empty
            // string; if several were checked, the last one wins.
            var sortStr = ""
            for (sort in sortList) {
                if (sort.checked) {
                    sortStr = sort.key
                }
            }
            val map = HashMap<String,String>()
            map["sort"] = sortStr
            // The same map instance is passed to every fragment.
            for (fragment in fragments) {
                fragment.setFilter(map)
            }
            popWindow.dismiss()
        }

        // Drop-down already anchors at the line's bottom, so the popup sits right below it.
        popWindow.showAsDropDown(line, 0, 0)

    }

}
