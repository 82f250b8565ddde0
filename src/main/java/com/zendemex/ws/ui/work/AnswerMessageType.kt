/*
 * Gson type token that captures the wrapped chat-comment packet type for the answer-message
 * request.
 */
package com.zendemex.ws.ui.work

import com.ixrorel.basic.bean.ResponseBean
import com.google.gson.reflect.TypeToken
import com.zendemex.health.im.PacketResponseBean
import com.zendemex.im.entity.ChatCommentBean

class AnswerMessageType : TypeToken<ResponseBean<PacketResponseBean<ChatCommentBean>>>()
