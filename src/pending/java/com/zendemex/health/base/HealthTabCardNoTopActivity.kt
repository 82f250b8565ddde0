package com.zendemex.health.base

import com.zendemex.base.bean.CommonCardBean

/**
 * The card list screen with no top bar, for the screens whose cards are CommonCardBeans.
 */
typealias HealthTabCardNoTopActivity = ITabCardNoTopActivity<CommonCardBean<Any>>
