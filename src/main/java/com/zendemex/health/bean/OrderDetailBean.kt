package com.zendemex.health.bean

import com.zendemex.health.data.bean.ButtonVoItem

/**
 * 订单详情：/hospital/order/getOrderDetail（课程、问诊、处方、咨询与挂号订单共用）
 */
data class OrderDetailBean(
    val orderId: Long = 0L,
    val businessId: Int = 0,
    val doctorId: Long = 0L,
    val orderStatus: Int = 0,
    val orderStatusName: String? = null,
    /** 待支付、待接诊订单的截止时间（毫秒） */
    val startTime: Long = 0L,
    val orderPrice: Double = 0.0,
    val number: Int = 0,
    val serviceName: String? = null,
    val description: String? = null,
    val avatar: String? = null,
    val doctorName: String? = null,
    val patientName: String? = null,
    val patientSex: Int = 0,
    val patientAge: Int = 0,
    val mobile: String? = null,
    val prescriptionCode: String? = null,
    val scheme: String? = null,
    val drugDetailScheme: String? = null,
    val drugList: List<MedicineProductItemBean>? = null,
    val buttonVoList: List<ButtonVoItem>? = null,
    val entryList: List<EntryItemBean>? = null,
    val registrationEntryList: List<EntryItemBean>? = null,
    val orderStatusResponseList: List<OrderStatusDetail>? = null,
    val giftSubOrderResponses: List<GiftSubBean>? = null,
    val subConsultOrderResponses: List<ConsultOrderResponse>? = null
)

/** 订单信息的一行：标题与内容，status 5 的一行可复制 */
data class EntryItemBean(
    val title: String? = null,
    val text: String? = null,
    val status: Int = 0
)

/** 订单进度的一步：isSelect 0 未到、1 当前、2 已过 */
data class OrderStatusDetail(
    val statusName: String? = null,
    val date: String? = null,
    val isSelect: Int = 0
)

/** 礼包订单里的一项 */
data class GiftSubBean(
    val title: String? = null,
    val typeName: String? = null,
    val scheme: String? = null,
    val btnScheme: String? = null
)

/** 咨询订单里的一次服务 */
data class ConsultOrderResponse(
    val appointmentTime: String? = null,
    val orderStatus: Int = 0,
    val orderStatusName: String? = null,
    val scheme: String? = null
)

/** 处方里的一种药 */
data class MedicineProductItemBean(
    val productTitle: String? = null,
    val headPic: String? = null,
    val isChufang: String? = null,
    val storePrice: Double = 0.0,
    val quantity: Double = 0.0,
    val drugDetailScheme: String? = null
)

/** 药品订单确认：处方、药品与运费 */
data class MedicineConfirmItemBean(
    val postage: Double = 0.0,
    val recipeAllPrice: Double = 0.0,
    val prescriptionCode: String? = null,
    val recipeDetailScheme: String? = null,
    val productList: List<MedicineProductItemBean>? = null
)
