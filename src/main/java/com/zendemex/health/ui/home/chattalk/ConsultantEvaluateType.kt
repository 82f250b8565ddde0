package com.zendemex.health.ui.home.chattalk

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.ConsultantEvaluateBean

/**
 * 健康顾问评价解析
 */
class ConsultantEvaluateType :
    TypeToken<ResponseBean<ResponseDataBean<ConsultantEvaluateBean>>>()
