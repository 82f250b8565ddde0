/*
 * Adds a second row of post actions to the shared H5 share sheet for a moment in an interest
 * group: copy link, toggle essence, delete, remove and report. setData picks the actions from
 * whether the current user wrote the post and whether the viewer is in the group, then dispatches
 * clicks by label. Essence, delete and remove requests go to the server. Results reach the host
 * through OnHobbyDialogListener, and essence changes are also posted on EventBus. The bean given
 * to setData is shared with the host and changed in place on success.
 */
package com.zendemex.health.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.zendemex.base.adapter.ShareDialogAdapter;
import com.zendemex.base.bean.ShareDefaultBean;
import com.zendemex.base.bean.ShareItemBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.dialog.ShareH5Dialog;
import com.zendemex.health.R;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.task.GroupNewsDeleteRequest;
import com.zendemex.health.task.SetMomentEssenceTask;

import org.greenrobot.eventbus.EventBus;

public class ShareH5HobbyDialog extends ShareH5Dialog {


    private ShareDialogAdapter shareDialogAdapter2;

    private String hobbyId;
    private OnHobbyDialogListener listener;
    private GroupNewsBean newsBean;
    private boolean isOwner = false;
    private int position;

    public ShareH5HobbyDialog(Context context, int theme, ShareDefaultBean bean, String urlType) {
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


    public void setData(GroupNewsBean bean, String hobbyId, boolean isInHobby) {
        this.newsBean = bean;
        this.hobbyId = hobbyId;
        // bean and its uid must be non-null. isOwner is only ever set to true here, so a reused
        // dialog keeps the owner layout from an earlier post.
        if (bean.getUid().equals(CurrentData.user().getMemberBean().getId()))
            isOwner = true;


        recyclerView2.setVisibility(View.VISIBLE);
        recyclerView2.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        shareDialogAdapter2 = new ShareDialogAdapter();
        recyclerView2.addItemDecoration(new PaddingDecoration(0, UIUtils.dp2px(getContext(), 10), UIUtils.dp2px(getContext(), 10)));
        recyclerView2.setAdapter(shareDialogAdapter2);

        ShareItemBean itemBean1 = new ShareItemBean("复制链接", R.drawable.iv_big_share_copy);
        // The label, the selected flag and the icon state start from the post's current essence;
        // for example, an essence post shows 取消精华 as selected.
        ShareItemBean itemBean2 = new ShareItemBean(bean.isEssence() ? "取消精华" : "设为精华", R.drawable.iv_big_share_essenc, R.drawable.iv_big_share_cancel_essenc, bean.isEssence());
        ShareItemBean itemBean3 = new ShareItemBean("删除", R.drawable.iv_big_share_delete);
        ShareItemBean itemBean4 = new ShareItemBean("移除", R.drawable.iv_big_share_delete);
        ShareItemBean itemBean5 = new ShareItemBean("举报", R.drawable.iv_big_share_report);

        // There are four layouts. A member who wrote the post gets copy, essence and delete. Any
        // other member gets copy, essence, remove and report. The author outside the group gets
        // copy and delete. Anyone else gets copy and report.
        if (isInHobby && isOwner) {

            shareDialogAdapter2.add(itemBean1);
            shareDialogAdapter2.add(itemBean2);
            shareDialogAdapter2.add(itemBean3);

        } else if (isInHobby && !isOwner) {
            shareDialogAdapter2.add(itemBean1);
            shareDialogAdapter2.add(itemBean2);
            shareDialogAdapter2.add(itemBean4);
            shareDialogAdapter2.add(itemBean5);
        } else if (!isInHobby && isOwner) {
            shareDialogAdapter2.add(itemBean1);
            shareDialogAdapter2.add(itemBean3);
        } else {
            shareDialogAdapter2.add(itemBean1);
            shareDialogAdapter2.add(itemBean5);
        }

        shareDialogAdapter2.notifyDataSetChanged();
        // The lambda's position is the row index in this menu, and it shadows the field that holds
        // the moment's list position.
        shareDialogAdapter2.setOnItemClickListener(recyclerView2, (recyclerView, view, position) -> {
            // Dispatch is by label, so the names built above and the cases below must match
            // exactly.
            String title3 = shareDialogAdapter2.getItem(position).getName();
            switch (title3) {
                case "删除":
                    delete(true);
                    break;
                case "移除":
                    remove(true);
                    break;
                case "公开":
                case "隐私":
                case "亲友团":
                    if (listener != null) listener.onPowerSet();
                    dismiss();
                    break;
                case "设为精华":
                    // 1 sets essence and 0 clears it. The row index lets the reply relabel the
                    // tapped row.
                    setEssenc(1, position);
                    break;
                case "取消精华":

                    setEssenc(0, position);
                    break;
                case "举报":
                    UIToast.show(getContext(), "举报成功");
                    dismiss();
                    break;
            }

        });
    }

    public interface OnHobbyDialogListener {
        void onPowerSet();

        void onDelete(int position);

        void onChangeHobbyBean(GroupNewsBean bean, int position);
    }

    public void setListener(OnHobbyDialogListener listener) {
        this.listener = listener;
    }

    /** The moment's position in the host's list, which onDelete hands back. */
    public void setPosition(int position) {
        this.position = position;
    }


    /**
     * Sends the essence flag with the group id, the moment id and the moment's in-group id. The
     * request carries type, but on success the bean's flag is toggled rather than set from it.
     */
    private void setEssenc(int type, int position) {
        SetMomentEssenceTask task = new SetMomentEssenceTask();
        task.addParams("essence", String.valueOf(type));
        task.addParams("groupId", hobbyId);
        task.addParams("momentId", newsBean.getId());
        task.addParams("groupMomentId", newsBean.getInHobbyId());
        HttpTool.start(task, new Response<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (type == 1) {//设为精华
                    // The tapped row flips to the opposite label and selection state.
                    shareDialogAdapter2.getItem(position).setName("取消精华");
                    shareDialogAdapter2.getItem(position).setSelect(true);
                } else {
                    shareDialogAdapter2.getItem(position).setName("设为精华");
                    shareDialogAdapter2.getItem(position).setSelect(false);
                }
                shareDialogAdapter2.notifyItemChanged(position);
                // For example, a post with isEssence false, tapped as 设为精华, sends 1 and ends with
                // isEssence true.
                newsBean.setEssence(!newsBean.isEssence());
                // The updated bean goes out on the default EventBus with code 10002 for any
                // subscriber of EventBusBean.
                EventBus.getDefault().post(new EventBusBean(10002, newsBean));
                dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure only a toast shows. The sheet stays open and the bean is unchanged.
                UIToast.show(mContext, message);
            }
        });
    }


    /**
     * groupId is sent only when the flag is true and hobbyId is non-empty. The dialog closes on
     * either outcome; a success tells the listener's onDelete, and a failure shows the server message.
     */
    private void delete(boolean isInHobby) {
        GroupNewsDeleteRequest task = new GroupNewsDeleteRequest(true);
        task.addParams("momentId", newsBean.getId());
        if (isInHobby && !TextUtils.isEmpty(hobbyId))
            task.addParams("groupId", hobbyId);
        HttpTool.start(task, new Response<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                shareDialogAdapter2.notifyDataSetChanged();
                // position is the value given to setPosition, or 0 if it was never called.
                if (listener != null) listener.onDelete(position);
                dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(mContext, message);
                dismiss();
            }
        });
    }

    /**
     * Builds the same GroupNewsDeleteRequest with the same parameters as delete. The two differ
     * only in which menu label calls them. Both close the sheet on success and on failure.
     */
    private void remove(boolean withGroup) {
        GroupNewsDeleteRequest task = new GroupNewsDeleteRequest(true);
        task.addParams("momentId", newsBean.getId());
        if (withGroup && !TextUtils.isEmpty(hobbyId))
            task.addParams("groupId", hobbyId);
        HttpTool.start(task, new Response<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                shareDialogAdapter2.notifyDataSetChanged();
                if (listener != null) listener.onDelete(position);
                dismiss();

            }

            @Override
            public void onFailure(int code, String message) {
                UIToast.show(mContext, message);
                dismiss();
            }
        });
    }
}
