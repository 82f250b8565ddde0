package app.health.consult.doctor.detail.page.logic

import app.course.subject.view.ActivityProvider
import app.dialog.ConsultServiceModifyDialog
import com.zendemex.health.bean.ConsultCalendarBean
import com.zendemex.health.bean.ConsultServiceBean
import com.zendemex.health.ui.custom.doctor.detail.DoctorDetailActivity
import com.zendemex.health.ui.home.consultation.EvaluationListActivity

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

    /** Opens the booking dialog of the service last tapped, once its calendar has arrived. */
    fun showCalendar(list: List<ConsultCalendarBean>) {
        val bean = service ?: return
        ConsultServiceModifyDialog(activity).apply {
            setData(bean.doctorId?.toLongOrNull() ?: 0L, bean.title ?: "", bean.serviceId, bean.userType?.toIntOrNull() ?: 1)
            show()
        }
    }
}
