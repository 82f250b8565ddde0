/*
 * Fills a chat row that has two fixed recommendation slots from Card134Bean items parsed out of
 * the first CommonCardBean. Each slot has a background cover, an optional header image, a title
 * and a description. Index 0 fills the first slot and index 1 the second; any further cards are
 * ignored. A one-card list clears the second slot, and a null or empty list hides the row. Tapping
 * a filled slot passes its card to block.
 */
package com.zendemex.im.adapter.holder

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import app.health.util.HealthLog
import app.util2.ClickProxy
import app.util2.FrescoImageUtils
import app.util2.GsonUtils
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card134Bean

class RobotChatRecommendTwoHolder(
    val context: Context,
    itemView: View
) : BaseChatHolder(itemView) {

    /**
     * The named subclass keeps the generic List<Card134Bean> type, so Gson gets the element type
     * and not an erased List.
     */
    private class RecommendTwoTypeToken : TypeToken<List<Card134Bean>>()

    private val flFirstView: FrameLayout = itemView.findViewById<FrameLayout>(R.id.fl_first)!!
    private val bgFirstView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_first)!!
    private val flSecondView: FrameLayout = itemView.findViewById<FrameLayout>(R.id.fl_second)!!
    private val bgSecondView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_second)!!
    private val headerFirstView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_header_first)!!
    private val headerSecondView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_header_second)!!
    private val titleFirstView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_title_first)!!
    private val titleSecondView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_title_second)!!
    private val descFirstView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_desc_first)!!
    private val descSecondView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_desc_second)!!

    fun bindData(cardList: List<CommonCardBean<Any>>?, block: (Card134Bean) -> Unit) {
        // A null or empty input hides the whole row and leaves every slot as it was last bound.
        if (cardList.isNullOrEmpty()) {
            Log.d("robotEvent", "cardType 134 集合为空")
            itemView.visibility = View.GONE
            return
        }
        try {
            val cardBean = cardList[0]
            val type = RecommendTwoTypeToken().type
            // The nullable cast lets a null parse result reach the empty check below instead of
            // failing at the cast.
            val list = GsonUtils.parseWithType(cardBean.item, type) as List<Card134Bean>?
            if (list.isNullOrEmpty()) {
                itemView.visibility = View.GONE
                return
            }
            // VISIBLE is set only after a non-empty parse, so a parse that throws into the catch
            // keeps the visibility from the previous bind.
            itemView.visibility = View.VISIBLE
            // With one card the loop never reaches index 1, so the second slot is reset here to
            // drop data from a recycled bind. Its frame stays shown with the placeholder cover and
            // no click action.
            if (list.size < 2) {
                titleSecondView.text = ""
                descSecondView.text = ""
                // The base module's R is fully qualified because the imported R is the health
                // module's.
                headerSecondView.setActualImageResource(com.zendemex.base.R.color.default_image)
                headerSecondView.visibility = View.GONE
                bgSecondView.setActualImageResource(com.zendemex.base.R.color.default_image)
                flSecondView.setOnClickListener(null)
            }
            // Only indices 0 and 1 are bound; e.g. a three-card list fills both slots and drops
            // the third.
            list.forEachIndexed { index, card ->
                if (index == 0) {
                    // recommendType 1 clears the text and hides the header, so this slot shows
                    // only the cover and click set after this branch.
                    if (card.recommendType == 1) {
                        titleFirstView.text = ""
                        descFirstView.text = ""
                        headerFirstView.setActualImageResource(com.zendemex.base.R.color.default_image)
                        headerFirstView.visibility = View.GONE
                    } else {
                        // The literal string "null" counts as missing, so a title of "null" shows
                        // as empty. The two checks are complementary, so exactly one assignment
                        // runs.
                        if (!card.title.isNullOrEmpty() && card.title != "null") {
                            titleFirstView.text = card.title
                        }
                        if (card.title.isNullOrEmpty() || card.title == "null") {
                            titleFirstView.text = ""
                        }
                        if (!card.introduce.isNullOrEmpty() && card.introduce != "null") {
                            descFirstView.text = card.introduce
                        }
                        if (card.introduce.isNullOrEmpty() || card.introduce == "null") {
                            descFirstView.text = ""
                        }
                        // Types 2 and 3 show the header, loaded as a webp URL or as the
                        // placeholder when headerUrl is missing. Any other type hides it.
                        if (card.recommendType == 2 || card.recommendType == 3) {
                            headerFirstView.visibility = View.VISIBLE
                            if (!card.headerUrl.isNullOrEmpty() && card.headerUrl != "null") {
                                headerFirstView.setImageURI(FrescoImageUtils.createWebpUrl(card.headerUrl))
                            }
                            if (card.headerUrl.isNullOrEmpty() || card.headerUrl == "null") {
                                headerFirstView.setActualImageResource(com.zendemex.base.R.color.default_image)
                            }
                        } else {
                            headerFirstView.setActualImageResource(com.zendemex.base.R.color.default_image)
                            headerFirstView.visibility = View.GONE
                        }
                    }
                    // The cover is set for every recommendType, with default_image passed as the
                    // fallback.
                    FrescoImageUtils.setImage(bgFirstView, card.covers, com.zendemex.base.R.color.default_image)
                    // Setting a new listener replaces the earlier one, so a recycled holder
                    // forwards only this bind's card.
                    flFirstView.setOnClickListener(ClickProxy(View.OnClickListener {
                        block(card)
                    }))
                } else if (index == 1) {
                    // The second slot follows the same rules as the first, on its own views.
                    if (card.recommendType == 1) {
                        headerSecondView.setActualImageResource(com.zendemex.base.R.color.default_image)
                        headerSecondView.visibility = View.GONE
                        titleSecondView.text = ""
                        descSecondView.text = ""
                    } else {
                        if (!card.title.isNullOrEmpty() && card.title != "null") {
                            titleSecondView.text = card.title
                        }
                        if (card.title.isNullOrEmpty() || card.title == "null") {
                            titleSecondView.text = ""
                        }
                        if (!card.introduce.isNullOrEmpty() && card.introduce != "null") {
                            descSecondView.text = card.introduce
                        }
                        if (card.introduce.isNullOrEmpty() || card.introduce == "null") {
                            descSecondView.text = ""
                        }

                        if (card.recommendType == 2 || card.recommendType == 3) {
                            headerSecondView.visibility = View.VISIBLE
                            if (!card.headerUrl.isNullOrEmpty() && card.headerUrl != "null") {
                                headerSecondView.setImageURI(FrescoImageUtils.createWebpUrl(card.headerUrl))
                            }
                            if (card.headerUrl.isNullOrEmpty() || card.headerUrl == "null") {
                                headerSecondView.setActualImageResource(com.zendemex.base.R.color.default_image)
                            }
                        } else {
                            headerSecondView.setActualImageResource(com.zendemex.base.R.color.default_image)
                            headerSecondView.visibility = View.GONE
                        }
                    }
                    FrescoImageUtils.setImage(bgSecondView, card.covers, com.zendemex.base.R.color.default_image)
                    flSecondView.setOnClickListener(ClickProxy(View.OnClickListener {
                        block(card)
                    }))
                }
            }
        } catch (error: Throwable) {
            // Any parse, cast or binding error is only logged. Views already set in this bind keep
            // their new values, and the rest keep their old ones.
            HealthLog.error("robotEvent", "card134 解析失败")
        }
    }
}
