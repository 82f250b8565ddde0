/*
 * Captures ResponseBean<List<HobbyBean>> for Gson, for the joined group list.
 */
package com.zendemex.health.ui.circle

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.HobbyBean

class MyJoinListTypeToken: TypeToken<ResponseBean<List<HobbyBean>>>() {
}
