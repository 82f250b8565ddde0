package com.zendemex.health.bean

/**
 * One psychological test of a test list card: what it is (title, subtitle, covers, how many took it,
 * major 1 for a featured one), its price and discount, and the user's state with it (status 1 going
 * on, 2 done with a report at reportScheme, 3 bought; the order it was bought with).
 */
class PsyTestItemBean {
    var scaleId: String? = null
    var title: String? = null
    var subTitle: String? = null
    var covers: List<CoversBean>? = null
    var testNum: Int = 0
    var major: Int = 0
    var status: Int? = null
    var scheme: String? = null
    var reportScheme: String? = null
    var orderId: String? = null
    var payType: Int = 0
    var price: Double = 0.0
    var discountStatus: Int = 0
    var discountPrice: Double? = null
}
