/*
 * Shows a screen-wide, centered card dialog with two title views above one shared content text.
 * setData fills the titles from the first two list items and the content from the first item's
 * tag, then makes each title switch the card background, the content text and the title colors.
 * setData touches the lateinit views, so onCreate must have run before it is called, or Kotlin
 * throws on the uninitialized property.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.util2.DisplayUtils
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.bean.RobotChatBean

class ChatRobotCardDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    private lateinit var firstView: AppCompatTextView
    private lateinit var secondView: AppCompatTextView
    private lateinit var contentView: AppCompatTextView
    private lateinit var topView: LinearLayout
    private lateinit var containerView: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_chat_robot_card_detail_two)
        firstView = findViewById(R.id.tv_reason_f)
        secondView = findViewById(R.id.tv_reason_s)
        contentView = findViewById(R.id.tv_content)
        topView = findViewById(R.id.ll_top)
        containerView = findViewById(R.id.item_view)
    }

    override fun initListener() {}
    override fun initData() {}

    /**
     * Stretches the window to the full screen width with no vertical offset, so the card sits in
     * the middle of the screen.
     */
    override fun initView() {
        val dialogWindow = window
        dialogWindow?.apply {
            val lp = attributes
            lp.y = dpToPx(mContext, 0f)
            lp.width = getScreenWidth(mContext)
            setGravity(Gravity.CENTER)
            attributes = lp
        }
    }

    override fun onClick(v: View?) {

    }

    fun setData(data: List<RobotChatBean>): ChatRobotCardDialog {
        // An empty list returns before any listener is set, so the titles keep their layout text
        // and do nothing when tapped.
        if (data.isNullOrEmpty()) {
            return this
        }
        // Only indices 0 and 1 are read and any further items are ignored. A value that is null,
        // empty or the literal text "null" leaves the view's existing text unchanged.
        data.forEachIndexed { index, item ->
            when (index) {
                0 -> {
                    val first = item.title
                    if (!first.isNullOrEmpty() && first != "null") {
                        firstView.text = first
                    }
                    val content = item.tag
                    if (!content.isNullOrEmpty() && content != "null") {
                        contentView.text = content
                    }
                }
                1 -> {
                    val second = item.title
                    if (!second.isNullOrEmpty() && second != "null") {
                        secondView.text = second
                    }
                }
            }
        }

        // data[0] cannot fail here because the empty case already returned.
        firstView.setOnClickListener { v: View? ->
            containerView.setBackgroundResource(R.drawable.icon_card_background_two_whole_f)
            data[0].tag?.let {
                if (it.isNotEmpty() && it != "null") {
                    contentView.text = it
                }
            }
            secondView.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
            firstView.setTextColor(ResourcesCompat.getColor(context.resources, R.color.black, null))
        }
        secondView.setOnClickListener { v: View? ->
            containerView.setBackgroundResource(R.drawable.icon_card_background_two_whole_s)
            data.let {
                // With a single item, tapping the second title changes only the background and
                // colors, and the content keeps its previous text.
                if (it.size >= 2) {
                    data[1].tag?.let {
                        if (it.isNotEmpty() && it != "null") {
                            contentView.text = it
                        }
                    }
                }
            }
            firstView.setTextColor(ResourcesCompat.getColor(context.resources, R.color.white, null))
            secondView.setTextColor(ResourcesCompat.getColor(context.resources, R.color.black, null))
        }
        // Existing layout params only get their height set to 50dp; new params are built only when
        // the view has none.
        topView.layoutParams = topView.layoutParams?.apply {
            height = DisplayUtils.dpToPx(context, 50f)
        } ?: ViewGroup.LayoutParams(DisplayUtils.dpToPx(context, 50f), ViewGroup.LayoutParams.MATCH_PARENT)
        return this
    }
}
