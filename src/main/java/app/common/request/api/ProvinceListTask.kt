package app.common.request.api

import app.http.task.ParsedTask
import com.google.gson.reflect.TypeToken
import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.ws.bean.ProvinceParser

/**
 * The provinces with their cities and districts, from the same path as the resume's region list.
 */
class ProvinceListTask : ParsedTask<List<ProvinceParser>>(
    "/zendemex/Consultant/getResList",
    object : TypeToken<ResponseBean<List<ProvinceParser>>>() {}.type
)
