package com.zendemex.health.data.bean

import com.zendemex.health.bean.CoversBean

/**
 * One course of a course card (card type 113): cover, title and summary, how many liked, watched and
 * bought it, isGood 1 for a recommended course, its price with any discount, and the scheme it opens.
 */
class Card113Bean {
    var cover: List<CoversBean>? = null
    var title: String? = null
    var summary: String? = null
    var scheme: String? = null
    var digCount: Long? = null
    var watchNums: Double? = null
    var sellNum: Int? = null
    var isGood: Int? = null
    var price: Double? = null
    var discountPrice: Double? = null
    var discountStatus: Int? = null
    var payType: Int? = null
}
