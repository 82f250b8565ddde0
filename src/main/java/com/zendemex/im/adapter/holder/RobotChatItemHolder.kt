/*
 * Binds a robot card to one text view and one image. The first card's backInfo title fills the
 * text, which reports taps to the inherited listener only when buttonClick is true. The first
 * item's first cover fills the image, and tapping the image opens that item's scheme through
 * UrlRouter. A non-empty bind first resets both views, so a reused holder shows no stale content.
 */
package com.zendemex.im.adapter.holder

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.util2.ClickProxy
import app.util2.UrlRouter
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.RobotChatBean

class RobotChatItemHolder(
    val context: Context,
    itemView: View
) : BaseChatHolder(itemView) {

   val imageView = itemView.findViewById<SimpleDraweeView>(R.id.sv_test)!!
   val textView = itemView.findViewById<AppCompatTextView>(R.id.tv_robot_no)!!

   fun bindData(cardList: List<CommonCardBean<List<RobotChatBean>>>?, buttonClick: Boolean) {
      when {
         cardList.isNullOrEmpty() -> {
            // An empty list only logs, so the views keep whatever the previous bind left in them.
            Log.d("mylog", "cardType 111 集合为空")
         }
         else -> {
            Log.d("mylog", "bind  cardType 111 -- click is  $buttonClick  ------${Gson().toJson(cardList)}")
            val itemBean = cardList[0]
            textView.text = ""
            textView.setOnClickListener(null)
            // The cast selects the String overload of setImageURI, since a bare null would match
            // both the String and Uri versions.
            imageView.setImageURI(null as String?)
            imageView.setOnClickListener(null)

            val backInfo = itemBean.backInfo
            if (backInfo != null) {
               // A blank or "null" title leaves the text empty and no listener attached.
               backInfo.title.let {
                  if(!it.isNullOrEmpty()&&it!="null") {
                     textView.text = it
                     textView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                           // buttonClick is captured from this bind, so the tap's behaviour stays
                           // fixed until the next bindData call.
                           if(buttonClick) listener.onItemClick(0,this@RobotChatItemHolder,textView)
                        }
                     })
                  }
               }
            }

            // Any exception while binding the item is only logged, and the steps already done stay
            // applied.
            try {
               // This return exits bindData entirely, leaving the image cleared and without a
               // listener.
               if(itemBean.item.isNullOrEmpty()) return
               itemBean.item!![0].let {
                  it.cover?.let {
                     // Only index 0 is used, so covers [a, b] load just a.
                     for (j in it.withIndex()) {
                        if (j.index == 0) imageView.setImageURI(j.value)
                     }
                  }
                  imageView.setOnClickListener(ClickProxy(object : View.OnClickListener {
                     override fun onClick(v: View?) {
                        val scheme = it.scheme
                        if(scheme.isNullOrEmpty()||scheme=="null") return
                        UrlRouter.getInstance().openUrl(context,scheme)
                     }
                  }))
               }
            } catch (e: java.lang.Exception) {
               Log.d("mylog", "cardType 111 解析失败")
            }

         }
      }
   }
}
