/*
 * Holds the full generic type ResponseBean<ResponseDataBeanInt<CaseEntity>> so Gson can parse case
 * responses.
 */
package com.zendemex.ws.ui.me

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.ws.bean.CaseEntity

class CaseResponseType: TypeToken<ResponseBean<ResponseDataBeanInt<CaseEntity>>>() {
}
