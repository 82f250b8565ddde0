/*
 * Gson type for the order-list reply: a ResponseBean wrapping a paged list of DrOrderListBean.
 */
package com.zendemex.ws.ui.order

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.ListBean
import com.zendemex.base.bean.ResponseDataBeanInt
import com.zendemex.ws.bean.DrOrderListBean

class ListTypeToken : TypeToken<ResponseBean<ResponseDataBeanInt<ListBean<DrOrderListBean>>>>() {
}
