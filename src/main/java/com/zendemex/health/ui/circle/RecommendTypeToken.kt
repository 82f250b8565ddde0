/*
 * Gson type token for a response wrapping a ResponseDataBean of HobbyBean, used for recommended
 * groups.
 */
package com.zendemex.health.ui.circle

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.HobbyBean

internal class RecommendTypeToken : TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
}
