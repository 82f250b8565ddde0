/*
 * Gson type token for a single doctor info response, used for any role other than 1 and 2.
 */
package com.zendemex.ws.ui.work

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.ws.bean.DrInfoBean

class ListenerDetailsType : TypeToken<ResponseBean<DrInfoBean>>()
