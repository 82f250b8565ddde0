/*
 * Gson type token that captures a response wrapping a list of chat home beans.
 */
package com.zendemex.ws.ui.work

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.ws.bean.DrChatHomeBean

class ChatHomeListType : TypeToken<ResponseBean<List<DrChatHomeBean>>>()
