/*
 * Binds each function entry to a grid cell. The cell shows an icon from a local resource or a
 * remote URL, a title, a square image sized by itemSize, and a count badge for coupon entries.
 */
package app.home.function

import android.content.Context
import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.zendemex.health.bean.MyFunctionEntity
import app.health.base.adapter.PageLoader
import app.health.base.adapter.ViewHolder

internal class FunctionAdapter(context: Context, var itemSize: Int) :
    PageLoader<MyFunctionEntity>(context) {
    override fun getLayoutId(): Int = R.layout.item_funcation_layout

    override fun bindViewHolder(holder: ViewHolder?, entity: MyFunctionEntity?, position: Int) {
        val imageView = holder?.getView(R.id.item_funcation_image) as SimpleDraweeView?

        if (entity?.remoteUrl.isNullOrEmpty())
            entity?.iconRes?.let { holder?.setImageResource(R.id.item_funcation_image, it) }
        else imageView?.setImageURI(entity?.remoteUrl)
        holder?.setText(R.id.item_funcation_title, entity?.title)
        val layoutParams = imageView?.layoutParams
        // Width and height both take itemSize, so an itemSize of 96 gives a 96 by 96 image.
        layoutParams?.width = itemSize
        layoutParams?.height = itemSize
        imageView?.layoutParams = layoutParams

        val textView = holder?.getView(R.id.item_funcation_number) as TextView?

        val contains = entity?.title?.contains("优惠券")
        // contains is true only for a non-null entity, so the !! cannot fail; a count of 0 hides
        // the badge.
        if (contains == true
            && entity!!.number > 0
        ) {
            textView?.visibility = View.VISIBLE
            textView?.text = entity.number.toString()
        } else {
            textView?.visibility = View.GONE
        }
    }
}
