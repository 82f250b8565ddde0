/*
 * Binds each PaymentEntityListBean to an item_pickpay_type_layout row: the cover image is loaded
 * from its URL, the payment name is shown as text, and a check icon marks the row.
 */
package app.home.function;

import android.content.Context;

import com.zendemex.base.base.BaseListAdapter;
import com.zendemex.base.base.BaseListViewHolder;
import com.zendemex.health.R;
import com.zendemex.health.bean.PaymentEntityListBean;

import app.health.util.StringUtils;

public class PaymentTypeAdapter extends BaseListAdapter<PaymentEntityListBean> {
    public PaymentTypeAdapter(Context context) {
        super(context);
    }

    @Override
    public void convert(BaseListViewHolder holder, PaymentEntityListBean data, int position) {
        holder.setUrlImage(R.id.iv_pay_zfb, data.getCover());
        holder.setText(R.id.txt_zfb, data.getPayName());

        // The icon is set on every bind, select_s only when isDefault equals "1", so recycled rows
        // never keep a previous row's state.
        if (StringUtils.isEqual("1", data.isDefault())) {
            holder.setImageResource(R.id.iv_zfb_select, R.drawable.select_s);
        } else {
            holder.setImageResource(R.id.iv_zfb_select, R.drawable.select_n);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pickpay_type_layout;
    }
}
