/*
 * Rebuilds a container with one inflated image row for each RobotChatBean in the first card's item
 * list. Every bind removes the old rows and inflates new ones, with no reuse. Each row shows the
 * bean's first cover at a fixed size and, on tap, opens the bean's scheme through UrlRouter.
 */
package com.zendemex.im.adapter.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.util2.ClickProxy
import app.util2.DisplayUtils
import app.util2.UrlRouter
import com.ixrorel.basic.log.Log
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zendemex.health.R
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.bean.RobotChatBean

class RobotChatGroupHolder(private val context: Context, itemView: View) : BaseChatHolder(itemView) {

    private val containerView = itemView.findViewById<LinearLayout>(R.id.ll_container)!!
    private val inflater = LayoutInflater.from(context)

    fun getContext(): Context = context

    /**
     * Only cardList[0] is read.
     */
    fun bindData(cardList: List<CommonCardBean<List<RobotChatBean>>>) {
        // An empty list clears the views from the previous bind and returns.
        if (cardList.isEmpty()) {
            containerView.removeAllViews()
            Log.d("mylog", "cardType 112 集合为空")
            return
        }
        // The whole card list is serialized to JSON for this log line on every bind.
        Log.d("mylog", "bind  cardType 112 --${Gson().toJson(cardList)}")
        try {

            val item = cardList[0].item
            // Clearing before adding keeps a rebound holder from appending rows after the old
            // ones.
            containerView.removeAllViews()
            for (bean in item) {
                containerView.addView(createView(bean))
            }

        } catch (e: Exception) {
            Log.d("mylog", "cardType 112 解析失败--- $e")
        }
    }

    private fun createView(data: RobotChatBean): View {
        // Inflating with a null parent means the root's layout_* attributes are ignored, and
        // addView later gives it the container's default params.
        val rootView = inflater.inflate(R.layout.item_chat_robot_list_single_item, null)
        val imageView = rootView.findViewById<SimpleDraweeView>(R.id.sv_item)
        val layoutParams = imageView.layoutParams
        if (layoutParams != null) {
            // Each image is set to 233 by 119 dp, converted to pixels for this context.
            layoutParams.width = DisplayUtils.dpToPx(context, 233f)
            layoutParams.height = DisplayUtils.dpToPx(context, 119f)
        }
        // only the first cover is shown
        data.cover?.forEachIndexed { index, s ->
            if (index == 0) {
                imageView.setImageURI(s)
            }
        }
        imageView.setOnClickListener(ClickProxy(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // An empty scheme or the string "null" makes the tap do nothing.
                if (!data.scheme.isNullOrEmpty() && data.scheme != "null") {
                    UrlRouter.getInstance().openUrl(context, data.scheme)
                }
            }
        }))
        return rootView
    }
}
