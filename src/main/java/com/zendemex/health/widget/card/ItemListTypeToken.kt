/*
 * Captures List<CommonCardItemBean> as a generic type for Gson banner parsing.
 */
package com.zendemex.health.widget.card

import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.CommonCardItemBean

class ItemListTypeToken : TypeToken<List<CommonCardItemBean>?>()
