package com.zendemex.health.ui.home.chattalk

import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.bean.ResponseDataBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.bean.ChatTalkListBean

/**
 * Gson type token for the response wrapper of paged ChatTalkListBean data, used as the talker
 * list's responseType.
 */
class ChatTalkListType : TypeToken<ResponseBean<ResponseDataBean<ChatTalkListBean>>>() {
}
