/*
 * Fills a card with up to three reason tabs from a list of RobotChatBean entries, plus a shared
 * content area that shows the selected tab's tag. setData writes the first three titles into tabs
 * f, s and t and the first tag into the content. It then installs tab click listeners that swap
 * the top background, the content text and the tab colors. A click elsewhere on the card passes
 * the whole list to the supplied callback through ReasonClickListener. Entries beyond the third
 * are not shown but still reach the callback.
 */
package com.zendemex.health.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import com.zendemex.health.R
import com.zendemex.health.bean.RobotChatBean

class ChatRobotReasonItemView(context: Context) : AbsLinearLayout(context) {
    override fun getLayout(inflater: LayoutInflater?): View =
        inflater!!.inflate(R.layout.item_chat_robot_card, this, false)!!

    override fun initView(view: View?) {

    }

    /**
     * Returns early for a null or empty list, before any listener is set. Each call replaces the
     * earlier listeners, which capture this call's list. Titles or tags that are null, empty or
     * "null" are skipped, so those views keep whatever text they held before.
     */
    fun setData(data: List<RobotChatBean>?, block: (List<RobotChatBean>) -> Unit): ChatRobotReasonItemView {
        if (data.isNullOrEmpty()) return this
        data.forEachIndexed { index, item ->
            when (index) {
                // The first entry also fills the content area, matching tab f as the first
                // selection.
                0 -> {
                    if (!item.title.isNullOrEmpty() && item.title != "null") {
                        findViewById<AppCompatTextView>(R.id.tv_reason_f).apply {
                            this.text = item.title
                        }
                    }
                    if (!item.tag.isNullOrEmpty() && item.tag != "null") {
                        findViewById<AppCompatTextView>(R.id.tv_content).apply {
                            this.text = item.tag
                        }
                    }
                }
                1 -> {
                    if (!item.title.isNullOrEmpty() && item.title != "null") {
                        findViewById<AppCompatTextView>(R.id.tv_reason_s).apply {
                            this.text = item.title
                        }
                    }
                }
                2 -> {
                    if (!item.title.isNullOrEmpty() && item.title != "null") {
                        findViewById<AppCompatTextView>(R.id.tv_reason_t).apply {
                            this.text = item.title
                        }
                    }
                }
                else -> {
                }
            }
        }

        // Selecting tab f turns it black and the other two white. The background drawable used is
        // the one whose name ends with that tab's letter.
        findViewById<AppCompatTextView>(R.id.tv_reason_f).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_top).apply {
                setBackgroundResource(R.drawable.chat_robot_card_top_background_f)
            }
            // Index 0 exists because the empty case returned earlier. If its tag is skipped, the
            // content keeps the text of the previously selected tab.
            data[0].apply {
                if (!this.tag.isNullOrEmpty() && this.tag != "null") {
                    findViewById<AppCompatTextView>(R.id.tv_content).apply {
                        this.text = data[0].tag
                    }
                }
            }

            findViewById<AppCompatTextView>(R.id.tv_reason_s).apply {
                this.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
            }

            findViewById<AppCompatTextView>(R.id.tv_reason_t).apply {
                this.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
            }

            findViewById<AppCompatTextView>(R.id.tv_reason_f).apply {
                this.setTextColor(ResourcesCompat.getColor(context.resources, R.color.black, null))
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_reason_s).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_top).apply {
                setBackgroundResource(R.drawable.chat_robot_card_top_background_s)
            }
            // With fewer than two entries, the click still changes the background and colors but
            // leaves the content as it was.
            if (data.size >= 2) {
                data[1].apply {
                    if (!this.tag.isNullOrEmpty() && this.tag != "null") {
                        findViewById<AppCompatTextView>(R.id.tv_content).apply {
                            this.text = data[1].tag
                        }
                    }
                }
            }

            findViewById<AppCompatTextView>(R.id.tv_reason_f).apply {
                this.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
            }

            findViewById<AppCompatTextView>(R.id.tv_reason_t).apply {
                this.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
            }

            findViewById<AppCompatTextView>(R.id.tv_reason_s).apply {
                this.setTextColor(ResourcesCompat.getColor(context.resources, R.color.black, null))
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_reason_t).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_top).apply {
                setBackgroundResource(R.drawable.chat_robot_card_top_background_t)
            }
            // Same guard for the third entry. For a list of two, tapping t highlights that tab
            // while the content still shows the last tag set.
            if (data.size >= 3) {
                data[2].apply {
                    if (!this.tag.isNullOrEmpty() && this.tag != "null") {
                        findViewById<AppCompatTextView>(R.id.tv_content).apply {
                            this.text = data[2].tag
                        }
                    }
                }
            }

            findViewById<AppCompatTextView>(R.id.tv_reason_s).apply {
                this.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
            }

            findViewById<AppCompatTextView>(R.id.tv_reason_f).apply {
                this.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
            }

            findViewById<AppCompatTextView>(R.id.tv_reason_t).apply {
                this.setTextColor(ResourcesCompat.getColor(context.resources, R.color.black, null))
            }
        }
        // Registered on item_view itself. Taps handled by the tab listeners do not reach it.
        findViewById<LinearLayout>(R.id.item_view).setOnClickListener(ReasonClickListener(block, data))
        return this
    }

    /**
     * Holds the callback and the list, so a click gives the callback the full list, including
     * entries past the third.
     */
    class ReasonClickListener(
        private val block: (List<RobotChatBean>) -> Unit,
        private val items: List<RobotChatBean>
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            block.invoke(items)
        }
    }
}
