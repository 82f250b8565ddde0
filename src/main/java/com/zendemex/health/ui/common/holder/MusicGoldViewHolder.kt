/*
 * Binds a grid card. bindData parses the card's item JSON into CommonCardItemBean entries and
 * hides the row when the list is null or empty. Otherwise it shows the entries through a
 * CommonGoldAdapter in a four-column grid. Exceptions from parsing or binding are caught and
 * logged.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.util.HealthLog
import app.util2.GsonUtils
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.CommonCardItemBean
import com.zendemex.health.ui.common.adapter.CommonGoldAdapter
import com.zendemex.health.ui.common.widget.CardItemListType

/**
 * 音乐金刚区卡片 cardType = 102: the card's items as a grid of titled entries.
 */
class MusicGoldViewHolder(itemView: View, context: Context) : IRecycleViewHolder(itemView, context) {

    private val recyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.rv_list)!!

    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val listData = GsonUtils.parseWithType<List<CommonCardItemBean>?>(cardBean.item, CardItemListType().type)
            if (listData.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            // Set again on each bind, since a reused holder may have been hidden by an empty card.
            itemView.visibility = View.VISIBLE
            // A fresh adapter and layout manager replace whatever a reused holder showed.
            val adapter = CommonGoldAdapter(mContext)
            adapter.setItems(listData)
            // Four columns: eight items fill two rows and a ninth starts a third.
            recyclerView.layoutManager = GridLayoutManager(mContext, 4)
            recyclerView.adapter = adapter
        } catch (e: Exception) {
            HealthLog.error("mylog", "music gold 解析失败 $e")
        }
    }
}
