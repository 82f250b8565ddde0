/*
 * Gives card view holders helpers that build tappable buttons and labels that open a scheme.
 * createButtonAndAdd makes one button from a ButtonBean and puts it into a parent container. If
 * the bean has a usable cover, the button is a remote image. Otherwise, if it has a usable title,
 * the button is one of two inflated layouts, chosen by the exact title text. createTextView
 * returns a styled label with a click handler and leaves adding it to a parent to the caller.
 */
package com.zendemex.health.ui.common.holder

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.consult.route.ConsultRouter
import app.util2.UrlRouter
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.health.R
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder

open class IRecycleViewHolder(itemView: View, context: Context) : BaseRecycleViewHolder(itemView, context) {


    /**
     * 创建并添加按钮
     */
    @SuppressLint("SetTextI18n")
    fun createButtonAndAdd(buttonBean: CommonCardBean.ButtonBean?, parent: ViewGroup, needLogin: Boolean = false) {
        // A null bean returns at once, so any children already in parent stay.
        if (buttonBean == null) return

        val cover = buttonBean.cover
        // A cover of null, empty or the literal "null" counts as absent, and the same test decides
        // the text-button branch below.
        if (!cover.isNullOrEmpty() && cover != "null") {
            // The parent is cleared first, so it holds only this one button afterwards.
            parent.removeAllViews()
            val view = SimpleDraweeView(mContext)
            // The placeholder drawable is shown in the image view until the image at cover is
            // loaded.
            view.hierarchy = GenericDraweeHierarchyBuilder(mContext.resources).setPlaceholderImage(R.drawable.icon_music_more).build()
            view.setImageURI(cover)
            view.setOnClickListener {
                var scheme = buttonBean.scheme
                if (!scheme.isNullOrEmpty() && scheme != "null") {
                    // With needLogin set, the scheme must still be non-empty, but it is not used:
                    // ConsultRouter.openByType is given only the context.
                    if (needLogin) {
                        ConsultRouter.openByType(mContext)
                    } else {
                        UrlRouter.getInstance().openUrl(mContext, scheme)
                    }
                }
            }
            parent.addView(view)
        }

        //没有图片 则用自带的按钮样式
        if (cover.isNullOrEmpty() || cover == "null") {
            var title = buttonBean.title
            if (!title.isNullOrEmpty() && title != "null") {

                parent.removeAllViews()
                if (title == "更多") {
                    // Inflating with a null root means the layout's root layout attributes are not
                    // applied until the view is added.
                    val view = LayoutInflater.from(mContext).inflate(R.layout.item_real_button, null)
                    // In this branch only the inner view with id tv takes clicks, and the title
                    // text is not shown.
                    var tvView = view.findViewById<AppCompatImageView>(R.id.tv)
                    tvView.setOnClickListener {
                        var scheme = buttonBean.scheme
                        if (!scheme.isNullOrEmpty() && scheme != "null") {
                            if (needLogin) {
                                ConsultRouter.openByType(mContext)
                            } else {
                                UrlRouter.getInstance().openUrl(mContext, scheme)
                            }
                        }
                    }
                    parent.addView(view)
                } else {
                    val view = LayoutInflater.from(mContext).inflate(R.layout.item_view_button, null)
                    var tvView = view.findViewById<AppCompatTextView>(R.id.tv)
                    // For example, the title "All" is shown as "All >".
                    tvView.text = title + " >"
                    // Here the whole inflated view takes clicks, not just the text.
                    view.setOnClickListener {
                        var scheme = buttonBean.scheme
                        if (!scheme.isNullOrEmpty() && scheme != "null") {
                            if (needLogin) {
                                ConsultRouter.openByType(mContext)
                            } else {
                                UrlRouter.getInstance().openUrl(mContext, scheme)
                            }
                        }
                    }
                    parent.addView(view)
                }

            }
        }

    }

    /**
     * The scheme is captured when the view is made, so a null, empty or "null" scheme makes every
     * click do nothing.
     */
    fun createTextView(scheme: String?, content: String): AppCompatTextView {
        var textView = AppCompatTextView(mContext)
        textView.text = content
        textView.textSize = 14f
        textView.setTextColor(ResourcesCompat.getColor(mContext.resources, R.color.color_black_40, null))
        textView.gravity = Gravity.CENTER
        textView.setOnClickListener {
            if (!scheme.isNullOrEmpty() && scheme != "null") {
                UrlRouter.getInstance().openUrl(mContext, scheme)
            }
        }
        return textView
    }


}
