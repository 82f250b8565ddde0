/*
 * Gson TypeToken that keeps ResponseBean<PickWineEntity?> generic for ParsedTask at runtime.
 */
package com.zendemex.health.ui.home.pay

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.PickWineEntity

class PickWineTypeToken : TypeToken<ResponseBean<PickWineEntity?>>() {
}
