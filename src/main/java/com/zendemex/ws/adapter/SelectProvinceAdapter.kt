/*
 * Draws a vertical step list of selected province, city and district names. Each row has a dot
 * with line segments above and below it. The segments are hidden at the two ends so the chain
 * starts and stops at the first and last dots.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.ProvinceCityDistrictParse

class SelectProvinceAdapter(val mContext: Context): BaseRecycleAdapter<ProvinceCityDistrictParse>(mContext) {

    override fun getLayoutId(): Int {
        return R.layout.item_select_province
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: ProvinceCityDistrictParse, position: Int) {
        val topLine  = holder.findView<View>(R.id.top_line)
        val circleImg = holder.findView<AppCompatImageView>(R.id.iv_point)
        val bottomLine  = holder.findView<View>(R.id.view2)
        val nameText = holder.findView<AppCompatTextView>(R.id.tv_name)

        nameText.text = bean.name
        // First item hides the top line, last item hides the bottom line
        if (position == 0) {
            topLine.visibility = View.INVISIBLE
            // Position 0 can also be the last row. With one item, size - 1 is 0, so both segments
            // are hidden. INVISIBLE keeps the layout space, so dots stay aligned.
            bottomLine.visibility = if (position == data.size - 1) View.INVISIBLE else View.VISIBLE
        } else if (position == data.size - 1) {
            topLine.visibility = View.VISIBLE
            // For three items, row 2 hides its bottom segment and row 1 falls to the else branch
            // and shows both.
            bottomLine.visibility = View.INVISIBLE
        } else {
            topLine.visibility = View.VISIBLE
            bottomLine.visibility = View.VISIBLE
        }
        // The !! throws if a name is null. A name containing 请 gets the ring drawable and purple
        // text. Any other name gets the filled dot and dark grey text. Both branches set both
        // values, so recycled rows never keep the previous row's look.
        if (bean.name!!.contains("请")) {
            circleImg.setImageResource(R.drawable.shape_b582ff_size5_ring)
            nameText.setTextColor(ContextCompat.getColor(mContext, com.zendemex.base.R.color.color_b582ff))
        } else {
            circleImg.setImageResource(R.drawable.shape_b582ff_size5)
            nameText.setTextColor(ContextCompat.getColor(mContext, com.zendemex.base.R.color.color_333333))
        }
    }

}
