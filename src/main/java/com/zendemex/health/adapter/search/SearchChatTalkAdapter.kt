/*
 * Binds consultation search results to rows showing a cover, a title, a listener count, up to
 * three area tags, a price per duration and a status badge. convert fills the row inside a try,
 * and any failure after the title blanks the remaining fields and removes both click listeners.
 * Tapping the action icon starts a chat whose mode follows talkStatus when the user is logged in,
 * or calls ConsultRouter otherwise. Tapping the row opens the item's scheme through UrlRouter.
 */
package com.zendemex.health.adapter.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.flowlayout.FlowLayout
import com.zendemex.base.view.flowlayout.TagFlowLayout
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultationListBean
import com.zendemex.im.entity.ChatCommentBean
import com.zendemex.im.ui.ChatActivity
import app.consult.route.ConsultRouter
import app.health.util.DeviceUtils
import app.core.base.util.NumberUtil
import app.util2.UrlRouter
import app.util2.toStringPrice
import com.zendemex.base.view.flowlayout.TagAdapter

class SearchChatTalkAdapter(private val mContext: Context)  : BaseRecycleAdapter<ConsultationListBean>(mContext){

    /**
     * Inflates against the parent without attaching, so the row keeps the layout params from its
     * XML. It uses the base class's context rather than mContext.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): BaseRecycleViewHolder {
        val view = LayoutInflater.from(context).inflate(getLayoutId(), viewGroup, false)
        return BaseRecycleViewHolder(view, context)
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: ConsultationListBean, i: Int) {
        val rootLayout = holder.findView(R.id.root_layout) as LinearLayout
        holder.setImageUri(R.id.iv_img, bean.covers.get(0).getImage());
        holder.setText2(R.id.tv_title, bean.title)
        // Any exception below is swallowed; the catch clears the row's remaining views and
        // click listeners.
        try {
            holder.setText2(R.id.tv_desc, "倾听人数：" + NumberUtil.formatCount(bean.ext.consultNum));
            if (bean.ext.getAreas() != null && !bean.ext.getAreas().isEmpty()) {
                // The flag passed here is true only when there are areas to show. The empty branch
                // and the catch both pass false.
                holder.setInvisible(R.id.flow_center_tag, true);
                var tagFlowLayout: TagFlowLayout = holder.findView(R.id.flow_center_tag) as TagFlowLayout;
                var tags: List<String>;
                // At most three tags are shown: five areas give the first three, and two areas
                // give both.
                if (bean.ext.getAreas().size >= 3) {
                    tags = bean.ext.getAreas().take(3);
                } else {
                    tags = bean.ext.getAreas();
                }

               var tagAdapter = object : TagAdapter<String>(tags){
                    override fun getView(parent: FlowLayout, position: Int, string: String): View {
                        // With a null root, the layout_ attributes on the tag layout's root are
                        // not applied to the inflated view.
                        val v = LayoutInflater.from(mContext).inflate(R.layout.item_tag_text_r15, null, false)
                        var tvText: TextView = v.findViewById<TextView>(R.id.tv_text);
                        tvText.setText(string);
                        return v;
                    }
                };
                tagFlowLayout.setAdapter(tagAdapter);

            } else {
                holder.setInvisible(R.id.flow_center_tag, false);
            }

            DeviceUtils.applyBoldFont(context, holder.findView(R.id.tv_price) as TextView)
            holder.setText2(R.id.tv_price, "¥ " + toStringPrice(bean.ext.serviceInfo.price))
            // Duration is divided as an integer by 60000 ms, so 1,800,000 shows "/30分钟" and 90,000
            // is truncated to "/1分钟".
            holder.setText2(R.id.tv_price_tip, "/" + bean.ext.serviceInfo.duration / (60 * 1000) + "分钟")
            val view: ImageView = holder.findView(R.id.iv_going) as ImageView
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (CurrentData.getInstance().isLogin()) {
                        // The chat peer is built from the consultant's userId, the item title and
                        // images.s of the first cover.
                        val userBean: ChatCommentBean.UserBean = ChatCommentBean.UserBean(
                            bean.ext.userId.toString(),
                            bean.title,
                            bean.covers.get(0).images.s);
                        var type: Int = 0;
                        // talk status: 0 offline, 1 idle, 2 busy
                        when (bean.ext.talkStatus) {
                            // Offline opens the chat with type 3, while idle and busy both use
                            // type 0. Idle also passes true as an extra argument, and any other
                            // status starts nothing.
                            0 -> {
                                type = 3;
                                ChatActivity.start(mContext, type, userBean.user_id, userBean)
                            }
                            1 -> {
                                type = 0;
                                ChatActivity.start(mContext, type, userBean.user_id, userBean,true)
                            }
                            2 -> {
                                type = 0;
                                ChatActivity.start(mContext, type, userBean.user_id, userBean)
                            }
                        }
                    } else {
                        // Without a login no chat starts, and the tap is handed to
                        // ConsultRouter.openByType with the base context.
                        ConsultRouter.openByType(context);
                    }
                }
            })
            val statusView: TextView = holder.findView(R.id.text_status) as TextView
            // The same status sets the badge text, its colors and the action icon. An unlisted
            // status leaves whatever a recycled row showed before.
            when (bean.ext.talkStatus) {
                0 -> {
                    statusView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    statusView.setBackgroundResource(R.drawable.shape_a10_333333_r1);
                    view.setImageResource(R.drawable.iv_chat_call);
                    statusView.setText("离线");
                }
                1 -> {
                    statusView.setTextColor(mContext.getResources().getColor(R.color.color_b582ff));
                    statusView.setBackgroundResource(R.drawable.shape_a10_b582ff_r1);
                    view.setImageResource(R.drawable.iv_chat_buy_it);
                    statusView.setText("空闲");
                }
                2 -> {
                    statusView.setTextColor(mContext.getResources().getColor(R.color.color_ff4444));
                    statusView.setBackgroundResource(R.drawable.shape_a10_ff4444_r1);
                    view.setImageResource(R.drawable.iv_chat_chatting_it);
                    statusView.setText("繁忙");
                }
            }

            rootLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Without a scheme, tapping the row does nothing.
                    if (bean.scheme != null) {
                        UrlRouter.getInstance().openUrl(context, bean.scheme);
                    }
                }
            })
        } catch (e: Exception) {
            // The cover and title were set before the try, so a row that fails here still shows
            // them.
            holder.setText2(R.id.tv_desc, "")
            holder.setInvisible(R.id.flow_center_tag, false)
            holder.setText2(R.id.tv_price, "")
            holder.setText2(R.id.tv_price_tip, "")
            holder.setText2(R.id.text_status, "")
            (holder.findView(R.id.text_status) as TextView).setBackgroundResource(0)
            (holder.findView(R.id.iv_going) as View).setOnClickListener(null)
            rootLayout.setOnClickListener(null)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_chat_talk
    }

}
