/*
 * Captures List<HotNewsItemBean> as a generic type for Gson hot-news parsing.
 */
package com.zendemex.health.widget.card

import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.HotNewsItemBean

class NewsListTypeToken : TypeToken<List<HotNewsItemBean>?>()
