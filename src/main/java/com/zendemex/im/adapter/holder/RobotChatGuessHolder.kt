/*
 * Shows the RobotChatBean entries of a card as tappable text rows inside the holder's
 * LinearLayout. bindData takes the first card, parses its item payload into a list and passes it
 * to buildView. buildView clears the layout and inflates one row per entry. Tapping a row passes
 * that entry's tag to the caller's block, so the caller decides what a tag does.
 */
package com.zendemex.im.adapter.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import app.health.util.StringUtils
import app.util2.GsonUtils
import com.ixrorel.basic.log.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.zendemex.health.bean.RobotChatBean
import java.lang.reflect.Type

class RobotChatGuessHolder(
    val context: Context,
    itemView: View
) : BaseChatHolder(itemView) {

   private val inflater = LayoutInflater.from(context)

   fun bindData(cardList: List<CommonCardBean<List<RobotChatBean>>>?,block:(tag: String)->Unit) {

      // The root view is cast directly, so this holder's item layout must have a LinearLayout
      // root; any other root throws ClassCastException.
      val layout = itemView as LinearLayout
      when {
         cardList.isNullOrEmpty() -> {
                Log.d("mylog", "cardType 115 集合为空")
                layout.removeAllViews()
            }
            else -> {
                Log.d("mylog", "bind  cardType 115 --" + Gson().toJson(cardList))

                // Only the first card is rendered; any further cards in the list are ignored.
                val itemBean = cardList[0]
                // The anonymous TypeToken subclass keeps the generic List<RobotChatBean?> type
                // that erasure would otherwise drop, so the parser can build typed elements.
                val listType: Type = object : TypeToken<List<RobotChatBean?>?>() {}.type
                val list: List<RobotChatBean> = GsonUtils.parseWithType<List<RobotChatBean>>(itemBean.item, listType)

                buildView(list,layout, block)
            }
        }
    }


   //构建view
   private fun buildView(list: List<RobotChatBean>?,layout:LinearLayout,callback:(tag:String)->Unit) {
      // Reused holders would otherwise stack old rows. This runs before the empty check, so an
      // empty list clears the previous rows.
      layout.removeAllViews()
      if(list.isNullOrEmpty()) return
      for ((index, itemBean) in list.withIndex()) {
         val row = inflater.inflate(R.layout.item_chat_robot_guess_text, null)
         val textView = row.findViewById<AppCompatTextView>(com.zendemex.base.R.id.tv_content)
         val divider = row.findViewById<View>(R.id.divider)
         val title = itemBean.title
         // Rows with an empty or literal "null" title are still added, but they keep the layout's
         // own text and get no click listener.
         if(!title.isNullOrEmpty() && title != "null") {
            textView.text = StringUtils.ellipsize(title,20)
            textView.setOnClickListener(GuessClickListener(textView,itemBean,this,callback,list,layout))
         }
         // Only the last row hides its divider. With three entries, indices 0 and 1 show it and
         // index 2 does not; INVISIBLE still keeps the divider's space.
         if(index == list.size-1){
            divider.visibility = View.INVISIBLE
         }else{
            divider.visibility = View.VISIBLE
         }
         layout.addView(row)
      }
   }


   class GuessClickListener(
      val textView: AppCompatTextView,
      val bean: RobotChatBean,
      val holder: RobotChatGuessHolder,
      val callback: (tag: String)->Unit,
      val list: List<RobotChatBean>,
      val layout: LinearLayout
   ):View.OnClickListener{
      override fun onClick(v: View?) {
         val tag = bean.tag
         // Blank or literal "null" tags are dropped, so tapping such a row does nothing.
         if(!tag.isNullOrEmpty()&&tag!="null"){
            callback(tag)
         }
      }
   }


}
