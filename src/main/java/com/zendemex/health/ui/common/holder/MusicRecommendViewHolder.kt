/*
 * Binds a recommendation card: the card's raw item payload is parsed into a list of
 * CommonCardItemBean, the card's own title fills the header, and the whole list is shown in a
 * horizontal RecyclerView through a CommonMusicSongAdapter. The card's button data then goes to
 * createButtonAndAdd with the holder's container.
 */
package com.zendemex.health.ui.common.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.health.util.HealthLog
import app.util2.GsonUtils
import com.ixrorel.basic.recycler.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.CommonCardItemBean
import com.zendemex.health.ui.common.adapter.CommonMusicSongAdapter

class MusicRecommendViewHolder(itemView: View, context: Context) : IRecycleViewHolder(itemView, context) {

    private val titleView: AppCompatTextView = findView<AppCompatTextView>(R.id.tv_title)!!

    private val recyclerView: RecyclerView = findView<RecyclerView>(R.id.rv_list)!!

    private val containerView: LinearLayout = findView<LinearLayout>(R.id.ll_container)!!

    /**
     * A null or empty list hides the row and returns; any exception during parsing or binding is
     * caught and logged, so views keep whatever they held when it failed.
     */
    fun bindData(cardBean: CommonCardBean<Any>, pos: Int) {
        try {
            val listData = GsonUtils.parseWithType(cardBean.item, MusicRecommendListToken().type) as List<CommonCardItemBean>?
            if (listData.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            itemView.visibility = View.VISIBLE
            // Null, empty or the literal "null" clears the header.
            val title = cardBean.title
            if (!title.isNullOrEmpty() && title != "null") {
                titleView.text = title
            } else {
                titleView.text = ""
            }

            // A new layout manager and adapter are built on every bind, replacing what the reused
            // RecyclerView showed before.
            val layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            val adapter: BaseRecycleAdapter<CommonCardItemBean> = CommonMusicSongAdapter(mContext)
            adapter.setItems(listData)

            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = adapter

            createButtonAndAdd(cardBean.button, containerView)
        } catch (e: Exception) {
            HealthLog.error("mylog", "recommend data 解析失败 $e")
        }
    }

    // Gson type token for the card's item list
    private class MusicRecommendListToken : TypeToken<List<CommonCardItemBean>>()
}
