/*
 * Gson type for the refund reply, whose data stays untyped.
 */
package com.zendemex.ws.ui.order

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken

class RefundTypeToken : TypeToken<ResponseBean<Any>>() {
}
