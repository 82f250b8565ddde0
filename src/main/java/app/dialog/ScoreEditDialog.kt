/*
 * Builds its own views in code: a five-star rating bar with whole-star steps, a multi-line text
 * field, and a cancel/submit row. Submit reads the rating and, when it is at least one star,
 * dismisses and passes the score and trimmed text to the sure listener; at zero stars the dialog
 * stays open. Earlier values can be set before or after onCreate. The setters store them and write
 * them to views that already exist, and onCreate replays the stored values once the views are
 * built.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

/**
 * The evaluation editor of a course or a consultant: a score of one to five stars and a text. Sure
 * hands both on (the score as text, such as "4") once a score is given; either button closes it.
 * An earlier evaluation is shown by setOldScore / setOldContent.
 */
class ScoreEditDialog(context: Context) : Dialog(context) {

    private var sure: ((score: String, msg: String) -> Unit)? = null
    private var cancel: (() -> Unit)? = null
    /**
     * Stored so that a value set before onCreate, while input is still null, is applied once the
     * views exist.
     */
    private var oldContent: String? = null
    private var oldScore: Float? = null
    private var ratingBar: RatingBar? = null
    private var input: EditText? = null

    fun setSureListener(listener: (score: String, msg: String) -> Unit): ScoreEditDialog {
        sure = listener
        return this
    }

    fun setCancelListener(listener: () -> Unit): ScoreEditDialog {
        cancel = listener
        return this
    }

    fun setOldContent(content: String?) {
        oldContent = content
        // Empty content and the literal text "null" are stored but not shown, so the field keeps
        // its hint-free empty state.
        if (!content.isNullOrEmpty() && content != "null") input?.setText(content)
    }

    fun setOldScore(score: Float?) {
        oldScore = score
        // A null score leaves the rating bar at its current value.
        if (score != null) ratingBar?.rating = score
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Converts 16 dp to whole pixels for the padding on all four sides.
        val pad = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.resources.displayMetrics).toInt()
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        root.setPadding(pad, pad, pad, pad)
        val stars = RatingBar(context).apply {
            numStars = 5
            // With a step of 1 the bar holds only whole stars, from 0 to 5.
            stepSize = 1f
            setIsIndicator(false)
        }
        ratingBar = stars
        root.addView(stars, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })
        val text = EditText(context).apply {
            // The field shows at least three lines, with text starting at the top.
            minLines = 3
            gravity = Gravity.TOP
        }
        input = text
        root.addView(text)
        val buttons = LinearLayout(context)
        // Width 0 with weight 1 on both buttons makes them split the row evenly.
        buttons.addView(button("取消", Color.GRAY) {
            dismiss()
            cancel?.invoke()
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(button("提交", Color.parseColor("#B582FF")) {
            // toInt truncates the rating, which is already whole here. Four stars gives 4 and is
            // sent as "4".
            val score = stars.rating.toInt()
            if (score > 0) {
                dismiss()
                sure?.invoke(score.toString(), text.text.toString().trim())
            }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        setContentView(root)
        // Replays values set before the views existed; values set later are written by the setters
        // themselves.
        setOldContent(oldContent)
        setOldScore(oldScore)
    }

    private fun button(label: String, color: Int, action: () -> Unit) = TextView(context).apply {
        text = label
        textSize = 16f
        setTextColor(color)
        gravity = Gravity.CENTER
        // These 24 are raw pixels, not dp, so the button height varies with screen density.
        setPadding(0, 24, 0, 24)
        setOnClickListener { action() }
    }
}
