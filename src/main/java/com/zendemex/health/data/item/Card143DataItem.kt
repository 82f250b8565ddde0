package com.zendemex.health.data.item

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import com.zendemex.base.bean.CommonCardBean

/**
 * A list card of the home page (cardType 143): the card's title over its items, each shown by its title
 * and opening its scheme when tapped.
 */
class Card143DataItem(val card: CommonCardBean<*>, val from: String) :
    HealthDataItem<CommonCardBean<*>, RecyclerView.ViewHolder>(card) {

    override fun getItemView(parent: ViewGroup): View = titledItemsView(parent)

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        bindTitledItems(holder.itemView as LinearLayout, card, getPxSize(topPadding), getPxSize(bottomPadding))
    }
}
