/*
 * Gson type token for the list response, a page of common cards, that initLayoutConfig assigns to
 * mJsonTypeToken.
 */
package com.zendemex.health.ui.course

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean

class CourseListTypeToken : TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>()
