/*
 * A bottom-sheet share chooser. Subclasses supply the actual sharing through shareTo. initView
 * builds the layout and a horizontal list. initData turns at most the first four ShareInfoBean
 * platform codes into icon items. initListener wires the taps. initData and initListener rely on
 * the adapter and views created in initView, so initView must run before them. A tap calls
 * shareTo, tells the optional listener, then closes the dialog.
 */
package app.share.ui;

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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.R;
import com.zendemex.base.adapter.ShareDialogAdapter;
import com.zendemex.base.bean.ShareInfoBean;
import com.zendemex.base.bean.ShareItemBean;

import app.health.util.StringUtils;
import com.zendemex.base.BaseDialog;

import java.util.List;
import java.util.Objects;

public abstract class ShareDialog extends BaseDialog {
    /**
     * Optional. When null, taps still share and dismiss, but no callback is made.
     */
    public OnShareListener listener;
    public ShareDialogAdapter shareAdapter;
    public RecyclerView moreList;
    public RecyclerView platformList;
    public TextView cancelButton;

    public abstract void shareTo(ShareItemBean shareItemBean);

    /**
     * The order of this list sets the order of the icons, and the list is searched again by
     * subclasses to find the data to share.
     */
    public List<ShareInfoBean> shareInfos;
    /**
     * Not assigned by this class, so it stays null unless a subclass sets it.
     */
    public Context context;

    public ShareDialog(Context context, int themeResId, List<ShareInfoBean> shareInfoBeans) {
        super(context, themeResId);
        this.shareInfos = shareInfoBeans;

    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_bottom_function);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // With y 0, full screen width and bottom gravity, the sheet is pinned to the bottom
            // edge and spans the screen.
            layoutParams.y = 0;
            layoutParams.width = DeviceUtil.getScreenSize(getContext()).widthPixels;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(layoutParams);
        }
        platformList = findViewById(R.id.recyclerview1);
        moreList = findViewById(R.id.recyclerview2);
        platformList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        shareAdapter = new ShareDialogAdapter();
        platformList.addItemDecoration(new PaddingDecoration(0, UIUtils.dp2px(getContext(), 10), UIUtils.dp2px(getContext(), 10)));
        platformList.setAdapter(shareAdapter);
        cancelButton = findViewById(R.id.tv_cancel);
        ((SimpleItemAnimator) Objects.requireNonNull(platformList.getItemAnimator()))
                .setSupportsChangeAnimations(false);

    }

    @Override
    public void initData() {
        if (StringUtils.isNotEmpty(shareInfos)) {
            for (int i = 0; i < shareInfos.size(); i++) {
                // Limits the list to four icons. For example, with six entries only indexes 0 to 3
                // are added. With five or more entries the method returns here, so
                // notifyDataSetChanged below runs only when there are four or fewer.
                if (i == 4)
                    return;
                shareAdapter.add(createItemForPlatform(shareInfos.get(i).getPlatform()));
            }
        }
        shareAdapter.notifyDataSetChanged();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void initListener() {
        cancelButton.setOnClickListener(this);
        // The position from the click is mapped back to the adapter item, so the tapped icon picks
        // the ShareItemBean.
        shareAdapter.setOnItemClickListener(platformList, (holder, type, position) -> {
            ShareItemBean shareItemBean = shareAdapter.getItem(position);
            shareTo(shareItemBean);
            if (listener != null) {
                // The listener gets the display name, not the platform code.
                listener.onShared(shareItemBean.getName());
            }
            // The dialog closes after both the share and the callback.
            dismiss();
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismiss();
        // Reports the click to the analytics SDK after the dialog has been dismissed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Maps a platform code to a display label and icon. An unknown code returns null. Subclasses
     * dispatch on the label, so any label changed here must be changed there too.
     */
    public ShareItemBean createItemForPlatform(String platform) {
        int iconRes;
        String item;
        switch (platform) {
            case "weixin":
                item = "微信";
                iconRes = R.drawable.iv_big_share_wechat;
                break;
            case "weixin_moment":
                item = "朋友圈";
                iconRes = R.drawable.iv_big_share_friendcircl;
                break;
            case "qq":
                item = "QQ";
                iconRes = R.drawable.iv_big_share_qq;
                break;
            case "qq_moment":
                item = "QQ空间";
                iconRes = R.drawable.iv_big_share_qqzone;
                break;
            case "weibo":
                item = "微博";
                iconRes = R.drawable.iv_big_share_weibo;
                break;
            default:
                return null;
        }
        return new ShareItemBean(item, iconRes, platform);

    }

    public static boolean isWechatInstalled(Context context) {
        // Each check passes the target app's package name to isInstalled.
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeiboInstalled(Context context) {
        return isInstalled(context, "com.sina.weibo");
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that exception
     * becomes false. The 0 flag asks for no extra package details.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    public interface OnShareListener {
        void onShared(String type);
    }
}
