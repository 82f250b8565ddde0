/*
 * Gson type token for a response wrapping a ResponseDataBean of GroupNewsBean, used to parse the
 * moments feed.
 */
package com.zendemex.health.ui.circle

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.GroupNewsBean

internal class GroupMomentTypeToken : TypeToken<ResponseBean<ResponseDataBean<GroupNewsBean>>>() {
}
