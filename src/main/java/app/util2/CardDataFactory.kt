/*
 * Turns card beans and other list data into HealthDataItem objects for a RecyclerView.
 * createCardItems picks an item class from each CommonCardBean's cardType. createDataItems builds
 * psychology test or list items, chosen by a type flag from the caller. Both walk their input
 * once, in order, and pass the same from value to every item they create. Each call returns a
 * fresh ArrayList and keeps no state between calls.
 */
package app.util2

import androidx.recyclerview.widget.RecyclerView
import app.config.AppConstants.EventCodes
import app.health.card.Card101DataItem
import app.health.card.Card108DataItem
import app.health.card.Card113DataItem
import com.zendemex.health.data.item.Card127DataItem as Card127Item
import app.health.card.Card137Item
import app.health.card.Card138Item
import app.health.card.Card142VideoItem
import app.health.card.Card141Item
import app.health.card.Card144Item
import app.health.card.Card145Item
import com.zendemex.health.data.item.Card147DataItem as Card147Item
import app.health.card.Card148Item
import app.health.card.PsychologyTestItem
import app.health.card.PsychologyListItem
import app.health.item.HealthDataItem
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.BannerSchoolBean
import com.zendemex.health.bean.TestListBean
import com.zendemex.health.data.item.Card136DataItem
import com.zendemex.health.data.item.Card139DataItem
import com.zendemex.health.data.item.Card140DataItem
import com.zendemex.health.data.item.Card143DataItem

object CardDataFactory {

    /**
     * 通用卡片数据转换方法
     *
     * @param it CommonCardBean列表
     * @param from 数据来源标识
     * @return HealthDataItem列表
     */
    fun createCardItems(
        it: List<CommonCardBean<Any>>,
        from: String
    ): ArrayList<HealthDataItem<*, out RecyclerView.ViewHolder>> {
        // A new list on each call, so callers can change the result without touching any other
        // call's data.
        val dataList = ArrayList<HealthDataItem<*, out RecyclerView.ViewHolder>>()

        // Items come out in input order, and duplicate cards give duplicate items. The when has no
        // else branch, so a card whose cardType matches none of the listed codes is dropped
        // without error. An input list with no matching cards gives an empty list.
        it.forEach { card ->
            when (card.cardType) {
                EventCodes.CODE_101 -> {
                    dataList.add(Card101DataItem(card, from))
                }
                EventCodes.CODE_108 -> {
                    dataList.add(Card108DataItem(card, from))
                }
                EventCodes.CODE_113 -> {
                    dataList.add(Card113DataItem(card, from))
                }
                EventCodes.CODE_127 -> {
                    dataList.add(Card127Item(card, from))
                }
                EventCodes.CODE_136 -> {
                    dataList.add(Card136DataItem(card, from))
                }
                EventCodes.CODE_137 -> {
                    dataList.add(Card137Item(card, from))
                }
                EventCodes.CODE_138 -> {
                    dataList.add(Card138Item(card, from))
                }
                EventCodes.CODE_139 -> {
                    dataList.add(Card139DataItem(card, from))
                }
                EventCodes.CODE_140 -> {
                    dataList.add(Card140DataItem(card, from))
                }
                EventCodes.CODE_141 -> {
                    dataList.add(Card141Item(card, from))
                }
                EventCodes.CODE_142 -> {
                    dataList.add(Card142VideoItem(card, from))
                }
                EventCodes.CODE_143 -> {
                    dataList.add(Card143DataItem(card, from))
                }
                EventCodes.CODE_144 -> {
                    dataList.add(Card144Item(card, from))
                }
                EventCodes.CODE_145 -> {
                    dataList.add(Card145Item(card, from))
                }

                EventCodes.CODE_147 -> {
                    dataList.add(Card147Item(card, from))
                }
                EventCodes.CODE_148 -> {
                    dataList.add(Card148Item(card, from))
                }
            }
        }

        return dataList
    }

    /**
     * Builds items from a flat list, and type decides how every element is read. With 0, each
     * element is a TestListBean. With 1, each element is a list of BannerSchoolBean. Any other
     * type adds nothing and returns an empty list. The cast is checked only at run time, so an
     * element of the wrong kind for the given type throws ClassCastException.
     */
    fun <T>createDataItems(
        data: List<T>,
        from: String,
        type:Int
    ): ArrayList<HealthDataItem<*, out RecyclerView.ViewHolder>> {
        val dataList = ArrayList<HealthDataItem<*, out RecyclerView.ViewHolder>>()
        data.forEach {
            when(type){
                0->{
                    dataList.add(PsychologyTestItem(it as TestListBean,from))
                }
                1->{
                    // A null element still makes an item, with null data, so the item count always
                    // equals the input size when type is 1.
                    if(it==null){
                        dataList.add(PsychologyListItem(null,from))
                    }else{
                        dataList.add(PsychologyListItem(it as List<BannerSchoolBean>,from))
                    }
                }
            }
        }
        return dataList
    }
}
