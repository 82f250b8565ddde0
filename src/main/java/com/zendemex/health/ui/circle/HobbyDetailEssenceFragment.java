/*
 * Shows a group's essence posts as a paged list. onRequestData and onHobbyUpdated reload from the
 * first page, and the adapter's loading listener fetches the next page using the cursor returned
 * by the last response. Each page comes from GroupEssenceMomentListRequest through HttpTool. The
 * response callbacks append rows, switch paging and the setCanShowNone marker, or fill
 * stateContainer with empty and error states. Item clicks and activity results go to helpers
 * inherited from HobbyGroupNewsFragment with positions used unchanged, because this list has no
 * header row.
 */
package com.zendemex.health.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.R;
import com.zendemex.health.adapter.GroupNewsAdapter;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.bean.HobbyBean;

import app.request.GroupEssenceMomentListRequest;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HobbyDetailEssenceFragment extends HobbyGroupNewsFragment {

    /**
     * Packs the hobby and the ownership flag into the argument bundle under "interest" and
     * "owner", so they survive fragment recreation.
     */
    public static HobbyDetailEssenceFragment newInstance(HobbyBean hobbyBean, boolean createdByMe) {
        HobbyDetailEssenceFragment fragment = new HobbyDetailEssenceFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("interest", hobbyBean);
        bundle.putBoolean("owner",createdByMe);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Paging token sent as the "cursor" parameter. 0 asks for the first page, and each successful
     * response replaces it with the cursor it returns.
     */
    public long cursor = 0;

    @Override
    public void onBindView(@NonNull View rootView) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hobby_detail_essence;
    }

    @Override
    public void onFindView(@NonNull View rootView) {
        super.onFindView(rootView);
        // The state container comes from this fragment's own layout. onWillComplete hides and
        // clears it once a request finishes.
        stateContainer = rootView.findViewById(R.id.layout_msg);
    }


    @Override
    public void onInitView(@NonNull View rootView) {
        super.onInitView(rootView);
        listView.addItemDecoration(new PaddingDecoration(1, UIUtils.dp2px(context, 15), UIUtils.dp2px(context, 30)));
    }

    @Override
    public void onRequestData(boolean isLazyLoad) {
        loadGroupNews(true);
    }

    @Override
    public void onSetListener(@NonNull View rootView) {
        // Reaching the end of the list fetches the next page with the stored cursor instead of
        // restarting.
        adapter.setLoadingListener(() -> loadGroupNews(false));
        // 设置item监听
        adapter.attach(listView, new GroupNewsAdapter.ItemListener() {
            @Override
            public void onItemClick(int position) {
                // Adapter positions are passed through unchanged because no header row sits above
                // the posts.
                openNewsDetail(position);
            }

            @Override
            public void onCoverClick(int position, View view, int index) {
               openVideo(position,view,index);
            }

            @Override
            public void onVideoClick(int position) {

            }

            @Override
            public void onPictureClick(int position, View view, int index) {
                openImages(position,view,index);
            }

            @Override
            public void onCommentClick(int position, int action, @Nullable CommentBean commentBean) {
               openCommentSubmit(action,commentBean);
            }
        });
    }

    @Override
    public void onHobbyUpdated() {
        // Skips the reload while the adapter is still null, because loadGroupNews dereferences it.
        if (adapter == null) {
            return;
        }
        loadGroupNews(true);
    }

    private void loadGroupNews(boolean refresh) {
        // A refresh restarts from cursor 0. The old rows are cleared later in onWillComplete, not
        // here, so the list keeps showing until the response arrives.
        if (refresh) {
            cursor = 0;
        }
        // The full loading state appears only when there is nothing to show yet. Refreshing a
        // non-empty list keeps its rows visible.
        if (refresh && adapter.size() == 0) {
            showLoading3();
        }

        InternalTask<ResponseDataBean<GroupNewsBean>> task = new GroupEssenceMomentListRequest(false);
        task.addParams("groupId", hobby.getId());
        task.addParams("cursor", String.valueOf(cursor));
        disposables.add(HttpTool.start(task, new SimpleResponse<ResponseDataBean<GroupNewsBean>>(refresh) {
            @Override
            public void onSuccess(ResponseDataBean<GroupNewsBean> response) {
                // Paging continues only while the response reports more items.
                adapter.setCanLoading(response.haveMore());

                // The size before appending is the first inserted position. For example, with 10
                // rows and a page of 5, positions 10 to 14 are announced as inserted.
                int position = adapter.size();
                adapter.addAll(response.getList());
                adapter.notifyItemRangeInserted(position, response.getList().size());
                // The no-more marker needs paging to be over and more than 4 rows. A list of 1 to
                // 4 rows ends without it.
                adapter.setCanShowNone(!response.haveMore() && adapter.size() > 4);

                // The cursor is saved last so the next load-more request continues after this
                // page.
                cursor = response.getCursor();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (adapter.size() > 4) {
                    adapter.setCanShowNone(true);
                }
                // State views replace the list only when it is empty, so a failed load-more keeps
                // the existing rows. A 404 shows the empty state. Any other code offers a retry
                // that refreshes from the first page.
                if (adapter.size() == 0) {
                    if (errorCode == 404) {
                        showEmpty();
                    } else {
                        showNetworkError(v -> {
                            loadGroupNews(true);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        });
                    }
                }
            }

            @Override
            public void onWillComplete(int type) {
                if (eventListener != null) {
                    eventListener.onStopRefresh();
                }
                // On a refresh, the previous rows are discarded here and the whole list is
                // redrawn.
                if (isRefresh()) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                // Hides and empties any empty, error or loading view left in stateContainer by an
                // earlier state.
                if (stateContainer.getVisibility() == View.VISIBLE) {
                    stateContainer.setVisibility(View.GONE);
                    stateContainer.removeAllViews();
                }
                if (adapter.size() > 0) {
                    // The payload form of notifyItemChanged lets the adapter partially update row
                    // 0 instead of fully rebinding it.
                    adapter.notifyItemChanged(0, true);
                }
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int position;
        // Result 17 carries a new comment. The same position is passed twice because without a
        // header the list index and adapter position coincide; HobbyDetailIndexFragment passes
        // position + 1 instead.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && data != null) {
            position = data.getIntExtra("position", -1);
            addComment(position, position, data.getParcelableExtra("content"));
        } else if (requestCode == 18){
            if (data == null) {
                return;
            }
            position = data.getIntExtra("position",-1);
            if (position < 0 ) {
                return;
            }
            handleDetailResult(position,position,resultCode,data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void eventBusReve(EventBusBean eventBusBean) {
        // Event type 10002 triggers a full reload from the first page instead of patching the
        // matching item in place.
        if (eventBusBean.type == 10002) {
            GroupNewsBean groupNewsBean = (GroupNewsBean) eventBusBean.object;

            if (adapter == null) {
                return;
            }
            onHobbyUpdated();
       }
    }
}
