/*
 * Asks a fixed confirmation question in the shared choice layout, titled "提示". Every click routed
 * to onClick dismisses the dialog first and then runs the matching action. Cancel and confirm both
 * close the dialog whether or not an action is set. The setters take null to clear an action and
 * do not chain.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R

/**
 * A question with cancel and confirm (DialogHelper.showSimpleChoiceDialog); either button closes
 * it.
 */
class SimpleChoiceDialog(context: Context) : BaseDialog(context, R.style.BaseDialog) {

    private var sureAction: (() -> Unit)? = null
    private var cancelAction: (() -> Unit)? = null

    /**
     * The layout is set before super.onCreate because initView and initListener look up its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_f_choice)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        window?.let {
            val layoutParams = it.attributes
            layoutParams.width = getScreenWidth(mContext) - dp2px(mContext, 60f)
            it.attributes = layoutParams
        }
        findViewById<TextView>(R.id.tv_title).text = "提示"
        findViewById<TextView>(R.id.tv_content).text = "确定要继续吗？"
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Dismissal is requested for every click before any action runs, so an action can open
        // other UI with this dialog already on its way out.
        dismiss()
        when (v.id) {
            R.id.tv_cancel -> cancelAction?.invoke()
            R.id.tv_sure -> sureAction?.invoke()
        }
    }

    /**
     * Null clears the action; confirm then only closes the dialog.
     */
    fun setSureAction(action: (() -> Unit)?) {
        sureAction = action
    }

    fun setCancelAction(action: (() -> Unit)?) {
        cancelAction = action
    }
}
