package com.zendemex.health.base

import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.ui.common.adapter.ICommonAdapter

/**
 * A tab card list page of common cards: the page's cards are parsed as CommonCardBean and shown by
 * ICommonAdapter. Subclasses handle the loaded cards.
 */
abstract class HealthTabCardNoTopActivity : ITabCardNoTopActivity<CommonCardBean<Any>>() {

    override fun initConfig() {
        mJsonTypeToken = object : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>() {}.type
        mAdapter = ICommonAdapter(this)
    }
}
