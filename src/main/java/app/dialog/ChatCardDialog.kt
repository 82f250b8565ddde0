/*
 * Shows a centered dialog with up to three titled tabs above one shared content text view, where
 * each tab shows the tag of the list item at its position. onCreate inflates the layout and looks
 * up the views, so bindCards must be called after onCreate has run; before that the lateinit views
 * are unset and reading them throws. bindCards writes the titles and the first item's tag, then
 * sets click listeners. Each listener swaps the container background, replaces the content text,
 * turns the clicked title black and turns the other two white.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import app.health.util.HealthLog
import app.util2.DisplayUtils
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.bean.RobotChatBean

/**
 * Uses the R.style.BaseDialog theme; of the BaseDialog hooks, only initView does anything here.
 */
class ChatCardDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {
    private lateinit var topView: LinearLayout
    /**
     * containerView is the card body whose background drawable changes to mark which tab was
     * clicked last.
     */
    private lateinit var containerView: LinearLayout


    private lateinit var firstView: androidx.appcompat.widget.AppCompatTextView
    private lateinit var secondView: androidx.appcompat.widget.AppCompatTextView
    private lateinit var thirdView: androidx.appcompat.widget.AppCompatTextView
    /**
     * contentView is shared by all three tabs, so it shows only the tag of the most recently bound
     * or clicked item.
     */
    private lateinit var contentView: androidx.appcompat.widget.AppCompatTextView

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun initView() {
        // Copying window into a local lets the null check smart-cast it; the dialog is then
        // centered with no vertical offset and given the width that dialogWidth returns.
        val window = window
        if (null != window) {
            val layoutParams = window.attributes
            layoutParams.y = dpToPx(mContext, 0f)
            layoutParams.width = dialogWidth(mContext)
            window.setGravity(Gravity.CENTER)
            // Assigning attributes back is what applies the edited params to the window; editing
            // the returned object alone does not update it.
            window.attributes = layoutParams
        }
    }

    override fun onClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_chat_robot_card_detail)
        firstView = findViewById(R.id.tv_reason_f)
        secondView = findViewById(R.id.tv_reason_s)
        thirdView = findViewById(R.id.tv_reason_t)
        contentView = findViewById(R.id.tv_content)
        topView = findViewById(R.id.ll_top)
        containerView = findViewById(R.id.item_view)

    }

    // Fills up to three card tabs; clicking a tab shows its tag and highlights its title.
    fun bindCards(data: List<RobotChatBean>): ChatCardDialog {
        // With an empty list nothing is written and no listeners are attached, so the tabs keep
        // the layout's text and do nothing when clicked.
        if (data.isEmpty()) return this
        // Only indexes 0 to 2 are used and later items are ignored. A null, empty or literal
        // "null" title leaves the tab's existing text. For example, a two-item list sets the first
        // two tab titles and leaves the third as the layout defines it.
        data.forEachIndexed { index, it ->
            when (index) {
                0 -> {
                    val title = it.title
                    if (!title.isNullOrEmpty() && title != "null") {
                        firstView.text = title
                    }
                    // The content area starts out with the first item's tag, matching the first
                    // tab.
                    val content = it.tag
                    if (!content.isNullOrEmpty() && content != "null") {
                        contentView.text = content
                    }
                }
                1 -> {
                    val title = it.title
                    if (!title.isNullOrEmpty() && title != "null") {
                        secondView.text = title
                    }
                }
                2 -> {
                    val title = it.title
                    if (!title.isNullOrEmpty() && title != "null") {
                        thirdView.text = title
                    }
                }
            }
        }

        // data[0] always exists here because an empty list returned early.
        firstView.setOnClickListener {
            containerView.setBackgroundResource(R.drawable.icon_card_background_three_whole_f)
            data[0].apply {
                val content = this.tag
                // A blank or "null" tag leaves the previous tab's text in place, while the
                // background and highlight still move.
                if (!content.isNullOrEmpty() && content != "null") {
                    contentView.text = content
                }
            }

            secondView.setTextColor(
                ResourcesCompat.getColor(context.resources, R.color.white, null))
            thirdView.setTextColor(
                ResourcesCompat.getColor(context.resources, R.color.white, null))
            firstView.setTextColor(
                ResourcesCompat.getColor(context.resources, R.color.black, null))
        }

        secondView.setOnClickListener {
            containerView.setBackgroundResource(R.drawable.icon_card_background_three_whole_s)
            // Because of the size checks, the second and third tabs still respond with a shorter
            // list: the background and title colors change, but the content text stays. For
            // example, with one item, clicking the second tab keeps showing the first item's tag.
            if (data.size >= 2) {
                data[1].apply {
                    val content = this.tag
                    if (!content.isNullOrEmpty() && content != "null") {
                        contentView.text = content
                    }
                }
            }
            firstView.setTextColor(
                ResourcesCompat.getColor(context.resources, R.color.white, null))
            thirdView.setTextColor(
                ResourcesCompat.getColor(context.resources, R.color.white, null))
            secondView.setTextColor(
                ResourcesCompat.getColor(context.resources, R.color.black, null))
        }
        thirdView.setOnClickListener {
            containerView.setBackgroundResource(R.drawable.icon_card_background_three_whole_t)
            if (data.size >= 3) {
                data[2].apply {
                    val content = this.tag
                    if (!content.isNullOrEmpty() && content != "null") {
                        contentView.text = content
                        HealthLog.error("chatEvent", "content is $content")
                    }
                }
            }
            secondView.setTextColor(
                ResourcesCompat.getColor(context.resources, R.color.white, null))
            firstView.setTextColor(
                ResourcesCompat.getColor(context.resources, R.color.white, null))
            thirdView.setTextColor(
                ResourcesCompat.getColor(context.resources, R.color.black, null))

        }
        // Sets the top strip to a height of 50dp, keeping its existing layout params when it has
        // them.
        topView.apply {
            layoutParams = layoutParams?.apply {
                height =
                    DisplayUtils.dpToPx(context,50f)
            } ?: ViewGroup.LayoutParams(
                (DisplayUtils.dpToPx(context,50f)), ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // Returns the same dialog so the call can be chained.
        return this
    }
}
