/*
 * Gson type token that captures the generic type ResponseBean<ConsultantFilterBean> at runtime so
 * responses can be parsed into that nested type.
 */
package com.zendemex.health.ui.home.consultation.vm

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.ConsultantFilterBean

class ConsultantFilterTypeToken : TypeToken<ResponseBean<ConsultantFilterBean>>() {
}
