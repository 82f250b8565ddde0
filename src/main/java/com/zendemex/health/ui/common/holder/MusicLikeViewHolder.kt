/*
 * Binds the liked-songs card. The item JSON becomes CommonCardItemBean entries, shown by a
 * CommonMusicSongAdapter in a three-column grid under the card title. createButtonAndAdd is then
 * given the card's button and the container view. An empty or null list hides the row, and any
 * exception is caught and logged.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.util.HealthLog
import app.util2.GsonUtils
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.CommonCardItemBean
import com.zendemex.health.ui.common.adapter.CommonMusicSongAdapter
import com.zendemex.health.ui.common.widget.CardItemListType

/**
 * 猜你喜欢卡片 cardType = 103: a titled grid of songs from the card's items.
 */
class MusicLikeViewHolder(itemView: View, context: Context) : IRecycleViewHolder(itemView, context) {

    private val titleView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)!!

    private val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_list)!!

    private val containerView: LinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_container)!!

    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val listData = GsonUtils.parseWithType<List<CommonCardItemBean>?>(cardBean.item, CardItemListType().type)
            if (listData.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            // Set again on each bind because a reused holder may have been hidden.
            itemView.visibility = View.VISIBLE
            val title = cardBean.title
            // A title of null, empty or the literal text "null" is shown as blank; setting "" also
            // keeps a reused holder from showing an older card's title.
            if (!title.isNullOrEmpty() && title != "null") {
                titleView.text = title
            } else {
                titleView.text = ""
            }
            val adapter = CommonMusicSongAdapter(mContext)
            adapter.setItems(listData)
            // Three columns: six songs fill two rows and a seventh starts a third.
            recyclerView.layoutManager = GridLayoutManager(mContext, 3)
            recyclerView.adapter = adapter
            // Runs last, so an exception in any step above skips it through the catch.
            createButtonAndAdd(cardBean.button, containerView)
        } catch (e: Exception) {
            HealthLog.error("mylog", "music like 解析失败 $e")
        }
    }
}
