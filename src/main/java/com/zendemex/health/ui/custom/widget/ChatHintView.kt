/*
 * Shows a floating preview of a chat packet: the sender's name and avatar, a one-line summary of
 * the message, and a click that calls back to the caller. setData reads the packet's data as a
 * ChatCommentBean. It chooses the summary from the card type when a card message is attached, or
 * from messageTyp when none is. It then installs a click listener that passes the sender id,
 * business id and user to the callback.
 */
package com.zendemex.health.ui.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.ixrorel.basic.gson.GsonUtil
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.zendemex.health.R
import com.zendemex.health.data.bean.Card149Bean
import com.zendemex.health.data.bean.Card152Bean
import com.zendemex.health.data.bean.Card154Bean
import com.zendemex.health.data.bean.Card157Bean
import com.zendemex.health.im.PacketResponseBean
import com.zendemex.im.entity.ChatCommentBean
import app.util2.GsonUtils
import com.zendemex.health.utils.ClickDebounceListener
import app.util2.LogUtils
import com.zendemex.base.common.constant.CardTypes

/**
 * The view can be reused by calling setData again, since each call overwrites only the fields it
 * sets.
 */
class ChatHintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : FrameLayout(context, attrs, defStyleAttr){

    init {
        // The layout is inflated into this view, so setData's findViewById calls find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.layout_chat_flow, this)
    }

    fun setData(packageBean: PacketResponseBean<JsonElement>, block:(chatId:String,businessId:String,userBean:ChatCommentBean.UserBean?)->Unit){
        val chatBean = GsonUtil.createGson().fromJson(packageBean.data,ChatCommentBean::class.java)
        // A nickname that is empty, missing or the literal text "null" is skipped, and tv_name
        // keeps its previous text.
        if(!chatBean?.userBean?.nickname.isNullOrEmpty()&&chatBean?.userBean?.nickname!="null"){
            val tvName = findViewById<AppCompatTextView>(R.id.tv_name)
            tvName.text = chatBean.userBean?.nickname
        }
        val sdvHead = findViewById<SimpleDraweeView>(R.id.sdv_header)
        // The avatar is set even when userBean or avatar is null.
        sdvHead.setImageURI(chatBean.userBean?.avatar)
        val extBean = chatBean.extBean
        // An attached card message decides the summary; messageTyp is only read when there is
        // none.
        if(extBean?.cardMessage!=null){
            val cardType = extBean.cardMessage?.cardType
            // The three text card types all carry a Card149Bean in singleItem, whose content is
            // shown unless it is empty or "null".
            if(cardType== CardTypes.Chat.CARD_TEXT || cardType== CardTypes.Chat.CARD_TEXT_EXTRA || cardType== CardTypes.Chat.CARD_TEXT_SECONDARY){
                val card149 = GsonUtils.parseBean(extBean.cardMessage.singleItem, Card149Bean::class.java)
                if(!card149.content.isNullOrEmpty()&&card149.content!="null"){
                    val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
                    tvContent.text = card149.content
                }
            }else if(cardType== CardTypes.Chat.CARD_PATIENT){
                val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
                tvContent.text = "病患"
            }else if(cardType== CardTypes.Chat.CARD_IMAGE) {
                val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
                tvContent.text = "图片"
            }else if(cardType== CardTypes.Chat.CARD_SUPPLEMENT) {
                val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
                tvContent.text = "补充资料"
            }else if(cardType== CardTypes.Chat.CARD_HINT){
                // A parse failure here is only logged, and tv_content keeps its earlier text.
                try {
                    val card152 = GsonUtils.parseBean(extBean.cardMessage.singleItem, Card152Bean::class.java)
                    // Only showType 0 or 2 sets text; for example, showType 1 leaves tv_content
                    // unchanged. The prescription and case-form cards follow the same rule.
                    if(card152.showType == 0|| card152.showType==2){
                        if (!card152.content.isNullOrEmpty() && card152.content != "null") {
                            val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
                            tvContent.text = card152.content
                        }
                    }
                }catch (e: Exception) {
                    Log.d("mylog","添加提示异常"+ Gson().toJson(e))
                }
            }else if (cardType == CardTypes.Chat.CARD_CONSULTATION){
                val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
                tvContent.text = "问诊单"
            }else if (cardType == CardTypes.Chat.CARD_PRESCRIPTION){
                try {
                    val card154 = GsonUtils.parseBean(extBean.cardMessage.singleItem, Card154Bean::class.java)
                    if(card154.showType == 0|| card154.showType==2){
                        val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
                        tvContent.text = "处方单"
                    }
                }catch (e: Exception) {
                    Log.d("mylog","添加处方单异常"+ Gson().toJson(e))
                }
            }else if (cardType == CardTypes.Chat.CARD_DOCTOR_RECOMMEND){
                val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
                tvContent.text = "推荐医生"
            }else if (cardType == CardTypes.Chat.CARD_VOICE_CALL){
                val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
                tvContent.text = "语音通话"
            }else if (cardType == CardTypes.Chat.CARD_CASE_FORM){
                try {
                    val card157 = GsonUtils.parseBean(extBean.cardMessage.singleItem, Card157Bean::class.java)
                    if(card157.showType == 0 || card157.showType==2){
                        val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
                        tvContent.text = "填写病例"
                    }
                }catch (e: Exception) {
                    Log.d("mylog","填写病例异常"+ Gson().toJson(e))
                }
            }
        }else{
            // messageTyp is converted to Int: 0 shows the ext content under the same
            // empty-or-"null" rule, 1 shows the image label, and any other value leaves the
            // content as it was.
            when(chatBean.messageTyp.toInt()){
                0 ->{
                    if(!chatBean.extBean?.content.isNullOrEmpty()&&chatBean.extBean?.content!="null") {
                        val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
                        tvContent.text = chatBean.extBean?.content
                    }
                }
                1->{
                    val tvContent = findViewById<AppCompatTextView>(R.id.tv_content)
                    tvContent.text = "图片"
                }
                else ->{
                }
            }
        }

        // The listener captures this call's chatBean and block, and a later setData replaces it.
        setOnClickListener(ClickDebounceListener(object:OnClickListener{
            override fun onClick(view: View?) {
                // The callback runs only with a usable business id, and gets fromId as its chatId
                // argument.
                if(!chatBean.businessId.isNullOrEmpty()&&chatBean.businessId!="null") {
                    block.invoke(chatBean.fromId,chatBean.businessId,chatBean.userBean)
                }
                if(chatBean.businessId.isNullOrEmpty()||chatBean.businessId=="null"){
                    // Without a business id, a click is only written to the local log with code
                    // 1001.
                    LogUtils.instance.saveToLocal(LogUtils.instance.createLogItem(1001,null,ChatHintView::class.java.simpleName,"onClickListener","124","chatBean.businessId is null",null,null))
                }
            }
        }))
    }
}
