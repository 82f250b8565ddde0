/*
 * Shows a centered dialog with one title and one content text, both taken from the first item of a
 * list. onCreate inflates a one-card layout and looks up both views, and bindData fills them, so
 * bindData needs onCreate to have run first. Items after the first are ignored.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.bean.RobotChatBean

class ChatSingleCardDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    private lateinit var firstView: androidx.appcompat.widget.AppCompatTextView
    private lateinit var contentView: androidx.appcompat.widget.AppCompatTextView

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun initView() {
        val window = window
        if (null != window) {
            val layoutParams = window.attributes
            layoutParams.y = dpToPx(mContext, 0f)
            layoutParams.width = dialogWidth(mContext)
            window.setGravity(Gravity.CENTER)
            window.attributes = layoutParams
        }
    }

    override fun onClick(v: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_chat_robot_card_detail_one)
        firstView = findViewById(R.id.tv_reason)
        contentView = findViewById(R.id.tv_content)
    }

    fun bindData(data: List<RobotChatBean>): ChatSingleCardDialog {
        // An empty list leaves both views with the text the layout defines.
        if (data.isEmpty()) return this
        data[0].apply {
            val title = title
            // A literal "null" is rejected just like null or empty, so such a title or tag keeps
            // the layout's text instead.
            if (!title.isNullOrEmpty() && title != "null") {
                firstView.text = title
            }
            val content = tag
            if (!content.isNullOrEmpty() && content != "null") {
                contentView.text = content
            }
        }
        // Returns the same dialog so the call can be chained.
        return this
    }
}
