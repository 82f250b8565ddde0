/*
 * Shows consultant video cards in a two-column staggered grid and opens the player when a video
 * card is tapped. Each loaded page is filtered and grouped, then turned into list items by
 * CardDataFactory. The same processed beans are also kept in mOriginData. A refresh replaces both
 * lists, while a later page replaces items but appends to mOriginData. A tap sends all of
 * mOriginData, the tapped position, the paging cursor and any categoryId to
 * VideoListPlayerActivity.
 */
package com.zendemex.health.video.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.health.card.Card145Item
import app.util3.ScreenUtils2 as ScreenUtils
import app.util2.CardDataFactory
import com.google.gson.Gson
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonHeadInfo
import com.zendemex.health.R
import com.zendemex.health.base.HealthCardFragment

class ConsultantVideoListFragment : HealthCardFragment() {

    /**
     * Holds the processed beans of every page loaded since the last refresh, not only the page on
     * screen. toVideoDetail serializes all of it into the "dataList" extra.
     */
    private val mOriginData = mutableListOf<CommonCardBean<Any>>()

    companion object {
        fun newInstance(
            path: String,
            originUrl: String
        ) = ConsultantVideoListFragment().apply {
            // The path is stored under "key_path" and originUrl under "originUrl".
            // VideoHomeActivity passes an empty path and a tab scheme as originUrl.
            arguments = Bundle().apply {
                putString("key_path", path)
                putString("originUrl", originUrl)
            }
        }
    }

    override fun createView(v: View) {
        super.createView(v)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // 设置容器背景色
        contentFrame?.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.color_f5f5f5,
                null
            )
        )

        // Padding is 10dp on the left, top and right and 0 at the bottom. The grid has two
        // vertical columns. With a null item animator, item changes show no animation.
        recyclerView?.apply {
            // 设置内边距
            setPadding(
                ScreenUtils.dp2px(10f),
                ScreenUtils.dp2px(10f),
                ScreenUtils.dp2px(10f),
                0
            )

            layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
            itemAnimator = null
            adapter = listAdapter
        }
    }

    override fun onLoadDataSuccess(
        data: List<CommonCardBean<Any>>,
        headInfo: CommonHeadInfo?,
        refreshList: Boolean
    ) {
        // Both lists below are built from this one processed list, so items and mOriginData come
        // from the same beans.
        val dealData = data.let { dealCardGroup(filterList(it)) }
        // On a refresh, the host's title comes from headInfo only when the host is a
        // VideoListActivity. items and mOriginData are then both cleared before refilling.
        if (refreshList) {
            (activity as? VideoListActivity)?.setTopTitle(headInfo?.getTitleTop())
            items.clear()
            mOriginData.clear()
            mOriginData.addAll(dealData)
            items.addAll(CardDataFactory.createCardItems(dealData,"咨询师视频列表"))
            // Only Card145Item instances get a click action; other card types open nothing.
            items.forEach { bean ->
                // 设置点击事件
                if (bean is Card145Item) {
                    bean.setClickItemAction { position ->
                       toVideoDetail(position)
                    }
                }
            }
            listAdapter.setItems(items, true, true)
        } else {
            val tempItems = CardDataFactory.createCardItems(dealData,"咨询师视频列表")
            tempItems.forEach { bean ->
                // 设置点击事件
                if (bean is Card145Item) {
                    bean.setClickItemAction { position ->
                        toVideoDetail(position)
                    }
                }
            }
            // For a later page, items ends up holding only this page's items while mOriginData
            // keeps growing. For example, after two pages mOriginData holds both pages' beans but
            // items holds only the second page's.
            items.clear()
            items.addAll(tempItems)
            mOriginData.addAll(dealData)
            listAdapter.setItems(items, true, false)
        }
    }

    private fun toVideoDetail(position: Int) {
        // When the fragment has no activity, nothing is started.
        activity?.let { act ->
            Intent(act, VideoListPlayerActivity::class.java).apply {
                // 设置参数
                // The list's paging cursor, so the player pages on from here.
                getCursor()?.let { cursor ->
                    putExtra("course", cursor.toInt())
                }
                // categoryId is copied only when the common params exist, are non-empty and
                // contain that key; otherwise the extra is left out.
                mCommonParams?.let {
                    if (it.isNotEmpty()) {
                        if (it.containsKey("categoryId")) {
                            putExtra("categoryId", it["categoryId"])
                        }
                    }
                }
                // The player receives every bean in mOriginData as one Gson JSON string.
                putExtra(
                   "dataList",
                    Gson().toJson(mOriginData)
                )
                // The position is passed on exactly as the card's click action reports it.
                putExtra("position", position)
            }.also { intent ->
                startActivity(intent)
            }
        }
    }
}
