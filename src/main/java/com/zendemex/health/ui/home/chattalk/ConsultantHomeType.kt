package com.zendemex.health.ui.home.chattalk

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.ConsultantHomeBean

/**
 * 健康顾问
 */
class ConsultantHomeType : TypeToken<ResponseBean<ConsultantHomeBean>>()
