package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

/**
 * A sheet that rises from the bottom of the screen; the caller fills its list through the bind
 * action and is told when it is cancelled.
 */
class ConsultBottomDialog(context: Context) : Dialog(context) {

    private var container: LinearLayout? = null
    private var bindAction: ((parent: ViewGroup) -> Unit)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        container = layout
        setContentView(layout)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        bindAction?.invoke(layout)
    }

    /** Fills the sheet now (or when it is first shown) with [bind]. */
    fun setBindAction(bind: (parent: ViewGroup) -> Unit) {
        bindAction = bind
        container?.let { bind(it) }
    }

    /** Fills the sheet anew with [bind]. */
    fun update(bind: (parent: ViewGroup) -> Unit) {
        container?.removeAllViews()
        setBindAction(bind)
    }

    fun setCancelAction(cancel: (() -> Unit)?) {
        setOnCancelListener(cancel?.let { action -> DialogInterface.OnCancelListener { action() } })
    }
}
