package app.health.consult.doctor.detail.page.logic

import app.course.subject.view.ActivityProvider
import com.zendemex.health.bean.ConsultCalendarBean
import com.zendemex.health.bean.ConsultServiceBean
import com.zendemex.health.ui.custom.doctor.detail.DoctorDetailActivity
import com.zendemex.health.ui.home.consultation.EvaluationListActivity
import dialog.helper.DialogHelper

/**
 * The doctor page's actions: a consult service tapped (its calendar is loaded, then shown in the
 * booking dialog) and the full evaluation list.
 */
class DoctorDetailLogic(private val activity: DoctorDetailActivity, private val provider: ActivityProvider) {

    private var service: ConsultServiceBean? = null

    fun onServiceClick(bean: ConsultServiceBean) {
        service = bean
        activity.getServiceCalendar(bean.doctorId, bean.serviceId)
    }

    fun onServiceBook(bean: ConsultServiceBean) = onServiceClick(bean)

    fun showEvaluationList(doctorId: Long) {
        EvaluationListActivity.start(activity, doctorId.toString(), "60705")
    }

    /** Opens the booking dialog of the service last tapped with the calendar that has arrived (its chosen time opens the order form). */
    fun showCalendar(list: List<ConsultCalendarBean>) {
        val bean = service ?: return
        DialogHelper.showConsultServiceChoseDialog(activity, bean, activity.mDoctorName ?: "", list)
    }
}
