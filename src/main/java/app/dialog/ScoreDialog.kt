package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R

/**
 * Rates a finished consultation: stars and a comment, sent with the sure button; the order and
 * look buttons open the order, and showResult replaces the form with a thank-you line.
 */
class ScoreDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    private var sureListener: ((score: String, msg: String) -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null
    private var closeListener: (() -> Unit)? = null
    private var orderListener: (() -> Unit)? = null
    private var lookListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_score)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {}

    override fun initData() {}

    override fun initListener() {
        listOf(R.id.tv_sure, R.id.tv_cancel, R.id.iv_close, R.id.tv_order, R.id.tv_look).forEach {
            findViewById<View>(it).setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_sure -> sureListener?.invoke(
                    findViewById<RatingBar>(R.id.rating_bar).rating.toInt().toString(),
                    findViewById<EditText>(R.id.et_content).text.toString())
            R.id.tv_cancel -> cancelListener?.invoke()
            R.id.iv_close -> closeListener?.invoke()
            R.id.tv_order -> orderListener?.invoke()
            R.id.tv_look -> lookListener?.invoke()
        }
    }

    fun setSureListener(listener: (score: String, msg: String) -> Unit): ScoreDialog = apply { sureListener = listener }

    fun setCancelListener(listener: () -> Unit): ScoreDialog = apply { cancelListener = listener }

    fun setCloseListener(listener: () -> Unit): ScoreDialog = apply { closeListener = listener }

    fun setOrderListener(listener: () -> Unit): ScoreDialog = apply { orderListener = listener }

    fun setLookListener(listener: () -> Unit): ScoreDialog = apply { lookListener = listener }

    /** The form is done: a line of thanks (or the given text) shows instead. */
    fun showResult(text: String) {
        findViewById<View>(R.id.ll_form).visibility = View.GONE
        val result = findViewById<TextView>(R.id.tv_result)
        result.visibility = View.VISIBLE
        if (text.isNotEmpty()) result.text = text
    }
}
