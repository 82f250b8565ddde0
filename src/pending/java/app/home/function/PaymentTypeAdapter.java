package app.home.function;

import android.content.Context;

import com.zendemex.health.R;
import com.zendemex.health.bean.PaymentEntityListBean;

import app.health.adapter.ItemViewHolder;
import app.health.adapter.PageLoader;
import app.health.util.StringUtils;

public class PaymentTypeAdapter extends PageLoader<PaymentEntityListBean> {
    public PaymentTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public void a(ItemViewHolder holder, PaymentEntityListBean data, int position) {
        holder.c(R.id.iv_pay_zfb,data.getCover());
        holder.a(R.id.txt_zfb,data.getPayName());

        // Only the string "1" marks the default payment method; any other value shows the
        // unselected icon.
        if (StringUtils.isEqual("1",data.isDefault())){
            holder.b(R.id.iv_zfb_select,R.drawable.select_s);
        }else{
            holder.b(R.id.iv_zfb_select,R.drawable.select_n);
        }
    }

    @Override
    public int d() {
        return R.layout.item_pickpay_type_layout;
    }
}
