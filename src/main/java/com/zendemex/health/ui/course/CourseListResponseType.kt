/*
 * Captures the full generic response shape so Gson keeps its nested type arguments.
 */
package com.zendemex.health.ui.course

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean

class CourseListResponseType: TypeToken<ResponseBean<CommonPageBean<CommonCardBean<Any>>>>()
