/*
 * Binds each payment option to a row of item_pickpay_type_layout, showing its icon loaded from a
 * URL, its name, and a selected or unselected mark. The base list adapter calls convert once for
 * each position, using the layout returned by getLayoutId.
 */
package com.zendemex.health.adapter;

import android.content.Context;

import com.zendemex.base.base.BaseListAdapter;
import com.zendemex.base.base.BaseListViewHolder;
import app.health.util.StringUtils;
import com.zendemex.health.R;
import com.zendemex.health.bean.PaymentEntityListBean;

public class PickWinePayTypeAdapter extends BaseListAdapter<PaymentEntityListBean> {

    public PickWinePayTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(BaseListViewHolder holder, PaymentEntityListBean bean, int position) {
        holder.setUrlImage(R.id.iv_pay_zfb,bean.getCover());
        holder.setText(R.id.txt_zfb,bean.getPayName());
        // Only the string "1" shows the selected mark; any other value shows the unselected one.
        if (StringUtils.equals("1",bean.isDefault())){
            holder.setImageResource(R.id.iv_zfb_select,R.drawable.select_s);
        }else{
            holder.setImageResource(R.id.iv_zfb_select,R.drawable.select_n);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pickpay_type_layout;
    }
}
