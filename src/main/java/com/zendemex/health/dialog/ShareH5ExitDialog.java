/*
 * Adds a second row of actions to the shared H5 share sheet for leaving an interest group or
 * reporting. setData stores the group id, builds that row on the parent's recyclerView2 and
 * dispatches clicks by item name. Leaving is sent to the server, and the host hears of success
 * through OnExitDialogListener before the sheet closes.
 */
package com.zendemex.health.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.utils.ArrayUtil;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.zendemex.base.adapter.ShareDialogAdapter;
import com.zendemex.base.bean.ShareDefaultBean;
import com.zendemex.base.bean.ShareItemBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.dialog.ShareH5Dialog;
import com.zendemex.health.R;
import com.zendemex.health.task.LeaveHobbyGroupRequest;

public class ShareH5ExitDialog extends ShareH5Dialog {


    private ShareDialogAdapter shareDialogAdapter2;

    private String hobbyId, childId;
    private OnExitDialogListener listener;

    public ShareH5ExitDialog(Context context, int theme, ShareDefaultBean bean, String urlType) {
        super(context, theme, null, urlType);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }


    public void setData(String hobbyId, String childId) {
        this.hobbyId = hobbyId;
        this.childId = childId;
        // recyclerView2 comes from ShareH5Dialog and must already exist, so setData must follow
        // the parent's view setup.
        recyclerView2.setVisibility(View.VISIBLE);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        shareDialogAdapter2 = new ShareDialogAdapter();
        // Each call adds another padding decoration and a fresh adapter, so a second call stacks
        // spacing.
        recyclerView2.addItemDecoration(new PaddingDecoration(0, UIUtils.dp2px(getContext(), 10), UIUtils.dp2px(getContext(), 10)));
        recyclerView2.setAdapter(shareDialogAdapter2);

        ShareItemBean itemBean1 = new ShareItemBean("退出", R.drawable.iv_big_share_exit, null);
        ShareItemBean itemBean2 = new ShareItemBean("举报", R.drawable.iv_big_share_report, null);
        // Exit is offered only when the current user has exactly one manageable child. With none
        // or with two, only report shows.
        if (ArrayUtil.size(CurrentData.children().manageable()) == 1)
            shareDialogAdapter2.add(itemBean1);
        shareDialogAdapter2.add(itemBean2);
        shareDialogAdapter2.notifyDataSetChanged();
        shareDialogAdapter2.setOnItemClickListener(recyclerView2, (recyclerView, view, position) -> {
            // Clicks are matched on the display name, so the labels above and the cases here must
            // stay identical.
            switch (shareDialogAdapter2.getItem(position).getName()) {
                case "退出":
                    exit();
                    break;
                case "举报":
                    UIToast.show(getContext(), "举报成功");
                    dismiss();
                    break;
            }
        });
    }

    /**
     * onExitSuccess runs after the server accepts the leave request and before the sheet
     * dismisses.
     */
    public interface OnExitDialogListener {
        void onExitSuccess();
    }

    public void setListener(OnExitDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Sends only hobbyId as groupId. The listener is told and the dialog closes only on success. A
     * failure shows the error message and leaves the dialog open so the user can try again.
     */
    private void exit() {
        LeaveHobbyGroupRequest request = new LeaveHobbyGroupRequest(true);
        request.addParams("groupId", hobbyId);
        // The Boolean result is not examined, so reaching onSuccess alone counts as a successful
        // leave.
        HttpTool.start(request, new Response<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (listener != null) listener.onExitSuccess();
                dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(getContext(), message);
            }
        });

    }
}
