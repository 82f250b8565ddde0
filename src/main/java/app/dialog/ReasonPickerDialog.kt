/*
 * Offers one radio button per reason under the type as title, and on confirm passes the chosen
 * reason's title to the listener. initView builds the buttons with ids 1 to n that follow list
 * positions, so onClick maps the checked id straight back into reasonList. Cancel dismisses
 * without calling the listener. With an empty list, confirm can never succeed.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.zendemex.base.BaseDialog
import com.zendemex.health.R
import com.zendemex.ws.bean.ServiceOtherModeParser

/**
 * 拒绝原因: the reasons of one type to pick from; confirming hands the picked reason's title to
 * the listener (DialogHelper.showRefuseDialog). Nothing picked keeps the dialog open.
 */
class ReasonPickerDialog(
    context: Context,
    private val type: String,
    private val reasonList: List<ServiceOtherModeParser>
) : BaseDialog(context, R.style.BaseDialog) {

    private var selectListener: ((String) -> Unit)? = null
    /**
     * Kept so onClick can read the checked id of the group built in initView.
     */
    private var reasonGroup: RadioGroup? = null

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
        findViewById<TextView>(R.id.tv_title).text = type
        // The shared choice layout's message line is hidden, because the reasons take its place.
        findViewById<View>(R.id.tv_content).visibility = View.GONE
        val group = RadioGroup(mContext)
        reasonList.forEachIndexed { index, reason ->
            val button = RadioButton(mContext)
            // Ids start at 1 because checkedRadioButtonId reports -1 when nothing is checked. For
            // reasons A, B and C the ids are 1, 2 and 3, so picking B gives 2 and reasonList[1] is
            // B.
            button.id = index + 1
            button.text = reason.title
            group.addView(button)
        }
        findViewById<ViewGroup>(R.id.ll_custom).addView(group)
        reasonGroup = group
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
                // This is -1 both when nothing is checked and when the group was never built.
                val checked = reasonGroup?.checkedRadioButtonId ?: -1
                if (checked > 0) {
                    dismiss()
                    selectListener?.invoke(reasonList[checked - 1].title)
                }
            }
        }
    }

    /**
     * Not chainable, unlike the other dialogs' setters; a later call replaces the earlier
     * listener.
     */
    fun setSelectListener(listener: (String) -> Unit) {
        selectListener = listener
    }
}
