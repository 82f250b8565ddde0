/*
 * Captures List<CommonCardItemBean> so Gson can parse card item lists.
 */
package com.zendemex.health.ui.common.widget

import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.CommonCardItemBean

class CardItemListType: TypeToken<List<CommonCardItemBean>>() {

}
