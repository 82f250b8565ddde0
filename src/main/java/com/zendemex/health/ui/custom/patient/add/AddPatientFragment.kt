/*
 * Runs one form screen that both adds a new patient and edits an existing one, depending on
 * whether a patient id was passed in through the fragment arguments. Edits in the form fields
 * drive enableSubmit, which turns the submit button on or off. Typing an ID number also fills in
 * gender and birthday and picks which contact section is shown. Submitting validates the fields,
 * builds a string map and hands it to PatientViewModel. The LiveData observers then fill the form
 * from loaded data, run the delete flow, or finish the activity with the saved bean as its result.
 * The shared flag needProtected decides whether the guardian (civ_protect_*) fields or the
 * emergency (civ_urgent_*) fields are shown, checked and sent.
 */
package com.zendemex.health.ui.custom.patient.add

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.ixrorel.basic.log.Log
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.PatientItemBean
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.ui.custom.vm.PatientViewModel
import com.zendemex.health.widget.ContentInputView
import app.shared.base.util.ValidateUtils
import com.zendemex.health.account.AccountManager
import com.zendemex.health.utils.ClickDebounceListener
import com.zendemex.health.dialog.ConfirmDialog
import app.dialog.NoticeDialog
import com.zendemex.health.dialog.factory.DialogFactory
import com.zendemex.health.dialog.PatientDeleteDialog
import app.shared.common.event.PatientRefreshEvent
import app.util3.ResourceUtils as ColorUtils
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class AddPatientFragment : IFragment<PatientViewModel>() {

    /**
     * True when the form uses the guardian section instead of the emergency section. It is set
     * from the loaded age in the updatePatientItemBean observer and from the ID's birth year in
     * applyBirthdayYear. enableSubmit, canNext and submitPatient all branch on it, so it must be
     * set before they run.
     */
    private var needProtected = false
    /**
     * Created on first use in showDeleteDialog and reused after that, so repeated delete requests
     * do not stack several dialogs.
     */
    private var deletePatientDialog: ConfirmDialog? = null
    /**
     * Same lazy, single-instance pattern as deletePatientDialog, but for the notice that deletion
     * is blocked.
     */
    private var nonDeletePatientDialog: NoticeDialog? = null

    /**
     * -1 marks add mode; any other value marks edit mode. It is read lazily from arguments, so
     * requireArguments throws if the fragment was built without a bundle. Use create, which always
     * supplies one.
     */
    private val patientId: Int by lazy {
        requireArguments().getInt(
            patientIdKey,
            -1
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_patient
    }

    @SuppressLint("SetTextI18n")
    override fun initUi() {
        super.initUi()
        // Edit mode starts with the button enabled because enableSubmit returns early for an
        // existing patient and would never enable it. Add mode starts disabled until every
        // required field is filled.
        if (patientId != -1) {
            findViewById<AppCompatButton>(R.id.bt_submit).text = "确认修改"
            findViewById<AppCompatButton>(R.id.bt_submit).isEnabled = true
        } else {
            findViewById<AppCompatButton>(R.id.bt_submit).text = "提交"
            findViewById<AppCompatButton>(R.id.bt_submit).isEnabled = false

            // The counters are reset only in add mode. In edit mode they are updated by the text
            // watchers when the observer fills the fields.
            findViewById<AppCompatEditText>(R.id.et_medicine_allergy).hint = "请填写就诊人过敏药物"
            findViewById<AppCompatTextView>(R.id.tv_sick_num).text = "0/100"
            findViewById<AppCompatTextView>(R.id.tv_medicine_allergy).text = "0/100"
        }
        // The three phone fields get a phone keyboard. The other ContentInputView fields keep
        // whatever input type the layout gives them.
        findViewById<ContentInputView>(R.id.civ_urgent_phone).inputType =
            InputType.TYPE_CLASS_PHONE
        findViewById<ContentInputView>(R.id.civ_protect_phone).inputType =
            InputType.TYPE_CLASS_PHONE
        findViewById<ContentInputView>(R.id.civ_phone).inputType =
            InputType.TYPE_CLASS_PHONE
        // The listeners are attached after the initial button state is set. Any text set later,
        // whether by the user or by the detail observer, therefore runs through enableSubmit.
        addListener()
    }

    override fun initViewModelAction() {
        super.initViewModelAction()
        // true calls setLoading(false) and false calls dismissLoading. Nothing happens when the
        // host activity is not an IActivity.
        viewModel.loading.observe(this, Observer {
            if (it) {
                if (requireActivity() is IActivity) {
                    (requireActivity() as IActivity).setLoading(false)
                }
            } else {
                if (requireActivity() is IActivity) {
                    (requireActivity() as IActivity).dismissLoading()
                }
            }
        })
        // Both result streams end the screen the same way. closeAndSetResult ignores null, so only
        // a non-null bean finishes the activity.
        viewModel.patientDetailBean.observe(this, Observer {
            closeAndSetResult(it)
        })
        viewModel.patientItemBean.observe(this, Observer {
            closeAndSetResult(it)
        })

        // Fills the form when an existing patient's details arrive. The string "null" is treated
        // like an empty value, so a literal "null" from the data is never shown.
        viewModel.updatePatientItemBean.observe(this, Observer {
            it?.run {
                if (!name.isNullOrEmpty() && name != "null") {
                    // Name, ID and birthday are locked with setIsInput(false) and dimmed with the
                    // 40-suffixed colors once they have a value, so they cannot be edited.
                    findViewById<ContentInputView>(R.id.civ_name).content = name
                    findViewById<ContentInputView>(R.id.civ_name).setTitleTextColor(
                        ColorUtils.getColor(
                            R.color.color_666666_40
                        )
                    )
                    findViewById<ContentInputView>(R.id.civ_name).setContentColor(
                        ColorUtils.getColor(
                            R.color.color_333333_40
                        )
                    )
                    findViewById<ContentInputView>(R.id.civ_name).setIsInput(false)
                }
                if (!idCard.isNullOrEmpty() && idCard != "null") {
                    findViewById<ContentInputView>(R.id.civ_id).content = idCard
                    findViewById<ContentInputView>(R.id.civ_id).setTitleTextColor(
                        ColorUtils.getColor(
                            R.color.color_666666_40
                        )
                    )
                    findViewById<ContentInputView>(R.id.civ_id).setContentColor(
                        ColorUtils.getColor(
                            R.color.color_333333_40
                        )
                    )
                    findViewById<ContentInputView>(R.id.civ_id).setIsInput(false)
                }
                // Any gender other than 1 falls through to the second label, so 0 or an unknown
                // code still shows a value. The gender title is dimmed in both cases.
                if (gender == 1) {
                    findViewById<AppCompatTextView>(R.id.tv_gender).text = "男"
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_gender).text = "女"
                }
                findViewById<AppCompatTextView>(R.id.tv_gender_title).setTextColor(
                    ColorUtils.getColor(
                        R.color.color_666666_40
                    )
                )

                if (!birthday.isNullOrEmpty() && birthday != "null") {
                    findViewById<ContentInputView>(R.id.civ_birthday).content = birthday
                    findViewById<ContentInputView>(R.id.civ_birthday).setTitleTextColor(
                        ColorUtils.getColor(
                            R.color.color_666666_40
                        )
                    )
                    findViewById<ContentInputView>(R.id.civ_birthday).setContentColor(
                        ColorUtils.getColor(
                            R.color.color_333333_40
                        )
                    )
                    findViewById<ContentInputView>(R.id.civ_birthday).setIsInput(false)
                }

                // Filling the two text areas fires their watchers, which refresh the x/100
                // counters and call enableSubmit.
                if (!drugAllergy.isNullOrEmpty() && drugAllergy != "null") {
                    findViewById<AppCompatEditText>(R.id.et_medicine_allergy).setText(drugAllergy)
                }
                if (!medicalHistory.isNullOrEmpty() && medicalHistory != "null") {
                    findViewById<AppCompatEditText>(R.id.et_last_sick).setText(medicalHistory)
                }
                if (!mobile.isNullOrEmpty() && mobile != "null") {
                    findViewById<ContentInputView>(R.id.civ_phone).setInputContent(mobile)
                }

                //监护人
                if (age < 6) {
                    needProtected = true
                    if (!guardianName.isNullOrEmpty() && guardianName != "null") {
                        findViewById<ContentInputView>(R.id.civ_protect_name).setInputContent(
                            guardianName
                        )
                    }
                    if (!guardianIdCard.isNullOrEmpty() && guardianIdCard != "null") {
                        findViewById<ContentInputView>(R.id.civ_protect_id).setInputContent(
                            guardianIdCard
                        )
                    }
                    if (!guardianMobile.isNullOrEmpty() && guardianMobile != "null") {
                        findViewById<ContentInputView>(R.id.civ_protect_phone).setInputContent(
                            guardianMobile
                        )
                    }
                    if (!guardianRel.isNullOrEmpty() && guardianRel != "null") {
                        findViewById<ContentInputView>(R.id.civ_protect_relationship).setInputContent(
                            guardianRel
                        )
                    }
                } else {
                    needProtected = false
                    if (!guardianName.isNullOrEmpty() && guardianName != "null") {
                        findViewById<ContentInputView>(R.id.civ_urgent_name).setInputContent(
                            guardianName
                        )
                    }
                    if (!guardianMobile.isNullOrEmpty() && guardianMobile != "null") {
                        findViewById<ContentInputView>(R.id.civ_urgent_phone).setInputContent(
                            guardianMobile
                        )
                    }
                    if (!guardianRel.isNullOrEmpty() && guardianRel != "null") {
                        findViewById<ContentInputView>(R.id.civ_urgent_relationship).setInputContent(
                            guardianRel
                        )
                    }
                }

                // Shows exactly one of the two contact sections, matching the needProtected value
                // set just above. This uses the same visibility pattern as applyBirthdayYear.
                if (needProtected) {
                    findViewById<AppCompatTextView>(R.id.tv_urgent).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_urgent).visibility = View.GONE
                    findViewById<AppCompatTextView>(R.id.tv_protect).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_protect).visibility = View.VISIBLE
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_urgent).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_urgent).visibility = View.VISIBLE
                    findViewById<AppCompatTextView>(R.id.tv_protect).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_protect).visibility = View.GONE
                }

            }
        })
        // Answer to deletePatient's order check. true shows the notice that deletion is blocked,
        // false shows the delete confirmation, and null is ignored.
        viewModel.hasInProgressOrder.observe(this, Observer {
            if (it != null) {
                if (it) {
                    showNonDeleteDialog()
                } else {
                    showDeleteDialog()
                }
            }
        })
        // After a successful delete, PatientRefreshEvent is posted on the default EventBus before
        // the activity closes.
        viewModel.delPatientSuccess.observe(this, Observer {
            if (it) {
                EventBus.getDefault().post(PatientRefreshEvent())
                activity?.finish()
            }
        })
    }

    /**
     * Starts the delete flow. It only asks whether the patient has an order in progress. The
     * actual delete happens later, from the confirm button in showDeleteDialog.
     */
    fun deletePatient() {
        viewModel.getInProgressOrderByPatientId(patientId)
    }

    private fun showDeleteDialog() {
        if (deletePatientDialog == null) {
            // The !! inside the callbacks relies on the field being assigned when this call
            // returns, before any button can be tapped. The confirm button starts
            // viewModel.deletePatient, whose outcome arrives through delPatientSuccess.
            deletePatientDialog = DialogFactory.showConfirmDialog(
                requireActivity(),
                PatientDeleteDialog.Params("删除就诊人后，病例档案会同步\n删除且不可恢复，是否确定删除？", "取消", "确定"),
                { deletePatientDialog!!.dismiss() },
                { viewModel.deletePatient(patientId);deletePatientDialog!!.dismiss() })
        } else {
            // On later calls the same instance is shown again, but only if it is not already
            // visible.
            if (!deletePatientDialog!!.isShowing) {
                deletePatientDialog!!.show()
            }
        }
    }

    private fun showNonDeleteDialog() {
        if (nonDeletePatientDialog == null) {
            // Single button that only dismisses; it leaves no further action pending.
            nonDeletePatientDialog = DialogFactory.showNoticeDialog(
                requireActivity(),
                "就诊人有在进行中的订单， \n不可删除。",
                "我知道了",
                { nonDeletePatientDialog!!.dismiss() }
            )
        } else {
            if (!nonDeletePatientDialog!!.isShowing) {
                nonDeletePatientDialog!!.show()
            }
        }
    }

    override fun loadData() {
        // Requests the patient by patientId. The call is made in add mode too, with -1.
        viewModel.getPatientById(patientId)
    }

    private fun addListener() {
        // Each guardian, emergency and name field re-runs enableSubmit on every keystroke so the
        // button state stays current.
        findViewById<ContentInputView>(R.id.civ_name).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                enableSubmit()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<ContentInputView>(R.id.civ_protect_name).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                enableSubmit()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<ContentInputView>(R.id.civ_protect_id).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                enableSubmit()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<ContentInputView>(R.id.civ_protect_relationship).addTextWatcher(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                enableSubmit()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<ContentInputView>(R.id.civ_protect_phone).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                enableSubmit()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<ContentInputView>(R.id.civ_urgent_name).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                enableSubmit()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<ContentInputView>(R.id.civ_urgent_phone).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                enableSubmit()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<ContentInputView>(R.id.civ_urgent_relationship).addTextWatcher(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                enableSubmit()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<ContentInputView>(R.id.civ_id).addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Parses the ID after each edit. Blank input, or a trimmed length other than 15 or 18,
            // stops here without touching gender, birthday or section visibility.
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    if (s.isBlank()) {
                        return
                    }
                    val code = s.trim().toString()
                    if (!(code.length == 15 || code.length == 18)) {
                        return
                    }
                    // Gender comes from the parity of the last character's code for 15 characters,
                    // or the second-to-last for 18. Digit codes keep digit parity ('0' is 48), so
                    // '3' (51) gives 男 and '4' (52) gives 女.
                    val num = if (code.length == 15) code[code.length - 1] else code[code.length - 2]
                    // Debug log of the chosen character and whether ValidateUtils counts it as a
                    // number.
                    Log.d("mylog", "num is $num ---- " + ValidateUtils.isNumber(num.toString()))
                    // A non-digit in the gender position leaves the current gender text as it is.
                    if (ValidateUtils.isNumber(num.toString())) {
                        if (num.code % 2 == 0) {
                            findViewById<AppCompatTextView>(R.id.tv_gender).text = "女"
                        } else {
                            findViewById<AppCompatTextView>(R.id.tv_gender).text = "男"
                        }
                    }
                    // Birthday data is read only from 18-character IDs, at characters 6 to 13
                    // (yyyyMMdd). A 15-character ID sets gender only.
                    if (code.length == 18) {
                        // For an ID whose characters 6 to 13 are 20180315, year is 2018 and day is
                        // 20180315. applyBirthdayYear(2018) picks the section, and the birthday
                        // field shows 2018.03.15.
                        val year = code.substring(6, 10)
                        if (ValidateUtils.isNumber(year)) {
                            applyBirthdayYear(year.toInt())
                        }
                        val day = code.substring(6, 14)
                        if (ValidateUtils.isNumber(day)) {
                            findViewById<ContentInputView>(R.id.civ_birthday).content =
                                dealBirthday(day)
                        }
                    }
                    // Called after applyBirthdayYear so that the required-field check uses the
                    // section just chosen.
                    enableSubmit()
                }
            }
        })
        findViewById<AppCompatEditText>(R.id.et_last_sick).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The counter uses the trimmed length, so "  abc " shows 3/100 and whitespace-only
                // text shows 0/100.
                if (s.isNullOrBlank()) {
                    findViewById<AppCompatTextView>(R.id.tv_sick_num).text = "0/100"
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_sick_num).text =
                        "${s.trim().length}/100"
                }
                enableSubmit()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<AppCompatEditText>(R.id.et_medicine_allergy).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrBlank()) {
                    findViewById<AppCompatTextView>(R.id.tv_medicine_allergy).text = "0/100"
                } else {
                    findViewById<AppCompatTextView>(R.id.tv_medicine_allergy).text =
                        "${s.trim().length}/100"
                }
                enableSubmit()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // ClickDebounceListener wraps the click handler so that submitPatient runs through it.
        findViewById<AppCompatButton>(R.id.bt_submit).setOnClickListener(
            ClickDebounceListener(
                View.OnClickListener {
                    //提交
                    submitPatient()
                }
            )
        )
    }

    /**
     * Enables the button only when every field required for the current section is non-empty. The
     * first empty field disables it and returns, so the checks run in a fixed order and the rest
     * are skipped.
     */
    private fun enableSubmit() {
        val bt_submit = findViewById<AppCompatButton>(R.id.bt_submit)
        // In edit mode this returns right away, so the button keeps the enabled state set in
        // initUi no matter what the fields hold.
        if (patientId != -1) {
            return
        }
        findViewById<ContentInputView>(R.id.civ_name).content.run {
            if (isNullOrEmpty()) {
                bt_submit.isEnabled = false
                return
            }
        }

        findViewById<ContentInputView>(R.id.civ_id).content.run {
            if (isNullOrEmpty()) {
                bt_submit.isEnabled = false
                return
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_gender).text.run {
            if (isNullOrEmpty()) {
                bt_submit.isEnabled = false
                return
            }
        }

        findViewById<ContentInputView>(R.id.civ_birthday).content.run {
            if (isNullOrEmpty()) {
                bt_submit.isEnabled = false
                return
            }
        }


        // The two text areas use isNullOrBlank, so whitespace-only text keeps the button off. The
        // ContentInputView fields use isNullOrEmpty, where a single space counts as filled.
        if (findViewById<AppCompatEditText>(R.id.et_medicine_allergy).text.isNullOrBlank()) {
            bt_submit.isEnabled = false
            return
        }

        if (findViewById<AppCompatEditText>(R.id.et_last_sick).text.isNullOrBlank()) {
            bt_submit.isEnabled = false
            return
        }

        findViewById<ContentInputView>(R.id.civ_phone).content.run {
            if (isNullOrEmpty()) {
                bt_submit.isEnabled = false
                return
            }
        }

        // The guardian section requires phone, name, ID and relationship. The emergency section
        // requires phone, relationship and name, and has no ID field.
        if (needProtected) {
            findViewById<ContentInputView>(R.id.civ_protect_phone).content.run {
                if (isNullOrEmpty()) {
                    bt_submit.isEnabled = false
                    return
                }
            }
            findViewById<ContentInputView>(R.id.civ_protect_name).content.run {
                if (isNullOrEmpty()) {
                    bt_submit.isEnabled = false
                    return
                }
            }
            findViewById<ContentInputView>(R.id.civ_protect_id).content.run {
                if (isNullOrEmpty()) {
                    bt_submit.isEnabled = false
                    return
                }
            }

            findViewById<ContentInputView>(R.id.civ_protect_relationship).content.run {
                if (isNullOrEmpty()) {
                    bt_submit.isEnabled = false
                    return
                }
            }
        } else {
            findViewById<ContentInputView>(R.id.civ_urgent_phone).content.run {
                if (isNullOrEmpty()) {
                    bt_submit.isEnabled = false
                    return
                }
            }
            findViewById<ContentInputView>(R.id.civ_urgent_relationship).content.run {
                if (isNullOrEmpty()) {
                    bt_submit.isEnabled = false
                    return
                }
            }
            findViewById<ContentInputView>(R.id.civ_urgent_name).content.run {
                if (isNullOrEmpty()) {
                    bt_submit.isEnabled = false
                    return
                }
            }
        }
        bt_submit.isEnabled = true

    }

    /**
     * 提交
     */
    private fun submitPatient() {
        // Validates in order and stops at the first failure. checkContent handles the name and ID
        // fields, ValidateUtils.isIdCard checks the ID format, then gender is checked, then
        // canNext checks the remaining fields. Only when all of these pass is the map built.
        if (!findViewById<ContentInputView>(R.id.civ_name).checkContent()) {
            return
        }
        if (!findViewById<ContentInputView>(R.id.civ_id).checkContent()) {
            return
        }
        // The trimmed ID is reused below as the idCard value, so the value sent is the one that
        // was validated.
        val code = findViewById<ContentInputView>(R.id.civ_id).content!!.toString().trim()
        if (!ValidateUtils.isIdCard(code)) {
            ToastUtils.show(requireContext().applicationContext, "请输入正确的身份证号码")
            return
        }
        findViewById<AppCompatTextView>(R.id.tv_gender).text.run {
            if (isNullOrEmpty()) {
                ToastUtils.show(requireContext().applicationContext, "请选择性别")
                return
            }
        }

        if (!canNext()) {
            return
        }

        // The map keys are the field names the view model receives. guardianIdCard is added only
        // in the guardian section. mobile and name are sent untrimmed, while the other text values
        // are trimmed.
        val map = mutableMapOf<String, String>()
        if (needProtected) {
            map["guardianName"] =
                findViewById<ContentInputView>(R.id.civ_protect_name).content!!.toString().trim()
            map["guardianIdCard"] =
                findViewById<ContentInputView>(R.id.civ_protect_id).content!!.toString().trim()
            map["guardianRel"] = findViewById<ContentInputView>(R.id.civ_protect_relationship).content!!.toString().trim()
            map["guardianMobile"] = findViewById<ContentInputView>(R.id.civ_protect_phone).content!!.toString().trim()
        } else {
            map["guardianName"] = findViewById<ContentInputView>(R.id.civ_urgent_name).content!!.toString().trim()
            map["guardianRel"] =
                findViewById<ContentInputView>(R.id.civ_urgent_relationship).content!!.toString().trim()
            map["guardianMobile"] = findViewById<ContentInputView>(R.id.civ_urgent_phone).content!!.toString().trim()
        }
        map["mobile"] = findViewById<ContentInputView>(R.id.civ_phone).content!!.toString()
        map["idCard"] = code
        map["name"] = findViewById<ContentInputView>(R.id.civ_name).content!!.toString()
        map["medicalHistory"] = findViewById<AppCompatEditText>(R.id.et_last_sick).text!!.toString()
            .trim()
        map["drugAllergy"] =
            findViewById<AppCompatEditText>(R.id.et_medicine_allergy).text!!.toString().trim()

        // patientId -1 calls addPatient. Otherwise patientId is added as a string and
        // modifyPatient is called. Both results come back through the observers, which finish the
        // screen.
        if (patientId == -1) {
            viewModel.addPatient(map)
        } else {
            map["patientId"] = patientId.toString()
            viewModel.modifyPatient(map)
        }
    }

    /**
     * Checks, in order, the allergy text, the history text, the patient phone, then the active
     * contact section. The first failure shows a toast or leaves it to checkContent, and returns
     * false.
     */
    private fun canNext(): Boolean {
        // The allergy check uses isNullOrEmpty, so whitespace-only text passes here, while the
        // history check below uses isNullOrBlank.
        if (findViewById<AppCompatEditText>(R.id.et_medicine_allergy).text.isNullOrEmpty()) {
            ToastUtils.show(requireContext().applicationContext, "请填写过敏史药物")
            return false
        }
        if (findViewById<AppCompatEditText>(R.id.et_last_sick).text.isNullOrBlank()) {
            ToastUtils.show(requireContext().applicationContext, "请填写就诊人过往病史")
            return false
        }

        if (!findViewById<ContentInputView>(R.id.civ_phone).checkContent()) {
            return false
        }
        if (!ValidateUtils.isMobile(findViewById<ContentInputView>(R.id.civ_phone).content!!.toString())) {
            ToastUtils.show(requireContext().applicationContext, "请填写正确的手机号码")
            return false
        }

        // In the guardian section the guardian's ID is format-checked with isIdCard and reuses the
        // patient ID's error text. The emergency section has no ID to check.
        if (needProtected) {
            if (!findViewById<ContentInputView>(R.id.civ_protect_name).checkContent()) {
                return false
            }
            if (!findViewById<ContentInputView>(R.id.civ_protect_relationship).checkContent()) {
                return false
            }
            if (!findViewById<ContentInputView>(R.id.civ_protect_phone).checkContent()) {
                return false
            }
            if (!ValidateUtils.isMobile(findViewById<ContentInputView>(R.id.civ_protect_phone).content!!.toString())) {
                ToastUtils.show(requireContext().applicationContext, "请填写正确的监护人手机号码")
                return false
            }
            val code = findViewById<ContentInputView>(R.id.civ_protect_id).content!!.toString().trim()
            if (!ValidateUtils.isIdCard(code)) {
                ToastUtils.show(requireContext().applicationContext, "请输入正确的身份证号码")
                return false
            }
        } else {
            if (!findViewById<ContentInputView>(R.id.civ_urgent_name).checkContent()) {
                return false
            }
            if (!findViewById<ContentInputView>(R.id.civ_urgent_relationship).checkContent()) {
                return false
            }
            if (!findViewById<ContentInputView>(R.id.civ_urgent_phone).checkContent()) {
                return false
            }
            if (!ValidateUtils.isMobile(findViewById<ContentInputView>(R.id.civ_urgent_phone).content!!.toString())) {
                ToastUtils.show(requireContext().applicationContext, "请填写正确的监护人手机号码")
                return false
            }

        }
        return true
    }

    /**
     * Formats an 8-character yyyyMMdd string with dots. For example, 20180315 becomes 2018.03.15.
     * Any other length returns an empty string, which the caller then writes to civ_birthday.
     */
    private fun dealBirthday(code: String): String {
        if (code.length != 8) {
            return ""
        }
        val builder = StringBuilder()
        return builder
            .append(code.substring(0, 4))
            .append(".")
            .append(code.substring(4, 6))
            .append(".")
            .append(code.substring(6, code.length))
            .toString()
    }

    /**
     * 根据年份校验是否显示监护人
     */
    private fun applyBirthdayYear(year: Int) {
        // Only whole years are compared; month and day are ignored. A birth year 5 below the
        // current year gives 5 < 6, so the guardian section is shown. A birth year 6 below gives
        // 6, so the emergency section is shown, even if that birthday has not yet come this year.
        val calendar = Calendar.getInstance()
        needProtected = calendar.get(Calendar.YEAR) - year < 6
        if (needProtected) {
            findViewById<AppCompatTextView>(R.id.tv_urgent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_urgent).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_protect).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_protect).visibility = View.VISIBLE
        } else {
            findViewById<AppCompatTextView>(R.id.tv_urgent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_urgent).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_protect).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_protect).visibility = View.GONE
        }
    }

    /**
     * Returns the saved or loaded bean to the calling activity as a Serializable under
     * "content_key" with RESULT_OK, then finishes it. A null bean leaves the screen open.
     */
    private fun closeAndSetResult(bean: PatientItemBean?) {
        if (bean == null) {
            return
        }
        val intent = Intent()
        val bundle = Bundle()
        bundle.putSerializable("content_key", bean)
        intent.putExtras(bundle)
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    /**
     * The needLogin argument is ignored. The result is whatever AccountManager reports for the
     * current session.
     */
    override fun isLogin(needLogin: Boolean): Boolean {
        return AccountManager.getInstance().isLogin()
    }

    companion object {
        const val patientIdKey = "patientId"
        const val showDeleteKey = "showDelete"

        /**
         * The default -1 opens the form in add mode. Passing a real id opens it in edit mode,
         * which loads and locks the identity fields.
         */
        fun create(patientId: Int = -1): AddPatientFragment {
            val fragment = AddPatientFragment()
            fragment.arguments = Bundle().apply {
                putInt(patientIdKey, patientId)
            }
            return fragment
        }
    }
}
