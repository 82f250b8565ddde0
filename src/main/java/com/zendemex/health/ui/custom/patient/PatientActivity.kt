/*
 * Serves two patient screens, chosen by a target code: adding or editing a patient, or picking one
 * from a list. onInitData reads the target first, so updateTitle and createFragment can switch on
 * it. Each value comes from the params when they are present, and from Intent extras otherwise.
 * Choosing the edit form may also add a delete button that forwards clicks to the form.
 */
package com.zendemex.health.ui.custom.patient

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import com.zendemex.health.R
import com.zendemex.health.base.IFragmentReplaceActivity
import com.zendemex.health.ui.custom.patient.add.AddPatientFragment
import com.zendemex.health.ui.custom.patient.list.PatientListFragment
import com.zendemex.health.utils.ClickDebounceListener

class PatientActivity : IFragmentReplaceActivity() {
    companion object {

        /**
         * 显示页面：添加就诊人界面
         */
        const val TARGET_ADD_PATIENT = 0

        /**
         * 显示页面：就诊人列表
         */
        const val TARGET_PATIENT_LIST = 1
    }

    /**
     * Unknown codes fall through to the else branches, which give an empty title and an
     * AddPatientFragment built without an id.
     */
    private var target: Int = TARGET_ADD_PATIENT
    private var showDelete: Boolean = false

    override fun onInitData(): Boolean {
        // The param value goes through toString().toInt(), so a non-numeric target throws
        // NumberFormatException.
        target = if (intentParams.isNullOrEmpty()) intent.getIntExtra("target", 0)
        else getParam("target", 0).toString().toInt()
        return super.onInitData()
    }

    private fun addDeleteBtn() {
        val deleteBtn = AppCompatImageView(this)
        deleteBtn.setOnClickListener(ClickDebounceListener {
            val fragment = mReplaceFragment
            // Clicks do nothing unless the shown fragment is the add/edit form.
            if (fragment is AddPatientFragment) {
                fragment.deletePatient()
            }
        })
        deleteBtn.setImageResource(R.drawable.app_icon_del_light)
        addRightView(deleteBtn)
    }

    private fun updateTitle() {
        when (target) {
            TARGET_ADD_PATIENT -> {
                // Any value other than -1 gives the edit title; an absent URL param counts as -1.
                val id = if (urlParams.isNullOrEmpty()) intent.getIntExtra("patientId", -1)
                else urlParams!!["patientId"]?.toInt() ?: -1

                // Example: with no URL params and an Intent extra patientId of 5, id is 5 and the
                // title becomes 编辑就诊人.
                if (id != -1) {
                    setTitle2("编辑就诊人")
                } else {
                    setTitle2("添加就诊人")
                }
            }
            TARGET_PATIENT_LIST -> {
                setTitle2("选择就诊人")
            }
            else -> {
                setTitle2("")
            }
        }
    }

    override fun createFragment(): Fragment {
        return when (target) {

            TARGET_PATIENT_LIST -> {
                val itemClickType = if (intentParams.isNullOrEmpty()) intent.getIntExtra("item_click", 0)
                else {
                    // parsed but the result is not used
                    urlParams!!["item_click"]?.toInt()
                    // An absent item_click param gives 0, the same as the Intent default.
                    getParam("item_click",0).toString().toInt()
                }
                PatientListFragment.newInstance(itemClickType)
            }
            TARGET_ADD_PATIENT -> {
                // The Intent default is -1, as in updateTitle, while the param default is 0.
                val patientId = if (intentParams.isNullOrEmpty()) intent.getIntExtra("patientId", -1)
                else getParam("patientId",0).toString().toInt()
                // showDelete is read here, so the delete button is added as a side effect of
                // createFragment, and only for the add/edit target.
                showDelete = if (intentParams.isNullOrEmpty()) intent.getBooleanExtra("showDelete", false)
                else getParam("showDelete",false).toString().toBoolean()
                if (showDelete) {
                    addDeleteBtn()
                }
                AddPatientFragment.create(patientId)
            }
            else -> {
                AddPatientFragment()
            }
        }
    }

    override fun initView() {
        updateTitle()
        replaceContent()
    }
}
