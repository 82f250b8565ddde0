/*
 * Captures the full generic response type so Gson can parse pages of common cards.
 */
package com.zendemex.health.ui.evaluation

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean

class EvaluationPageTypeToken : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>()
