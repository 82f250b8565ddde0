/*
 * Builds a vertical consultation form in code and lets each field be read and written on its own.
 * The caller supplies ids with setIder, and relation choices with setData or setJjLinelRelation,
 * before the user taps. Tapping the relation row opens a picker that sets linkId. Tapping the
 * purpose row starts FillAskActivity with the current ask and ids. setAskContent stores an ask and
 * shows its content, and checkInput validates the fields before sending.
 */
package com.zendemex.health.widget

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import app.health.util.DeviceUtils
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.bean.AskEntity
import com.zendemex.health.bean.CodeBean
import com.zendemex.health.bean.OptionEntity
import com.zendemex.health.ui.me.booked.FillAskActivity

/**
 * The consultation form of MackConsultantActivity: the visitor's name, sex, age and phone, the
 * emergency contact (name, relation, phone) and what to consult about (filled in FillAskActivity).
 */
class SaveUserBasicWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val nameView = input("姓名")
    /**
     * Each button gets a generated id because the RadioGroup keeps the two mutually exclusive by
     * id.
     */
    private val maleView = RadioButton(context).apply { text = "男"; id = generateViewId() }
    private val femaleView = RadioButton(context).apply { text = "女"; id = generateViewId() }
    private val ageView = input("年龄").apply { inputType = InputType.TYPE_CLASS_NUMBER }
    private val phoneView = input("手机号").apply { inputType = InputType.TYPE_CLASS_PHONE }
    private val contactView = input("紧急联系人")
    /**
     * These are plain text views, not inputs: their values come from the picker dialog and the
     * other screen, not from the keyboard.
     */
    private val relationView = TextView(context).apply { hint = "与紧急联系人的关系" }
    private val contactPhoneView = input("紧急联系人手机号").apply { inputType = InputType.TYPE_CLASS_PHONE }
    private val askView = TextView(context).apply { hint = "咨询目的" }

    private var doctorId: String? = null
    private var orderId: String? = null
    private var relations: List<CodeBean> = emptyList()

    /** The chosen relation's code. */
    var linkId: String? = null
    var ask: AskEntity? = null

    init {
        orientation = VERTICAL
        // The side padding is 16dp, and each later row gets half of it above and below.
        val pad = (resources.displayMetrics.density * 16).toInt()
        setPadding(pad, 0, pad, 0)
        addView(nameView)
        addView(RadioGroup(context).apply {
            orientation = HORIZONTAL
            addView(maleView)
            addView(femaleView)
        })
        listOf(ageView, phoneView, contactView, relationView, contactPhoneView, askView).forEach {
            it.setPadding(0, pad / 2, 0, pad / 2)
            addView(it)
        }
        relationView.setOnClickListener { chooseRelation() }
        askView.setOnClickListener {
            // doctorId and orderId are read at tap time, so setIder must have run by then;
            // otherwise null extras are sent.
            context.startActivity(Intent(context, FillAskActivity::class.java)
                .putExtra(FillAskActivity.askKey, ask)
                .putExtra(FillAskActivity.orderIdKey, orderId)
                .putExtra(FillAskActivity.doctorIdKey, doctorId))
        }
    }

    private fun input(hint: String) = EditText(context).apply { this.hint = hint; setSingleLine() }

    fun setIder(doctorId: String?, orderId: String?) {
        this.doctorId = doctorId
        this.orderId = orderId
    }

    fun setData(options: OptionEntity) {
        relations = options.relation.relation
    }

    private fun chooseRelation() {
        // With no relations loaded, a tap does nothing and no dialog shows.
        if (relations.isEmpty()) return
        AlertDialog.Builder(context)
            .setItems(relations.map { it.name }.toTypedArray()) { _, which ->
                linkId = relations[which].code
                relationView.text = relations[which].name
            }
            .show()
    }

    fun setAskContent(ask: AskEntity) {
        this.ask = ask
        askView.text = ask.content
    }

    /** Shows what is missing or wrong, and answers whether the form may be sent. */
    fun checkInput(): Boolean {
        // Checks run top to bottom and only the first failure is shown. For example, an empty name
        // hides a bad phone number until the name is filled in.
        val message = when {
            getName().isBlank() -> "请输入姓名"
            getSex().isEmpty() -> "请选择性别"
            getAge().isBlank() -> "请输入年龄"
            !DeviceUtils.isValidPhone(getPhone()) -> "请输入正确的手机号"
            getJjLinelName().isBlank() -> "请输入紧急联系人"
            !DeviceUtils.isValidPhone(getJjPhone()) -> "请输入紧急联系人的正确手机号"
            else -> return true
        }
        UIToast.show(context, message)
        return false
    }

    fun getName() = nameView.text.toString().trim()
    fun setName(name: String?) = nameView.setText(name)

    /** "1" male, "2" female, "" not chosen. */
    fun getSex() = if (maleView.isChecked) "1" else if (femaleView.isChecked) "2" else ""
    fun setSex(sex: String?) {
        // Any value other than "1" or "2", including null, leaves both buttons unchecked.
        maleView.isChecked = sex == "1"
        femaleView.isChecked = sex == "2"
    }

    fun getAge() = ageView.text.toString().trim()
    fun setAge(age: String?) = ageView.setText(age)

    fun getPhone() = phoneView.text.toString().trim()

    fun getJjLinelName() = contactView.text.toString().trim()
    fun setJjLinelName(name: String?) = contactView.setText(name)

    fun setJjLinelRelation(relations: List<CodeBean>, code: String?) {
        this.relations = relations
        // The list is replaced even when the code matches nothing; in that case linkId and the
        // shown text keep their earlier values.
        relations.firstOrNull { it.code == code }?.let {
            linkId = it.code
            relationView.text = it.name
        }
    }

    fun getJjPhone() = contactPhoneView.text.toString().trim()
    fun setJjPhone(phone: String?) = contactPhoneView.setText(phone)
}
