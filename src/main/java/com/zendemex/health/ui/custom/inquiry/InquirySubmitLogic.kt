/*
 * Builds the pickers and prompts of the inquiry submit form on behalf of InquirySubmitFragment,
 * reading that fragment's view model lists, picture list and permission launchers. The gallery
 * caps its selection by the pictures the form already holds, and its result goes back to the host
 * rather than to this class. The service picker first loads the doctor's schedule in the
 * fragment's lifecycleScope and only then shows a reused DoctorServiceChoseDialog. release
 * dismisses and forgets both kept dialogs.
 */
package com.zendemex.health.ui.custom.inquiry

import android.Manifest
import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zendemex.base.common.config.GlobalConfig
import com.zendemex.health.R
import com.zendemex.health.bean.DoctorCalendarItemBean
import com.zendemex.health.bean.SimpleDeptItemBean
import com.zendemex.health.dialog.DoctorServiceChoseDialog
import com.zendemex.health.ui.custom.vm.doctorScheduleApiCall
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import kotlinx.coroutines.launch

/**
 * The inquiry form's pickers: pictures (the gallery, answered in the host's onActivityResult
 * under InquirySubmitFragment.REQUEST_CODE), the service time (the doctor's service dialog over
 * his schedule), the department, and the prompt about what is left blank.
 */
class InquirySubmitLogic(private val fragment: InquirySubmitFragment, private val view: View) {

    /**
     * Created on the first showServiceDialog call and reused on later ones; release dismisses it
     * and sets it to null.
     */
    private var serviceDialog: DoctorServiceChoseDialog? = null
    /**
     * Holds only the latest AlertDialog, because each prompt overwrites it, so release dismisses
     * the newest one.
     */
    private var dialog: AlertDialog? = null

    /**
     * The gallery allows MAX_PICTURE_COUNT minus the pictures already on the form; with a cap of 9
     * and 3 pictures held, up to 6 can be chosen.
     */
    fun openPicturePicker() {
        // When the fragment is detached, nothing opens.
        val activity = fragment.activity ?: return
        Matisse.from(activity)
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
            .showSingleMediaType(true)
            .countable(true)
            .maxSelectable(GlobalConfig.MAX_PICTURE_COUNT - fragment.mPatientPictures.size)
            .capture(false)
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .thumbnailScale(0.85f)
            .theme(R.style.Matisse_White)
            .forResult(InquirySubmitFragment.REQUEST_CODE)
    }

    /** Asks for a photo or pictures from the gallery; each asks its permission first. */
    fun showAddPictureDialog() {
        // Index 0 asks for the camera permission through mCameraLauncher, and any other index asks
        // for storage through mPictureLauncher; the fragment's launcher callbacks carry on from
        // there.
        dialog = AlertDialog.Builder(fragment.requireContext())
            .setItems(arrayOf("拍照", "从相册选择")) { _, which ->
                if (which == 0) fragment.mCameraLauncher.launch(arrayOf(Manifest.permission.CAMERA))
                else fragment.mPictureLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
            }
            .show()
    }

    /** Loads the doctor's schedule, then opens the service dialog; block gets the chosen service. */
    fun showServiceDialog(
        feeId: Int, businessId: Int, scheduleId: Int, dateType: Int, appointmentTime: String, price: Double,
        doctorId: Long, doctorName: String, block: (Map<String, String>) -> Unit
    ) {
        // If the service list hasn't loaded, the method returns before the schedule request is
        // made, and no dialog opens.
        val services = fragment.viewModel.serviceList.value ?: return
        fragment.lifecycleScope.launch {
            val params = hashMapOf<String, Any?>("doctorId" to doctorId.toString(), "days" to "7")
            // The request asks for 7 days of the doctor's schedule, and handleResponse gives a
            // bean whose result of 1 marks success.
            val bean = fragment.viewModel.handleResponse(
                fragment.viewModel.doctorScheduleApiCall("/hospital/doctor/detail/getDoctorSchedule", null, params)
            )
            // If the schedule fails to load, schedule is null, but the dialog still opens.
            val schedule = if (bean.result == 1) bean.data as List<DoctorCalendarItemBean>? else null
            // Unset arguments are dropped; for example, feeId -1 and appointmentTime "" leave only
            // the other four keys in the current choice.
            val chosen = mapOf(
                "feeId" to "$feeId", "businessId" to "$businessId", "scheduleId" to "$scheduleId",
                "dateType" to "$dateType", "appointmentTime" to appointmentTime, "originPrice" to "$price"
            ).filterValues { it != "-1" && it.isNotEmpty() }
            // A businessId of 1000005 gives dialog type 2; any other gives 1.
            val type = if (businessId == 1000005) 2 else 1
            val dialog = serviceDialog ?: DoctorServiceChoseDialog(fragment.requireContext()).also { serviceDialog = it }
            dialog.show()
            dialog.setData(type, doctorId, doctorName, services, schedule, chosen, block)
        }
    }

    /** The doctor's departments to choose from. */
    fun showDeptDialog(block: (SimpleDeptItemBean) -> Unit) {
        // Reads the departments the view model last posted.
        val depts = fragment.viewModel.deptList.value
        // A null or empty list shows no dialog.
        if (depts.isNullOrEmpty()) return
        // A tap hands block the department at the tapped index, and departments without a name
        // show as empty rows.
        dialog = AlertDialog.Builder(fragment.requireContext())
            .setItems(depts.map { it.name ?: "" }.toTypedArray()) { _, which -> block(depts[which]) }
            .show()
    }

    /** Asks whether to hand in the inquiry though some of it is blank. */
    fun showLossMessageDialog(confirm: () -> Unit, cancel: () -> Unit) {
        // The positive button runs confirm and the negative button runs cancel; neither callback
        // runs if the dialog is dismissed otherwise.
        dialog = AlertDialog.Builder(fragment.requireContext())
            .setMessage("问诊信息未填写完整，医生可能无法准确判断病情，确定提交吗？")
            .setPositiveButton("确定提交") { _, _ -> confirm() }
            .setNegativeButton("去完善") { _, _ -> cancel() }
            .show()
    }

    fun release() {
        serviceDialog?.dismiss()
        serviceDialog = null
        dialog?.dismiss()
        dialog = null
    }
}
