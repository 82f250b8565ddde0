/*
 * Builds the PatientActivity intent from the target and from mode fields that can change between
 * launches, and reads the chosen patient back. A contract registered once can be pointed at
 * another patient or switched between add and edit through its setters before each launch.
 */
package com.zendemex.health.ui.custom.launcher

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.zendemex.health.bean.PatientItemBean
import com.zendemex.health.ui.custom.patient.PatientActivity
import com.zendemex.health.ui.custom.patient.list.PatientListFragment

/**
 * Opens PatientActivity on the given target (PatientActivity.TARGET_ADD_PATIENT to add or edit
 * patientId, TARGET_PATIENT_LIST to pick one) and hands back the patient that the screen returns
 * under "content_key", or null.
 */
class PatientResultContract(
    private val target: Int,
    private var patientId: Int = -1,
    private var isEdit: Boolean = true,
    private val isSelect: Boolean = true
) : ActivityResultContract<Any?, PatientItemBean?>() {

    fun setPatientId(patientId: Int) {
        this.patientId = patientId
    }

    fun setAddMode(add: Boolean) {
        isEdit = !add
    }

    override fun createIntent(context: Context, input: Any?): Intent =
        Intent(context, PatientActivity::class.java).apply {
            putExtra("target", target)
            // In add mode the screen gets -1, whatever patientId holds.
            putExtra("patientId", if (isEdit) patientId else -1)
            // Delete is offered only when editing a known patient; if isEdit is true but the id is
            // -1, delete stays hidden.
            putExtra("showDelete", isEdit && patientId != -1)
            // isSelect chooses MODE_SELECT; otherwise the list opens in MODE_NORMAL.
            putExtra(PatientListFragment.KEY_ITEM_CLICK, if (isSelect) PatientListFragment.MODE_SELECT else PatientListFragment.MODE_NORMAL)
        }

    /**
     * A cancelled screen or a missing or mistyped extra gives null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): PatientItemBean? =
        if (resultCode == Activity.RESULT_OK) intent?.getSerializableExtra("content_key") as? PatientItemBean else null
}
