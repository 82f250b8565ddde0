/*
 * Binds each province, city or district entry into a single row showing its name, with a divider
 * line under every row except the last one in the adapter's data list.
 */
package com.zendemex.ws.adapter

import android.content.Context
import android.view.View
import com.zendemex.base.base.BaseRecycleAdapter
import com.zendemex.base.base.BaseRecycleViewHolder
import com.zendemex.health.R
import com.zendemex.ws.bean.ProvinceCityDistrictParse

class ProvinceListAdapter(val mContext: Context): BaseRecycleAdapter<ProvinceCityDistrictParse>(mContext) {

    override fun getLayoutId(): Int {
        return R.layout.item_province_text
    }

    override fun convert(holder: BaseRecycleViewHolder, bean: ProvinceCityDistrictParse, position: Int) {
        val divideView = holder.findView<View>(R.id.divide_line_view)
        holder.setText(R.id.name_text, bean.name)
        // The last item shows no divider line
        if (position == data.size - 1) {
            // GONE also removes the divider's space. In a one-item list, position 0 equals size -
            // 1, so that lone row has no divider.
            divideView.visibility = View.GONE
        } else {
            divideView.visibility = View.VISIBLE
        }
    }

}
