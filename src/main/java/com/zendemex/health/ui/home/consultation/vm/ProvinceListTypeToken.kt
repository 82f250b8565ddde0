/*
 * Gson type token that captures ResponseBean<List<ProvinceParser>> at runtime for parsing the
 * province list response.
 */
package com.zendemex.health.ui.home.consultation.vm

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.ws.bean.ProvinceParser

class ProvinceListTypeToken : TypeToken<ResponseBean<List<ProvinceParser>>>() {
}
