/*
 * Builds ViewPager pages that each hold a three-column grid of work-time entries. The page count
 * comes from the list of views, but each page is inflated fresh from a layout rather than taken
 * from that list.
 */
package com.zendemex.health.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.ixrorel.basic.utils.UIUtils
import com.zendemex.health.R
import com.zendemex.health.bean.WorkTimeBean
import com.zendemex.health.listener.OnClickBack
import com.ixrorel.basic.recycler.GridSpacesDecoration

class ViewpagerListAdapter(private val activity: Activity, private val list: List<View>, private val dataList: List<WorkTimeBean>) :
    PagerAdapter() {
    private var click: OnClickBack? = null
    override fun getCount(): Int {
        return list.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removes the page view returned by instantiateItem; isViewFromObject relies on that
        // object being the view itself.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Created once and attached to the grid of every page, so all pages share one adapter and show
     * the same dataList.
     */
    private val mAdapter: ReserveTimeAdapter by lazy {
        ReserveTimeAdapter(activity)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(activity).inflate(R.layout.recycler_layout, null)
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.addItemDecoration(GridSpacesDecoration(3, UIUtils.dp2px(activity, 10), UIUtils.dp2px(activity, 10)))
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        recyclerView.adapter = mAdapter
        mAdapter.setItems(dataList)
        container.addView(itemView)
        return itemView
    }

    fun setOnClickBack(click: OnClickBack) {
        this.click = click
    }



}
