/*
 * Shows a centered dialog for editing an order number. onCreate inflates the layout, binds the
 * input, confirm and cancel views, and makes cancel simply dismiss. setOriginNum prefills the
 * input and addSureAction wires the confirm button; both touch lateinit views, so they must be
 * called only after onCreate has run.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R

class ConsultOrderNumDialog constructor(context: Context) : BaseDialog(context, R.style.BaseDialog) {
    private lateinit var mCancelView: AppCompatTextView
    private lateinit var mSureView: AppCompatTextView
    private lateinit var mInputView: AppCompatEditText


    override fun setupWindow() {
        window?.let {
            val attributes = it.attributes
            attributes.y = dialogYOffset(screenSize, 0f)
            attributes.width = dialogWidth(screenSize)
            it.setGravity(Gravity.CENTER)
            it.attributes = attributes
        }
    }


    override fun onDestroyView() {

    }

    override fun onShow() {

    }

    override fun onClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_order_num_input)
        mInputView = findViewById(R.id.et_num)
        mSureView = findViewById(R.id.tv_sure)
        mCancelView = findViewById(R.id.tv_cancel)

        mCancelView.setOnClickListener {
            dismiss()
        }
    }

    fun setOriginNum(num: String) {
        mInputView.setText(num)
    }

    fun addSureAction(block: (num: String?) -> Unit) {
        // Each call replaces the previous confirm listener, so only the latest block runs.
        mSureView.setOnClickListener {
            // The callback receives the text exactly as typed, untrimmed, and the dialog closes
            // only after the callback returns.
            block.invoke(mInputView.text.toString())
            dismiss()
        }
    }

}
