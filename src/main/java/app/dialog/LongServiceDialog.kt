package app.dialog

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ixrorel.basic.view.UIToast
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.ws.bean.DoctorLongServiceItemParser

/**
 * 长期服务: the title, type, number of sessions and discount of a long-term service, filled from
 * the item being edited (empty for a new one); saving hands them to the save action
 * (DialogHelper.showLongServiceDialog). An empty title or number keeps the dialog open.
 */
class LongServiceDialog(context: Context, private val bean: DoctorLongServiceItemParser) :
    BaseDialog(context, R.style.BaseDialog) {

    private var saveAction: ((message: String, id: Int, num: Int, price: Double) -> Unit)? = null
    private lateinit var titleEdit: EditText
    private lateinit var typeEdit: EditText
    private lateinit var numberEdit: EditText
    private lateinit var discountEdit: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_f_choice)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        window?.let {
            val layoutParams = it.attributes
            layoutParams.width = getScreenWidth(mContext) - dp2px(mContext, 40f)
            it.attributes = layoutParams
        }
        findViewById<TextView>(R.id.tv_title).text = "长程服务"
        findViewById<View>(R.id.tv_content).visibility = View.GONE
        findViewById<TextView>(R.id.tv_sure).text = "保存"
        val container = findViewById<ViewGroup>(R.id.ll_custom)
        titleEdit = edit(container, "服务名称", bean.title, InputType.TYPE_CLASS_TEXT)
        typeEdit = edit(container, "服务类型", bean.type.toString(), InputType.TYPE_CLASS_NUMBER)
        numberEdit = edit(container, "服务次数", if (bean.number > 0) bean.number.toString() else "", InputType.TYPE_CLASS_NUMBER)
        discountEdit = edit(
            container, "折扣", if (bean.discount > 0) bean.discount.toString() else "",
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        )
    }

    private fun edit(container: ViewGroup, hint: String, value: String, inputType: Int): EditText {
        val edit = EditText(mContext)
        edit.hint = hint
        edit.setText(value)
        edit.inputType = inputType
        container.addView(edit)
        return edit
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_sure).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_sure -> {
                val title = titleEdit.text.toString().trim()
                val number = numberEdit.text.toString().toIntOrNull()
                if (title.isEmpty() || number == null) {
                    UIToast.show(mContext, "请填写服务名称和次数")
                    return
                }
                dismiss()
                saveAction?.invoke(
                    title, typeEdit.text.toString().toIntOrNull() ?: 0, number,
                    discountEdit.text.toString().toDoubleOrNull() ?: 0.0
                )
            }
        }
    }

    fun setSaveAction(action: ((message: String, id: Int, num: Int, price: Double) -> Unit)?) {
        saveAction = action
    }
}
