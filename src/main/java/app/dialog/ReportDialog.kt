/*
 * Builds the report form at runtime inside the shared choice layout: one radio button per
 * ReportItemBean, then a free-text note. Confirm looks up the checked button in list and hands the
 * item's code and the note to the sure listener. Cancel dismisses and runs the cancel listener.
 * When isReported is true, every button, the note and confirm are disabled, so the form only shows
 * the earlier state.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.health.bean.ReportItemBean

/**
 * 举报: pick a reason and add a note; confirming hands the reason's code and the note to the sure
 * listener (DialogHelper.showReportDialog). Already reported: the reasons show but can't be sent
 * again. Nothing picked keeps the dialog open.
 */
class ReportDialog(
    context: Context,
    private val isReported: Boolean,
    private val list: MutableList<ReportItemBean>
) : BaseDialog(context, R.style.BaseDialog) {

    /**
     * Gets the picked item's code first and the note second.
     */
    private var sureListener: ((String, String) -> Unit)? = null
    private var cancelListener: (() -> Unit)? = null
    private var reasonGroup: RadioGroup? = null
    private var noteEdit: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_f_choice)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        window?.let {
            val layoutParams = it.attributes
            // The dialog is 40 dp narrower than the screen, leaving more width for the form than
            // the 60 dp the other dialogs here use.
            layoutParams.width = getScreenWidth(mContext) - dp2px(mContext, 40f)
            it.attributes = layoutParams
        }
        findViewById<TextView>(R.id.tv_title).text = "举报"
        findViewById<TextView>(R.id.tv_content).text = if (isReported) "你已举报过，我们会尽快处理" else "请选择举报原因"
        val group = RadioGroup(mContext)
        list.forEachIndexed { index, item ->
            val button = RadioButton(mContext)
            // The ids follow list positions plus one, so a checked id of 3 means list[2]. Id 0 is
            // never used, and the check for values above 0 relies on that.
            button.id = index + 1
            button.text = item.value
            // Items arriving with select set start checked, which is how an earlier report's
            // reason shows.
            button.isChecked = item.select
            button.isEnabled = !isReported
            group.addView(button)
        }
        val container = findViewById<ViewGroup>(R.id.ll_custom)
        container.addView(group)
        val note = EditText(mContext)
        note.hint = "补充说明（选填）"
        note.isEnabled = !isReported
        container.addView(note)
        reasonGroup = group
        noteEdit = note
        // A disabled confirm gets no clicks, so an already-reported form cannot reach the sure
        // listener.
        findViewById<TextView>(R.id.tv_sure).isEnabled = !isReported
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                dismiss()
                cancelListener?.invoke()
            }
            R.id.tv_sure -> {
                // This is -1 when no reason is checked; confirm then does nothing and the dialog
                // stays open.
                val checked = reasonGroup?.checkedRadioButtonId ?: -1
                if (checked > 0) {
                    dismiss()
                    // A null code is sent as an empty string. The note is passed untrimmed, and an
                    // empty note gives "".
                    sureListener?.invoke(list[checked - 1].code ?: "", noteEdit?.text?.toString() ?: "")
                }
            }
        }
    }

    fun setSureListener(block: (type: String, msg: String) -> Unit): ReportDialog {
        sureListener = block
        return this
    }

    fun setCancelListener(block: () -> Unit): ReportDialog {
        cancelListener = block
        return this
    }
}
