/*
 * Builds a column of robot chat cards inside one chat row, turning each card bean's item list into
 * one inflated view whose layout depends on how many entries that list holds. bindData clears the
 * container and appends the cards in the order of the beans, skipping any whose list is null or
 * empty. Cards with two or three entries act as tabs: tapping a title swaps the top background,
 * shows that entry's tag in the shared content view, and colours the tapped title black and the
 * others white. A tap elsewhere on any card passes its whole entry list to the registered
 * listener, which is read at click time, so setting it after bindData still reaches cards already
 * built.
 */
package com.zendemex.im.adapter.holder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.util2.DisplayUtils
import com.ixrorel.basic.log.Log
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zendemex.base.R
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.RobotChatBean

/**
 * Row holder whose views are rebuilt from scratch on every bindData call. No card view is reused
 * between binds.
 */
class RobotChatListHolder(val context: Context, itemView: View) :
        BaseChatHolder(itemView) {

    /**
     * Shared by every card this holder builds. While it is null, taps on a card body are tracked
     * but do nothing else.
     */
    private var mOnCardThreeListItemClickListener: OnCardThreeListItemClickListener? = null
    /**
     * Built from the constructor's context in init, so cards inflate with that context's theme and
     * resources.
     */
    private val inflater: LayoutInflater
    private val containerView: LinearLayout

    /**
     * Replaces any earlier listener. Cards already on screen use the new one, because their click
     * handlers read this field when tapped rather than capturing it when built.
     */
    fun setOnCardThreeListItemClickListener(listener: OnCardThreeListItemClickListener) {
        mOnCardThreeListItemClickListener = listener
    }

    fun bindData(beans: List<CommonCardBean<List<RobotChatBean>>>?) {
        // A null or empty list clears the container and returns, so no cards from an earlier bind
        // stay on screen.
        if (beans == null || beans.isEmpty()) {
            containerView.removeAllViews()
            Log.d("mylog", "cardType 110 集合为空")
            return
        }
        Log.d("robotEvent", "cardList size is " + beans.size)
        // The container is cleared before adding cards, so calling bindData twice shows only the
        // second set and never a merged one.
        containerView.removeAllViews()
        for (bean in beans) {
            // createView returns null for a bean whose list is null or empty, and that bean adds
            // no view, so the number of cards can be smaller than beans.size.
            val view: View? = createView(bean.getItem())
            if (view != null) {
                containerView.addView(view)
            }
        }
    }

    /**
     * Picks a layout by list size: one entry goes to dealOne, two to dealTwo, three to dealThree.
     * Four or more also fall to dealOne, which shows only the first entry.
     */
    private fun createView(beans: List<RobotChatBean>?): View? {
        if (beans == null || beans.isEmpty()) {
            return null
        }
        return when (beans.size) {
            1 -> dealOne(beans)
            2 -> dealTwo(beans)
            3 -> dealThree(beans)
            else -> dealOne(beans)
        }
    }

    /**
     * Three-tab card. The first tab starts as the visible one, and each tab click updates the
     * background, the content text and the title colours together.
     */
    private fun dealThree(items: List<RobotChatBean>): View {
        // Inflated with no parent, so the root view usually has no layout params yet; the sizing
        // block at the end handles that case.
        val view: View = inflater.inflate(com.zendemex.health.R.layout.item_chat_robot_card, null)
        val tv_title1: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.tv_title1)
        val tv_title2: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.tv_title2)
        val tv_title3: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.tv_title3)
        val tv_content: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.tv_content)
        val ll_bg: LinearLayout = view.findViewById<LinearLayout>(R.id.ll_bg)
        // Fills the first-tab state. Titles go to all three tabs, but only the first entry's tag
        // goes to the content view. An empty value, or the literal text "null", leaves the view's
        // layout text in place.
        for (index in items.indices) {
            val tag = items[index].tag
            val title = items[index].title
            when (index) {
                0 -> {
                    if (!TextUtils.isEmpty(title) && title != "null") {
                        tv_title1.setText(title)
                    }
                    if (!TextUtils.isEmpty(tag) && tag != "null") {
                        tv_content.setText(tag)
                    }
                }
                1 -> {
                    if (!TextUtils.isEmpty(title) && title != "null") {
                        tv_title2.setText(title)
                    }
                }
                2 -> {
                    if (!TextUtils.isEmpty(title) && title != "null") {
                        tv_title3.setText(title)
                    }
                }
            }
        }
        // A tag that is empty or "null" leaves tv_content unchanged, so the content view keeps the
        // text of the tab shown before. The background and title colours still switch.
        tv_title1.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                ll_bg.setBackgroundResource(com.zendemex.health.R.drawable.chat_robot_card_top_background_f)
                val tag_item = items[0].tag
                if (!TextUtils.isEmpty(tag_item) && tag_item != "null") {
                    tv_content.setText(tag_item)
                }
                tv_title2.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.white, null))
                tv_title3.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.white, null))
                tv_title1.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.black, null))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        tv_title2.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                ll_bg.setBackgroundResource(com.zendemex.health.R.drawable.chat_robot_card_top_background_s)
                if (items.size >= 2) {
                    val tag_item = items[1].tag
                    if (!TextUtils.isEmpty(tag_item) && tag_item != "null") {
                        tv_content.setText(tag_item)
                    }
                }
                tv_title1.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.white, null))
                tv_title3.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.white, null))
                tv_title2.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.black, null))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        tv_title3.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                ll_bg.setBackgroundResource(com.zendemex.health.R.drawable.chat_robot_card_top_background_t)
                if (items.size >= 3) {
                    val tag_item = items[2].tag
                    if (!TextUtils.isEmpty(tag_item) && tag_item != "null") {
                        tv_content.setText(tag_item)
                    }
                }
                tv_title2.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.white, null))
                tv_title1.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.white, null))
                tv_title3.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.black, null))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        // A tap on a title is handled by that title's own listener, so only taps elsewhere on the
        // card reach this handler. It sends the full list no matter which tab is selected.
        view.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                mOnCardThreeListItemClickListener?.onCardThreeItemClick(items)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        // Forces the card to 200 by 200 dp. The else branch covers the no-parent inflate above,
        // where getLayoutParams returns null.
        var layoutParams: ViewGroup.LayoutParams? = view.getLayoutParams()
        if (layoutParams != null) {
            layoutParams.width = DisplayUtils.dpToPx(context, 200.0f)
            layoutParams.height = DisplayUtils.dpToPx(context, 200.0f)
        } else {
            layoutParams = ViewGroup.LayoutParams(DisplayUtils.dpToPx(context, 200.0f), DisplayUtils.dpToPx(context, 200.0f))
        }
        view.setLayoutParams(layoutParams)
        return view
    }

    /**
     * Two-tab version of dealThree, with its own layout and background drawables and the same
     * rules: first tab shown first, and empty or "null" tags ignored.
     */
    private fun dealTwo(items: List<RobotChatBean>): View {
        val view: View = inflater.inflate(com.zendemex.health.R.layout.item_chat_robot_card_two, null)
        val tv_title1: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.tv_title1)
        val tv_title2: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.tv_title2)
        val tv_content: AppCompatTextView = view.findViewById<AppCompatTextView>(R.id.tv_content)
        val ll_bg: LinearLayout = view.findViewById<LinearLayout>(R.id.ll_bg)
        // Only indices 0 and 1 are handled. The first entry supplies both title and content, and
        // the second supplies only its title until its tab is tapped.
        for (index in items.indices) {
            val tag = items[index].tag
            val title = items[index].title
            when (index) {
                0 -> {
                    if (!TextUtils.isEmpty(title) && title != "null") {
                        tv_title1.setText(title)
                    }
                    if (!TextUtils.isEmpty(tag) && tag != "null") {
                        tv_content.setText(tag)
                    }
                }
                1 -> {
                    if (!TextUtils.isEmpty(title) && title != "null") {
                        tv_title2.setText(title)
                    }
                }
            }
        }
        // Selecting the first tab re-shows items[0].tag. This is what lets the user switch back
        // after viewing the second tab.
        tv_title1.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                ll_bg.setBackgroundResource(com.zendemex.health.R.drawable.chat_robot_card_top_background_two_f)
                val tag_item = items[0].tag
                if (!TextUtils.isEmpty(tag_item) && tag_item != "null") {
                    tv_content.setText(tag_item)
                }
                tv_title2.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.white, null))
                tv_title1.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.black, null))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        // Mirrors the first tab's handler for items[1], with black marking the selected title and
        // white the other.
        tv_title2.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                ll_bg.setBackgroundResource(com.zendemex.health.R.drawable.chat_robot_card_top_background_two_s)
                if (items.size >= 2) {
                    val tag_item = items[1].tag
                    if (!TextUtils.isEmpty(tag_item) && tag_item != "null") {
                        tv_content.setText(tag_item)
                    }
                }
                tv_title1.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.white, null))
                tv_title2.setTextColor(ResourcesCompat.getColor(context.resources, com.zendemex.base.R.color.black, null))
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        // As in dealThree, title taps are consumed by the titles, so the whole list reaches the
        // listener only from taps on the rest of the card.
        view.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                mOnCardThreeListItemClickListener?.onCardThreeItemClick(items)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        // Same fixed 200 dp square as the other card types, so cards line up in the container
        // whatever their tab count.
        var layoutParams: ViewGroup.LayoutParams? = view.getLayoutParams()
        if (layoutParams != null) {
            layoutParams.width = DisplayUtils.dpToPx(context, 200.0f)
            layoutParams.height = DisplayUtils.dpToPx(context, 200.0f)
        } else {
            layoutParams = ViewGroup.LayoutParams(DisplayUtils.dpToPx(context, 200.0f), DisplayUtils.dpToPx(context, 200.0f))
        }
        view.setLayoutParams(layoutParams)
        return view
    }

    /**
     * Single-entry card with no tabs. For lists of four or more it still shows only items[0],
     * though the listener gets every entry.
     */
    private fun dealOne(items: List<RobotChatBean>): View {
        val view: View = inflater.inflate(com.zendemex.health.R.layout.item_chat_robot_card_one, null)
        // The title view is looked up in the health module's ids while the content view uses the
        // base module's ids, so each id must exist in this layout or findViewById returns null.
        val tv_title: TextView = view.findViewById<AppCompatTextView>(com.zendemex.health.R.id.tv_reason)
        val tv_content: TextView = view.findViewById<AppCompatTextView>(R.id.tv_content)
        // items is never empty here, because createView returns before dispatching an empty list,
        // so index 0 is always present.
        val bean = items[0]
        val tag = bean.tag
        val title = bean.title
        if (!TextUtils.isEmpty(title) && title != "null") {
            tv_title.setText(title)
        }
        if (!TextUtils.isEmpty(tag) && tag != "null") {
            tv_content.setText(tag)
        }
        // The only click target on this card; the whole list is handed to the listener just as
        // with the tabbed cards.
        view.setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                mOnCardThreeListItemClickListener?.onCardThreeItemClick(items)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        })
        var layoutParams: ViewGroup.LayoutParams? = view.getLayoutParams()
        if (layoutParams != null) {
            layoutParams.width = DisplayUtils.dpToPx(context, 200.0f)
            layoutParams.height = DisplayUtils.dpToPx(context, 200.0f)
        } else {
            layoutParams = ViewGroup.LayoutParams(DisplayUtils.dpToPx(context, 200.0f), DisplayUtils.dpToPx(context, 200.0f))
        }
        view.setLayoutParams(layoutParams)
        return view
    }

    /**
     * Receives the entry list behind the tapped card. It is called for one-, two- and three-tab
     * cards alike, so the list size tells the receiver which kind was tapped.
     */
    interface OnCardThreeListItemClickListener {
        fun onCardThreeItemClick(items: List<RobotChatBean>)
    }

    init {
        // The !! makes construction fail at once if the row layout has no ll_container, rather
        // than failing later inside bindData.
        containerView = itemView.findViewById<LinearLayout>(R.id.ll_container)!!
        inflater = LayoutInflater.from(context)
    }
}
