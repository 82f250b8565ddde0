package com.zendemex.health.ui.custom.doctor.detail

import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.zendemex.health.R
import com.zendemex.health.bean.ConsultServiceBean
import com.zendemex.health.bean.DoctorServiceItemBean

import app.health.consult.doctor.detail.page.logic.DoctorDetailLogic

import kotlin.jvm.internal.Ref

/**
 * The !! makes run throw if the activity's layout has no tv_desc_second.
 */
class SetSecondDescRunnable(val text: String, val activity: DoctorDetailActivity) : Runnable {
    override fun run() {
        activity.findViewById<AppCompatTextView>(R.id.tv_desc_second)!!.text = text
    }
}

/**
 * endIndex must lie within 0..text.length or substring throws; the first view then shows only the
 * leading endIndex characters.
 */
class SetFirstDescPrefixRunnable(val text: String, val endIndex: Int, val activity: DoctorDetailActivity) :
    Runnable {
    override fun run() {
        activity.findViewById<AppCompatTextView>(R.id.tv_desc_first)!!.text = text.substring(0, endIndex)
    }
}

/**
 * Needs non-empty text and startIndex no greater than text.length - 1, otherwise subSequence
 * throws.
 */
class SetSecondDescSuffixRunnable(val text: String, val startIndex: Int, val activity: DoctorDetailActivity) :
    Runnable {
    override fun run() {
        // Shows the text from startIndex, leaving out its last character
        activity.findViewById<AppCompatTextView>(R.id.tv_desc_second)!!.text = text.subSequence(startIndex, text.length - 1)
    }
}

/**
 * The dialog gets the type of the item passed to invoke but the bean captured here, so the two can
 * come from different items.
 */
class ServiceItemListener(val bean: DoctorServiceItemBean, val activity: DoctorDetailActivity, val list: List<DoctorServiceItemBean>, val resultList: ArrayList<ConsultServiceBean>) :
    Function1<DoctorServiceItemBean, Unit> {
    override fun invoke(itemBean: DoctorServiceItemBean) {
        activity.showChoseDialog(itemBean.type, bean)
    }

}

/**
 * The A variants send a tap to onServiceClick and the B variants to onServiceBook. Both do nothing
 * while activity.logic is null.
 */
class ConsultServiceAFourth(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                            val topPadding: Ref.IntRef) : Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceClick(bean)
    }
}

/**
 * Booking counterpart of ConsultServiceAFourth, built from the same bean.
 */
class ConsultServiceBFourth(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                            val topPadding: Ref.IntRef) : Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceBook(bean)
    }
}

class ConsultServiceAThird(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                           val topPadding: Ref.IntRef) : Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceClick(bean)
    }
}

class ConsultServiceBThird(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                           val topPadding: Ref.IntRef) : Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceBook(bean)
    }
}

class ConsultServiceASecond(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                            val topPadding: Ref.IntRef, val leftView: ArrayList<*>) :
    Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceClick(bean)
    }
}

class ConsultServiceBSecond(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                            val topPadding: Ref.IntRef, val leftView: ArrayList<*>) :
    Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceBook(bean)
    }
}

class ConsultServiceAFirst(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                           val topPadding: Ref.IntRef, val leftView: ArrayList<ImageView>) :
    Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceClick(bean)
    }

}

class ConsultServiceBFirst(val bean: ConsultServiceBean, val activity: DoctorDetailActivity,
                           val topPadding: Ref.IntRef, val leftView: ArrayList<ImageView>) :
    Function0<Unit> {
    override fun invoke() {
        invokeLogic()
    }

    fun invokeLogic() {
        activity.logic?.onServiceBook(bean)
    }

}
