/*
 * Asks the server for a token at the path below and parses the reply into a ResponseBean whose
 * data is a String, stored in the inherited responseBean.
 */
package com.zendemex.health.task

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import com.google.gson.reflect.TypeToken
import com.zendemex.base.network.FormTask
import java.io.Reader

class ChatSwTokenTask : FormTask<String>() {
    override fun onRequestResult(reader: Reader) {
        // The TypeToken keeps the generic String argument, which Gson would otherwise lose to type
        // erasure.
        val type = object : TypeToken<ResponseBean<String>>() {}.type
        responseBean = GsonUtil.createGson().fromJson(reader, type)
    }

    override fun getPath(): String {
        return "/im/agora/getToken"
    }
}
