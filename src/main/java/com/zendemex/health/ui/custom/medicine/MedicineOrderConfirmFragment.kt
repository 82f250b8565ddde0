/*
 * Lets the user confirm a medicine order: it loads prescription and medicine details plus the
 * address list, shows postage, medicine, discount and total prices, applies a coupon, and submits
 * the order. loadData starts both requests. The detail observer then computes the prices and asks
 * for coupons priced on the undiscounted order total. The coupon observer pre-selects the first
 * available coupon, and the coupon dialog lets the user change it. The pay button needs a chosen
 * address before it creates the order, and the created order's scheme is opened before the hosting
 * activity finishes. Prices, couponId and addressId are shared fields that these callbacks read
 * and overwrite.
 */
package com.zendemex.health.ui.custom.medicine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.aliyun.player.alivcplayerexpand.util.ToastUtils
import com.zendemex.base.common.constant.ArgKeys
import com.zendemex.health.R
import com.zendemex.health.account.AccountManager
import com.zendemex.health.bean.AddressItemBean
import com.zendemex.health.bean.CouponBean
import com.zendemex.health.bean.MedicineConfirmItemBean
import com.zendemex.health.bean.PayCouponBean
import app.shared.core.support.context.AppHolder
import app.dialog.CouponDialog
import com.zendemex.health.framework.ui.IFragment
import com.zendemex.health.utils.ClickDebounceListener
import app.consult.route.ConsultRouter
import com.zendemex.health.ui.custom.launcher.AddressResultContract
import com.zendemex.health.ui.custom.vm.MedicineViewModel
import com.zendemex.health.ui.custom.widget.MedicineItemView
import kotlinx.android.synthetic.main.fragment_medicine_order_confirm.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class MedicineOrderConfirmFragment : IFragment<MedicineViewModel>() {

    /**
     * Amount of the applied coupon; it is reset to 0.0 whenever no coupon applies.
     */
    private var discountPrice = 0.0
    private var selectedCoupon : CouponBean ?= null
    private var couponDialog: CouponDialog?= null
    private var medicinePrice = 0.0
    private var postPrice = 0.0
    private var orderPrice = 0.0
    private var doctorId : Long = 0
    private var treatmentOrderId : Long = 0
    private var couponId : String?= null
    private var payCouponBean : PayCouponBean ?= null
    /**
     * Index into the available coupon list that is passed to the dialog as the preselected entry.
     */
    private var discountPos = 0
    /**
     * For example, medicine 100.0 plus postage 10.0 minus discount 15.0 gives 95.0.
     */
    private val currentPrice : Double
        get() = medicinePrice + postPrice - discountPrice

    @SuppressLint("SetTextI18n")
    private fun setPrice(){
        // Refreshes only the bottom price text; setAllPrice also updates the total and order price
        // rows.
        tv_price.text = "¥${ formatPrice(currentPrice) }"
    }

    @SuppressLint("SetTextI18n")
    private fun setAllPrice(){
        val priceStr = formatPrice(currentPrice)
        civ_all_price.setContent("¥${priceStr}")
        tv_price.text = "¥${priceStr}"
        // The order price row shows postage plus medicine without the discount.
        civ_order_price.setContent("¥${ formatPrice(orderPrice) }")
    }

    @SuppressLint("SetTextI18n")
    private fun showDiscountDialog(){
        //不为空 并且有可用优惠券
        if(payCouponBean != null){
            if(payCouponBean?.available != null && payCouponBean?.available?.size ?: 0 > 0){
                if(!couponId.isNullOrEmpty() ){
                    var isSelectedCoupon = false
                    // Scans every entry, so if more than one recordId matches couponId, the last
                    // index wins; blank or literal "null" ids never match.
                    payCouponBean?.available?.forEachIndexed{ index, item ->
                        if(!item?.recordId.isNullOrEmpty() && item?.recordId != "null" && item?.recordId == couponId){
                            discountPos = index
                            isSelectedCoupon = true
                        }
                    }
                    if(!isSelectedCoupon){
                        // If the stored coupon is no longer listed, the dialog falls back to the
                        // first coupon.
                        discountPos = 0
                    }

                }else{
                    discountPos = 0
                }
            }else{
                // With no usable coupons, any stored coupon id is dropped so the order is created
                // without one.
                couponId = null
                discountPos = 0
            }
        }else{
            couponId = null
            discountPos = 0
        }
        // When a coupon is picked, its index is remembered for the next opening and the prices are
        // recalculated.
        showCouponDialog(payCouponBean,discountPos){
                data, pos ->
            discountPos = pos
            enableDiscount(data)
        }
    }

    /**
     * 设置优惠券不可用
     */
    private fun unableDiscount(){
        tv_pay_discount.text = "无"
        civ_discount_price.setContent("0.00")
        discountPrice = 0.0
        // A null couponId is what createDoctorPictureOrder receives when no discount applies.
        couponId = null
        setAllPrice()
    }

    override fun getSelfArguments() {
        super.getSelfArguments()
        // Each value goes through toString before parsing, so boxed Int or Long arguments both
        // convert.
        doctorId = getArgument("doctorId",0L).toString().toLong()
        businessId = getArgument("businessId",0).toString().toInt()
        prescriptionId = getArgument("prescriptionId",0).toString().toInt()
        treatmentOrderId = getArgument("treatmentOrderId",0L).toString().toLong()
    }

    override fun getLayoutId() = R.layout.fragment_medicine_order_confirm

    override fun initUi() {
        super.initUi()
        ll_add_address.setOnClickListener(ClickDebounceListener(View.OnClickListener {
            addAddressLauncher.launch(null)
        }))
        tv_pay.setOnClickListener(ClickDebounceListener(View.OnClickListener {
            // -1 is the "no address chosen" sentinel from the field default; setAddress replaces
            // it.
            if(addressId == -1){
                ToastUtils.show(AppHolder.getApplication()!!, "请选择收货地址")
                return@OnClickListener
            }
            viewModel.createDoctorPictureOrder(doctorId,addressId,businessId,prescriptionId,treatmentOrderId,couponId)
        }))
        ll_coupon.setOnClickListener(ClickDebounceListener(View.OnClickListener {
            showDiscountDialog()
        }))
    }

    override fun isLogin(doIt: Boolean) = AccountManager.getInstance().isLogin()

    override fun initViewModelAction() {
        super.initViewModelAction()
        // Only a non-empty scheme other than the text "null" triggers navigation, and the activity
        // is finished so this page cannot be returned to.
        viewModel.consultOrderBean.observe(this, {
            item -> item?.run {
                if (!item.scheme.isNullOrEmpty() && item.scheme != "null") {
                    val map = mutableMapOf<String, Any>().apply {                   ///注入下游页面的上游页面
                        this["fromPage"] = "确认药品订单"
                    }
                    ConsultRouter.openUrl(requireActivity(), item.scheme, map)     ///跳转下游页面
                    requireActivity().finish()
                }
            }
        })
        viewModel.medicineConfirmItemBean.observe(this,Observer {
            setData(it)
        })
        viewModel.payCouponBean.observe(this,Observer {
            if(it != null){
                payCouponBean = it
                // A null or empty coupon list clears the discount; otherwise the first coupon is
                // applied automatically.
                if(payCouponBean?.available == null || payCouponBean?.available?.size == 0){
                    unableDiscount()
                }else{
                    //默认取第一个优惠券进行优惠
                    discountPos = 0
                    enableDiscount(payCouponBean?.available!![0])
                }
            }else{
                unableDiscount()
            }
        })
        viewModel.addressList.observe(this,Observer {
            // Only entries with isDefault == 1 are applied; if several are flagged, the last one
            // shown wins.
            it?.forEach { addressItemBean ->
                if(addressItemBean.isDefault == 1){
                    //默认地址
                    setAddress(addressItemBean)
                }
            }
        })
    }

    override fun loadData() {
        // Coupons are not requested here because the request needs orderPrice, which setData
        // computes after the detail arrives.
        viewModel.getPrescriptionAndMedicineDetailById(prescriptionId)
        viewModel.loadAddressList()
    }

    @SuppressLint("SetTextI18n")
    private fun setData(it: MedicineConfirmItemBean?){
        it?.run {
            postPrice = postage
            medicinePrice = recipeAllPrice
            // For example, postage 8.0 and medicine 92.5 give an orderPrice of 100.5, which is
            // sent as "100.50" in the coupon request.
            orderPrice = postPrice + medicinePrice
            viewModel.getProductCouponDetail("20015",this@MedicineOrderConfirmFragment.doctorId.toString(),formatPrice(orderPrice))
            setAllPrice()
            civ_transport_money.setContent(formatPrice(postage))
            civ_medicine_money.setContent(formatPrice(recipeAllPrice))

            ////处方码
            if(prescriptionCode.isNullOrEmpty() || prescriptionCode == "null"){
            }else{
                tv_prescription.text = "处方号：${prescriptionCode}"
            }
            tv_look_prescription.setOnClickListener(ClickDebounceListener(View.OnClickListener {
                ConsultRouter.openUrl(requireActivity(), recipeDetailScheme)
            }))

            if(productList == null || productList.size == 0){
                v_divider_medicine.isVisible = false
                ll_medicine.isVisible = false
            }else{
                v_divider_medicine.isVisible = true
                ll_medicine.isVisible = true
                ////商品
                ll_medicine.removeAllViews()
                productList.forEachIndexed {
                    index, medicineConfirmItemBeanProduct ->
                    ll_medicine.addView(MedicineItemView(requireContext()).setData(medicineConfirmItemBeanProduct,index != productList.size-1){
                        ConsultRouter.openUrl(requireActivity(), medicineConfirmItemBeanProduct.drugDetailScheme)
                    })
                }
            }
            setPrice()
        }
    }

    private fun showCouponDialog(
        bean: PayCouponBean?=null,
        choosePos: Int = 0,
        block: ((data: CouponBean,pos:Int) -> Unit)?=null
    ){
        // The dialog is created once and reused, so the callback bound on first creation handles
        // selections from all later openings.
        if(couponDialog == null){
            couponDialog = CouponDialog(requireContext())
            couponDialog?.setData(null,bean,choosePos)
            couponDialog?.setActionCallback {
                    data, pos ->
                block?.invoke(data,pos)
            }
            couponDialog?.show()
        }else{
            couponDialog?.setData(null,bean,choosePos)
            couponDialog?.showCouponViews()
            couponDialog?.show()
        }
    }

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * fragment is started; a null result is ignored by setAddress.
     */
    private val addAddressLauncher =
        registerForActivityResult(AddressResultContract(3)){
            setAddress(it)
        }

    /**
     * This default is replaced by the value read in getSelfArguments.
     */
    private var businessId = 1000006
    private var prescriptionId = 0
    private var addressId = -1
    private fun setAddress(addressItem: AddressItemBean?){
        addressItem?.run {
            // The qualified this is needed because AddressItemBean has its own addressId, which
            // would otherwise shadow the fragment field.
            this@MedicineOrderConfirmFragment.addressId = this.addressId
            val sb = StringBuilder()
            // Parts that are empty or the literal "null" are skipped, e.g. a name with a null
            // mobile shows only the name.
            if(!name.isNullOrEmpty() && name != "null"){
                sb.append(name)
            }
            if(!mobile.isNullOrEmpty() && mobile != "null"){
                sb.append(" $mobile")
            }
            tv_address_title.text = sb.toString()
            val sb2 = StringBuilder()
            // Province, city, district and street are joined with single spaces, e.g. "ProvinceA
            // CityB DistrictC Road 1".
            if(!provinceDesc.isNullOrEmpty() && provinceDesc != "null"){
                sb2.append(provinceDesc)
            }
            if(!cityDesc.isNullOrEmpty() && cityDesc != "null"){
                sb2.append(" $cityDesc")
            }
            if(!districtDesc.isNullOrEmpty() && districtDesc != "null"){
                sb2.append(" $districtDesc")
            }
            if(!address.isNullOrEmpty() && address != "null"){
                sb2.append(" $address")
            }
            tv_address_hint.text = sb2.toString()
        }
    }

    /**
     * 启用优惠券
     */
    @SuppressLint("SetTextI18n")
    private fun enableDiscount(bean : CouponBean?){
        // The label and rows are updated even for a null bean; in that case the previous
        // discountPrice and couponId remain.
        tv_pay_discount.text = "已选一张"
        tv_pay_discount.isVisible = true
        civ_discount_price.isVisible = true
        selectedCoupon = bean
        bean?.run {
            discountPrice = discountAmount
            // The amount is written directly rather than through formatPrice, so 5.0 is displayed
            // as "-￥5.0".
            civ_discount_price.setContent("-￥${discountPrice}")
            couponId = recordId
        }
        setAllPrice()
    }

    private fun formatPrice(price : Double) : String{
        // Locale.ROOT keeps "." as the decimal separator whatever the device locale; "0.00" always
        // prints two decimals, e.g. 12.5 becomes "12.50".
        return DecimalFormat("0.00", DecimalFormatSymbols(Locale.ROOT)).format(price)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun createInstance(originScheme: String) =
            MedicineOrderConfirmFragment().apply { arguments = Bundle().apply { putString(
                ArgKeys.ORIGIN_SCHEME,originScheme)}}
    }
}
