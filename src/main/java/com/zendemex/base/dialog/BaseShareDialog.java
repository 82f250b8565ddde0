/*
 * Abstract bottom dialog that lists share platforms in a horizontal row and hands the tapped one
 * to a subclass. Entries come from the ShareInfoBean list given to the constructor and are mapped
 * to display items by getShareItemBean. initView builds the views that initData fills and
 * initListener wires, so it must run before them. A tap runs the subclass's onClick, then the
 * optional OnShareListener, then closes the dialog.
 */
package com.zendemex.base.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.utils.DeviceUtil;
import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.base.BaseDialog;
import com.zendemex.base.R;
import com.zendemex.base.adapter.ShareDialogAdapter;
import com.zendemex.base.bean.ShareInfoBean;
import com.zendemex.base.bean.ShareItemBean;
import app.health.util.StringUtils;

import java.util.List;
import java.util.Objects;

public abstract class BaseShareDialog extends BaseDialog {

    protected RecyclerView recyclerView;
    protected RecyclerView recyclerView2;
    private TextView tvCancel;

    protected OnShareListener listener;

    protected ShareDialogAdapter shareDialogAdapter1;
    protected List<ShareInfoBean> sBean;

    public BaseShareDialog(Context context, int theme, List<ShareInfoBean> shareBean) {
        super(context, theme);
        sBean = shareBean;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_bottom_function);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // Full screen width with bottom gravity makes the dialog sit as a sheet along the
            // bottom edge.
            layoutParams.y = 0;
            layoutParams.width = DeviceUtil.getScreenSize(getContext()).widthPixels;

            window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            window.setAttributes(layoutParams);
        }

        recyclerView = findViewById(R.id.recyclerview1);
        recyclerView2 = findViewById(R.id.recyclerview2);
        recyclerView.setLayoutManager(new LinearLayoutManager(
                getContext(),
                RecyclerView.HORIZONTAL,
                false
        ));
        shareDialogAdapter1 = new ShareDialogAdapter();
        recyclerView.addItemDecoration(new PaddingDecoration(0, UIUtils.dp2px(getContext(), 10), UIUtils.dp2px(getContext(), 10)));
        recyclerView.setAdapter(shareDialogAdapter1);

        tvCancel = findViewById(R.id.tv_cancel);
        ((SimpleItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
    }

    @Override
    protected void initData() {
        // At most four platforms are shown, because the loop stops at index 4.
        if (StringUtils.isNotEmpty(sBean)) {
            for (int i = 0; i < sBean.size(); i++) {
                if (i == 4) {
                    return;
                }
                shareDialogAdapter1.add(getShareItemBean(sBean.get(i).getPlatform()));
            }
        }
        shareDialogAdapter1.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        tvCancel.setOnClickListener(this);
        // Order matters here. The subclass share runs first, then the listener gets the Chinese
        // display name such as 微信 rather than the platform key, and dismissal comes last.
        shareDialogAdapter1.setOnItemClickListener(recyclerView, (parent, view, position) -> {
            ShareItemBean shareItemBean = shareDialogAdapter1.getItem(position);
            onClick(shareItemBean);
            if (listener != null) {
                listener.onShare(shareItemBean.getName());
            }
            this.dismiss();
        });
    }

    /**
     * Subclasses start the actual share for the tapped item here.
     */
    protected abstract void onClick(ShareItemBean shareItemBean);


    /**
     * Maps a platform key to its display name and icon and keeps the key on the item. For example,
     * "qq_moment" becomes QQ空间. Any other key gives null, and a null key throws
     * NullPointerException from the String switch.
     */
    public ShareItemBean getShareItemBean(String type) {
        switch (type) {
            case "weibo":
                return new ShareItemBean("微博", R.drawable.iv_big_share_weibo, type);
            case "qq":
                return new ShareItemBean("QQ", R.drawable.iv_big_share_qq, type);
            case "weixin":
                return new ShareItemBean("微信", R.drawable.iv_big_share_wechat, type);
            case "weixin_moment":
                return new ShareItemBean("朋友圈", R.drawable.iv_big_share_friendcircl, type);
            case "qq_moment":
                return new ShareItemBean("QQ空间", R.drawable.iv_big_share_qqzone, type);

        }
        return null;
    }


    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setOnShareListener(OnShareListener listener) {
        this.listener = listener;
    }

    /**
     * Notified with the display name of the chosen platform.
     */
    public interface OnShareListener {
        void onShare(String shareChannel);
    }
}
