package com.zendemex.health.ui.audiovideo

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken

class OrderReportTypeToken : TypeToken<ResponseBean<Any>>(){}
