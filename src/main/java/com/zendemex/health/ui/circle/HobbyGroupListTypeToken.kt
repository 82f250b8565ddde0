/*
 * Captures the generic ResponseBean<ResponseDataBean<HobbyBean>> type for Gson, for the group list
 * fragment.
 */
package com.zendemex.health.ui.circle

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.HobbyBean

class HobbyGroupListTypeToken: TypeToken<ResponseBean<ResponseDataBean<HobbyBean>>>() {
}
