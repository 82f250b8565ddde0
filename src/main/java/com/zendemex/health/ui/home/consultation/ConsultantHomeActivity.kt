package com.zendemex.health.ui.home.consultation

import androidx.lifecycle.ViewModelProvider
import app.consult.order.ConsultantHomeLogic
import app.course.subject.view.ActivityProvider
import app.util2.UrlRouter
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.health.bean.ConsultantHomeBean
import com.zendemex.health.ui.home.consultation.vm.ConsultantDetailViewModel

/**
 * A consultant's profile (/doctor/consult_detail?doctorId=...): ConsultantHomeLogic binds the
 * detail, services, level, banner and rating that ConsultantDetailViewModel loads; choosing a
 * service loads its calendar.
 */
open class ConsultantHomeActivity : IActivity(), ActivityProvider {

    lateinit var viewModel: ConsultantDetailViewModel
    private lateinit var logic: ConsultantHomeLogic

    /** The consultant's doctorId, from the route. */
    var consultantId: String = ""
    /** The consultant's user id, the one that is followed. */
    var userId: String = ""
    var followRelation: Int = 0
    var homeBean: ConsultantHomeBean? = null
    var intention: String = ""
    var consultantName: String? = null

    override fun initLayout(): Int = R.layout.activity_consultant_home

    override fun initView() {
        // The route (UrlRouter.openWithOrigin) hands on the whole link, whose query names the doctorId.
        consultantId = intent.getStringExtra("doctorId")
            ?: UrlRouter.getInstance().getQueryParam(UrlRouter.getInstance().parseUrl(intent.getStringExtra("originUrl") ?: ""), "doctorId")
        viewModel = ViewModelProvider(this)[ConsultantDetailViewModel::class.java]
        logic = ConsultantHomeLogic(this, this)
        findViewById<android.view.View>(R.id.cl_evaluation_wrapper).setOnClickListener {
            logic.toEvaluation(homeBean)
        }
        observe()
        viewModel.getConsultDetail(consultantId)
    }

    private fun observe() {
        viewModel.consultDetail.observe(this) { bean ->
            homeBean = bean
            userId = bean.consultantVo.userId ?: ""
            intention = bean.intention.toString()
            consultantName = bean.consultantVo.realName
            followRelation = bean.relation
            logic.setFollowUi(followRelation)
            logic.setHomeData(bean)
        }
        viewModel.serviceListLiveData.observe(this) { services ->
            logic.setServiceData(findViewById(R.id.csv_services), services?.filterNotNull())
        }
        viewModel.advInfo.observe(this) { logic.setAdvData(it) }
        viewModel.serviceCalendar.observe(this) { logic.setCategoryView(it) }
        viewModel.followRelation.observe(this) {
            followRelation = it
            logic.setFollowUi(it)
        }
    }

    /** A chosen service: its calendar opens once loaded. */
    open fun onServiceSelected(serviceId: Long) {
        viewModel.getServiceCalendar(hashMapOf("doctorId" to consultantId, "serviceId" to serviceId.toString()))
    }

    override fun onDestroy() {
        if (::logic.isInitialized) logic.dismissDialogs()
        super.onDestroy()
    }
}
