/*
 * Groups the string keys for consultation options as compile-time constants in one object, with a
 * short note on each key's meaning.
 */
package consultation.key

object ConsultKeys {
    const val newCustomerKey = "newCustomer" //新客户
    const val multiplePurchasesKey = "multiplePurchases" //多次购买
    const val appointmentTodayKey = "appointmentToday" //今日预约
    const val undeterminedTimeKey = "undeterminedTime" //待定时间
    const val serviceTypeKey = "serviceType" //服务方式
    const val discountKey = "discount" //可用抵用券
    const val applyAllKey = "applyAll" //可通用抵用券
}
