/*
 * Binds each quick reply's content text into the item_service_choose row layout. setData replaces
 * the whole list, and getItem reads back the reply at a tapped position.
 */
package com.zendemex.im.adapter;

import android.content.Context;

import com.zendemex.base.base.BaseRecycleAdapter;
import com.zendemex.base.base.BaseRecycleViewHolder;
import com.zendemex.health.R;
import com.zendemex.im.entity.MessageExtBean;

import java.util.List;

/**
 * The quick replies of a customer-service message, one row each; a tap answers with that reply.
 */
public class ServiceChooseAdapter extends BaseRecycleAdapter<MessageExtBean.DataBean.ReplayBean> {

    public ServiceChooseAdapter(Context context) {
        super(context);
    }

    public void setData(List<MessageExtBean.DataBean.ReplayBean> replies) {
        setItems(replies);
    }

    public MessageExtBean.DataBean.ReplayBean getItem(int position) {
        // The position must be within the list that setData last supplied.
        return getItems().get(position);
    }

    @Override
    public void convert(BaseRecycleViewHolder holder, MessageExtBean.DataBean.ReplayBean reply, int position) {
        holder.setText(R.id.tv_content, reply.content);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_choose;
    }
}
