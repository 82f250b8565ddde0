/*
 * Gives Gson the full generic type for parsing a list of card items.
 */
package com.zendemex.health.ui.common.holder

import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.CommonCardItemBean

class CardItemListTypeToken : TypeToken<List<CommonCardItemBean?>?>()
