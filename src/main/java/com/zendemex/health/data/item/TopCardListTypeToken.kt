/*
 * Captures List<Card101Bean> as a Gson type for parsing the right-side image entries.
 */
package com.zendemex.health.data.item

import com.google.gson.reflect.TypeToken
import com.zendemex.health.data.bean.Card101Bean

class TopCardListTypeToken : TypeToken<List<Card101Bean>>() {
}
