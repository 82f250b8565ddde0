package com.zendemex.health.ui.home.chattalk

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.ConsultantReplyBean

/**
 * 健康顾问问候
 */
class ConsultantReplyType : TypeToken<ResponseBean<ConsultantReplyBean>>()
