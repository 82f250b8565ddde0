package com.zendemex.health.data.bean

import com.zendemex.health.bean.SimpleDeptItemBean

/**
 * The entries a bottom select dialog offers, under an id for the kind of choice.
 */
data class SimpleSelectBean(var id: Int = 0, var list: List<SimpleDeptItemBean> = emptyList())
