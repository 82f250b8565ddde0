/*
 * Keeps at most one coupon dialog per instance and shows it on demand. Both show methods build the
 * dialog on first use and store it, then reuse it on later calls until dismissDialogs runs.
 * dismissDialogs hides the dialog and drops the reference, so the next show call builds a new one.
 */
package com.zendemex.health.ui.home.consultation.logic

import android.content.Context
import com.zendemex.health.bean.CouponBean
import com.zendemex.health.bean.PayCouponBean
import app.dialog.CouponDialog
import app.course.subject.view.ActivityProvider

open class IConsultLogic(
    val provider: ActivityProvider,
    val context: Context
) {

    /**
     * A single dialog shared by both show methods. It is null before the first show and again
     * after dismissDialogs.
     */
    private var couponDialog: CouponDialog ?= null

    /**
     * The reference is cleared even when the dialog is already hidden. Subclasses can override
     * this to close their own dialogs as well.
     */
    open fun dismissDialogs(){
        couponDialog?.apply {
            if (isShowing){
                dismiss()
            }
            couponDialog = null
        }
    }

    fun showCouponDialog(
        data: List<CouponBean>?,
        bean: PayCouponBean ?= null,
        choosePos: Int = 0,
        block: ((data: CouponBean, pos: Int) -> Unit)?= null
    ){
        // Reuse refreshes the data and the callback.
        couponDialog?.apply {
            // toMutableList gives the dialog its own mutable copy of the list, and a null list
            // stays null.
            setData(data?.toMutableList(), bean, choosePos)
            setActionCallback { bean,  choosePos ->
                block?.invoke(bean, choosePos)
            }
            showCouponViews()
            show()
        } ?: CouponDialog(context).also {
            couponDialog = it

            it.setData(data?.toMutableList(), bean, choosePos)
            it.setActionCallback { bean,  choosePos ->
                block?.invoke(bean, choosePos)
            }
        }.show()
    }

    fun showHomeCouponDialog(
        data: List<CouponBean>?,
        bean: PayCouponBean ?= null,
        choosePos: Int = 0,
        block: ((data: CouponBean, pos: Int) -> Unit)?= null
    ){
        // Reuse refreshes the data before showing.
        couponDialog?.apply {
            // On reuse only the data changes, so the callback set when the dialog was built, or by
            // the last showCouponDialog call, stays in effect.
            setData(data?.toMutableList(), bean, choosePos)
            show()
        } ?: CouponDialog(context).also {
            couponDialog = it

            it.setData(data?.toMutableList(), bean, choosePos)
            it.setActionCallback { bean,  choosePos ->
                block?.invoke(bean, choosePos)
            }
        }.show()
    }

}
