/*
 * Shows a drop-down popup of sort options under an anchor view and sends the chosen option's key
 * to a list of fragments. initView keeps the activity, anchor and fragments and builds the popup.
 * showTopDialog binds the list, wires the reset and ensure buttons and shows the popup. The
 * checked flag on each TagBean holds the selection, and every change is followed by
 * notifyDataSetChanged.
 */
package com.zendemex.health.ui.home.chattalk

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
 * Drop-down popup for picking one sort key and pushing it to every fragment. initView must run
 * before showTopDialog, since the popup and the lazy adapter need mActivity.
 */
class SortFilterView {

    private val sortFilterAdapter by lazy {
        SortFilterAdapter(mActivity)
    }
    private lateinit var line: View
    private lateinit var popWindow: CustomPopWindow
    private var fragments: MutableList<ChatTalkFragment> = mutableListOf()
    private lateinit var mActivity: Activity

    fun initView(mActivity: Activity, line: View, fragments: MutableList<ChatTalkFragment>) {
        this.mActivity = mActivity
        this.line = line
        this.fragments = fragments
        popWindow = CustomPopWindow.PopupWindowBuilder(mActivity)
            .setView(R.layout.pop_consultation_detail_sort)
            .create()
    }

    /**
     * Listeners are set again on each call and use this call's sortList. sortList must not be
     * empty, since reset marks sortList[0].
     */
    fun showTopDialog(sortList: List<TagBean>) {
        popWindow.view.findViewById<RecyclerView>(R.id.recycler_hot_city).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = sortFilterAdapter
        }
        sortFilterAdapter.setList(sortList)

        sortFilterAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(itemType: Int, itemView: View?, position: Int) {
                // Single selection: every option is cleared before the tapped one is checked.
                for (bean in sortList) {
                    bean.checked = false
                }
                sortList[position].checked = true
                sortFilterAdapter.notifyDataSetChanged()
            }
        })

        popWindow.view.findViewById<Button>(R.id.reset).apply {
            setOnClickListener {
                //重置
                for (bean in sortList) {
                    bean.checked = false
                }
                // Reset returns to the first option as the default instead of leaving nothing
                // checked.
                sortList[0].checked = true
                sortFilterAdapter.notifyDataSetChanged()
            }
        }

        popWindow.view.findViewById<Button>(R.id.ensure).apply {
            setOnClickListener {
                var fillter = ""
                // The last checked option in list order wins. If none is checked, an empty string
                // is sent under "sort".
                for (bean in sortList) {
                    if (bean.checked) {
                        fillter = bean.key
                    }
                }
                val map: HashMap<String, String> = HashMap()
                map.put("sort", fillter)
                for (grid in fragments) {
                    grid.setFilter(map)
                }

                // Dismissed only after every fragment has received the map.
                popWindow.dissmiss()
            }
        }

        popWindow.showAsDropDown(line, 0, 0)
    }
}
