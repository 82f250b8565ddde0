package com.zendemex.health.utils

import androidx.recyclerview.widget.RecyclerView
import app.health.item.HealthDataItem
import app.shared.health.list.adapter.card.ActionCard
import app.util2.GsonUtils
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.data.bean.Card163Bean
import com.zendemex.health.widget.card.order.OrderCardItem

/**
 * List helpers of the list screens: null-safe emptiness checks and copies. The converters of data lists into the
 * hospital part's list items are added beside them where those items are written.
 */
class ListUtils {

    companion object {
        /** Callers also reach these helpers as ListUtils.helper. */
        @JvmField
        val helper = this

        @JvmStatic
        fun isEmpty(list: Collection<*>?): Boolean = list.isNullOrEmpty()

        @JvmStatic
        fun isNotEmpty(list: Collection<*>?): Boolean = !list.isNullOrEmpty()

        /** A new list of the given cards for the page named by from; null gives an empty list. */
        @JvmStatic
        fun <T> toArrayList(list: List<T>?, from: String): ArrayList<T> = ArrayList(list ?: emptyList())

        /** The rows of the registration list: each doctor card (type 163) as an ActionCard, in order. */
        @JvmStatic
        fun toItems(cards: List<CommonCardBean<Any>>?, from: String): MutableList<HealthDataItem<*, out RecyclerView.ViewHolder>> {
            val items = mutableListOf<HealthDataItem<*, out RecyclerView.ViewHolder>>()
            cards?.forEach { card ->
                if (card.cardType == 163) {
                    items.add(ActionCard(GsonUtils.parseBean(card.singleItem, Card163Bean::class.java), from))
                }
            }
            return items
        }

        /** The rows of the my-orders list: each order card (type 158) as an OrderCardItem, in order. */
        @JvmStatic
        fun cardToItemList(cards: List<CommonCardBean<Any>>?, from: String): MutableList<HealthDataItem<*, out RecyclerView.ViewHolder>> {
            val items = mutableListOf<HealthDataItem<*, out RecyclerView.ViewHolder>>()
            cards?.forEach { card ->
                if (card.cardType == 158) items.add(OrderCardItem(card, from))
            }
            return items
        }
    }
}
