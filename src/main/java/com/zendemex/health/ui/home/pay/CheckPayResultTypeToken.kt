/*
 * Subclasses Gson's TypeToken so the pay-status response type keeps its generic arguments.
 */
package com.zendemex.health.ui.home.pay

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.CheckPayResultBean

class CheckPayResultTypeToken : TypeToken<ResponseBean<CheckPayResultBean>>()
