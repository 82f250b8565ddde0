/*
 * Pairs an optional banner card with an optional gold card.
 */
package com.zendemex.health.data.bean

import com.zendemex.base.bean.CommonCardBean

data class HomeGoldBannerBean(
    val banner: CommonCardBean<*>?,
    val gold: CommonCardBean<*>?
)
