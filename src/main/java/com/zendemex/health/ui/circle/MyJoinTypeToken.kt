/*
 * Gson type token for a response wrapping a plain HobbyBean list, used for joined groups.
 */
package com.zendemex.health.ui.circle

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.HobbyBean

internal class MyJoinTypeToken : TypeToken<ResponseBean<List<HobbyBean>>>() {
}
