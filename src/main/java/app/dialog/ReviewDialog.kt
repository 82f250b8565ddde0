package app.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R

/**
 * The counsellor application's review notices (CommitReviewDialog, ReviewingDialog,
 * ReviewFailDialog): a title, an optional content and one button; the button runs the action
 * when one is set, and closes the dialog.
 */
abstract class ReviewDialog(
    context: Context,
    private val title: String?,
    private val content: String?,
    private val buttonText: String?
) : BaseDialog(context) {

    protected var action: (() -> Unit)? = null

    override fun initView() {
        setContentView(R.layout.g_dialog_review)
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_review_title)!!.text = title ?: ""
        val contentView = findViewById<TextView>(R.id.tv_review_content)!!
        contentView.text = content ?: ""
        contentView.visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.btn_review_action)!!.text = buttonText ?: "知道了"
    }

    override fun initListener() {
        findViewById<View>(R.id.btn_review_action)!!.setOnClickListener {
            dismiss()
            action?.invoke()
        }
    }
}

/** Application sent (or, on the consultant side, rejected with its reasons and a way to edit). */
class CommitReviewDialog @JvmOverloads constructor(
    context: Context,
    title: String?,
    content: String? = null,
    buttonText: String? = null
) : ReviewDialog(context, title, content, buttonText) {

    fun setOnConfirmListener(listener: () -> Unit) {
        action = listener
    }
}

/** Application under review. */
class ReviewingDialog @JvmOverloads constructor(
    context: Context,
    title: String?,
    content: String? = null,
    buttonText: String? = null
) : ReviewDialog(context, title, content, buttonText)

/** Application rejected: the reasons, and a button that opens the application again. */
class ReviewFailDialog @JvmOverloads constructor(
    context: Context,
    title: String?,
    content: String? = null,
    buttonText: String? = null
) : ReviewDialog(context, title, content, buttonText) {

    fun setOnActionListener(listener: () -> Unit) {
        action = listener
    }
}
