/*
 * Binds consultant evaluation rows (avatar, nickname, star rating, content, time) into a
 * RecyclerView and manages an optional loading footer. The constructor's tag and fromType,
 * together with the current itemCount, drive two separate choices: onCreateViewHolder picks each
 * row's width and padding, and convert picks its background and content line limit. When
 * onCreateViewHolder builds a footer for view type 17, it keeps that view in footerView, so
 * refreshFooter has no effect until a footer has been created.
 */
package com.zendemex.health.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.util2.TimeUtil
import com.ixrorel.basic.utils.UIUtils
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.health.bean.ConsultantEvaluateBean
import com.zendemex.health.holder.FootViewHolder
import com.zendemex.health.widget.MyRatingBar

class EvaluationConsultantAdapter(
    private val mContext: Context,
    private val tag: Int = 0,
    isAddFooter: Boolean = false,
    var fromType: Int = 1
) :
    BaseRecycleAdapter<ConsultantEvaluateBean>(mContext, if (isAddFooter) 1 else 0) {

    /**
     * Holds the footer most recently inflated by onCreateViewHolder. It is null until then, and
     * each new footer inflation replaces it.
     */
    private var footerView: View? = null

    override fun convert(holder: BaseRecycleViewHolder, item: ConsultantEvaluateBean, position: Int) {
        // The whole bind sits in a try with an empty catch, so a failure at any step stops binding
        // there and leaves the remaining views as a recycled holder last showed them.
        try {
            holder.setImageUri(R.id.iv_avatar, item.user.avatar)
            holder.setText(R.id.tv_title, item.user.nickName)
            val rating = holder.findView(R.id.srb) as MyRatingBar
            val tvContent = holder.findView(R.id.tv_content) as TextView
            val rlRoot = holder.findView(R.id.rl_bg) as RelativeLayout
            if (fromType == 1) {
                // With tag 0 or a one-item list, the content is clamped to two lines and the _r12
                // or _r8 drawable is used; otherwise the _r0 drawable is used with up to 100
                // lines. fromType 1 selects the white drawables, and any other value selects the
                // f9 ones.
                if (tag == 0 || itemCount == 1) {
                    tvContent.maxLines = 2
                    rlRoot.background =
                        ContextCompat.getDrawable(mContext, R.drawable.shape_white_r12)
                } else {
                    rlRoot.background =
                        ContextCompat.getDrawable(mContext, R.drawable.shape_white_r0)
                    tvContent.maxLines = 100
                }
            } else {
                if (tag == 0 || itemCount == 1) {
                    tvContent.maxLines = 2
                    rlRoot.background =
                        ContextCompat.getDrawable(mContext, R.drawable.shape_f9_r8)
                } else {
                    rlRoot.background =
                        ContextCompat.getDrawable(mContext, R.drawable.shape_f9_r0)
                    tvContent.maxLines = 100
                }
            }
            tvContent.text = item.content
            // Scores of zero or below are shown as an empty rating.
            if (item.score <= 0) {
                rating.setRating(0F)
            } else {
                rating.setRating(item.score)
            }
            holder.setText(R.id.tv_time, TimeUtil.formatTime(item.createTime, 7))
        } catch (e: Exception) {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_evaluation_consultant
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        if (viewType == 17) {
            //脚布局
            footerView = LayoutInflater
                .from(mcontext)
                .inflate(
                    R.layout.view_item_loading,
                    parent,
                    false
                )
            return FootViewHolder(
                footerView!!, mcontext
            )
        }

        val view = LayoutInflater.from(mcontext).inflate(layoutId, parent, false)
        // Row width tests tag 1 rather than the tag 0 used in convert, and itemCount is read when
        // the holder is created, not on rebind. For example, tag 0 with three items gives rows
        // 307dp wide with left padding only, clamped to two lines, while tag 1 with three items
        // gives full-width rows with 14dp on both sides and up to 100 lines.
        if (tag == 1 || itemCount == 1) {
            view.layoutParams =
                RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            view.setPadding(UIUtils.dp2px(mContext, 14), 0, UIUtils.dp2px(mContext, 14), 0)

        } else {
            view.layoutParams = RecyclerView.LayoutParams(
                UIUtils.dp2px(mContext, 307),
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            view.setPadding(UIUtils.dp2px(mContext, 14), 0, 0, 0)
        }
        return BaseRecycleViewHolder(view, mcontext)
    }


    /**
     * countType 18 shows the spinner and a loading message, 19 hides the whole footer, and 20
     * shows only the message. Any other value leaves the footer unchanged.
     */
    fun refreshFooter(countType: Int) {
        footerView?.run {
            val pb = findViewById<ProgressBar>(R.id.pb)
            val tv = findViewById<TextView>(R.id.tv_msg)
            when (countType) {
                //加载中
                18 -> {
                    footerView!!.visibility = View.VISIBLE
                    pb.visibility = View.VISIBLE
                    tv.visibility = View.VISIBLE
                    tv.text = "正在加载"
                }

                //隐藏脚布局
                19 -> {
                    footerView!!.visibility = View.GONE
                }

                //没有更多数据
                20 -> {
                    footerView!!.visibility = View.VISIBLE
                    pb.visibility = View.GONE
                    tv.visibility = View.VISIBLE
                    tv.text = "暂时没有更多了"
                }
            }
        }
    }
}
