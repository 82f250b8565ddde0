/*
 * Subclasses Gson's TypeToken so the order-detail response type keeps its generic arguments.
 */
package com.zendemex.health.ui.home.pay

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.ConsultOrPourOrderEnttiy

class ConsultOrderTypeToken : TypeToken<ResponseBean<ConsultOrPourOrderEnttiy>>()
