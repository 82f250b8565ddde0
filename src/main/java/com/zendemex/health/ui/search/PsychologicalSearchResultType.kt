package com.zendemex.health.ui.search

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.health.bean.TestListBean

/**
 * 测评列表
 * */
class PsychologicalSearchResultType :
    TypeToken<ResponseBean<ResponseDataBeanInt<TestListBean>>>()
