/*
 * Shows a group's home feed. A HobbyDetailIndexHeaderWidget with the hobby and its bulletin sits
 * at adapter position 0, and the posts follow it, paged by cursor through GroupMomentListRequest.
 * Requests run on a ThreadOffice executor via RxJava. Results return on the main thread to append
 * rows or fill stateContainer, which lives inside the header. Because of the header, click
 * positions from the adapter are shifted down by one, and positions returned in activity results
 * are shifted up by one. The hobby is shared through an activity-scoped HobbyDetailViewModel, and
 * a GroupNewsUploader listener reloads the feed when an upload succeeds.
 */
package com.zendemex.health.ui.circle;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.RequestActuator;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.http.internal.ResultSubscribe;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.utils.ThreadOffice;
import com.ixrorel.basic.utils.UIUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.health.R;
import com.zendemex.health.adapter.GroupNewsAdapter;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.bean.UploadBean;
import com.zendemex.health.dialog.DisplayBulletinDialog;
import com.zendemex.health.viewmodel.HobbyDetailViewModel;
import com.zendemex.health.widget.HobbyDetailIndexHeaderWidget;

import app.health.util.StringUtils;
import app.listener2.UploadListener;
import app.listener2.UploadNotifier;
import app.upload.GroupNewsUploader;
import app.request.CreateMomentRequest;
import app.request.GroupMomentListRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.ixrorel.basic.http.Result;
import com.ixrorel.basic.bean.ResponseBean;

public class HobbyDetailIndexFragment extends HobbyGroupNewsFragment {

    /**
     * Stores the hobby and the ownership flag in the arguments under "interest" and "owner".
     */
    public static HobbyDetailIndexFragment newInstance(HobbyBean hobbyBean, boolean createdByMe) {
        HobbyDetailIndexFragment fragment = new HobbyDetailIndexFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("interest", hobbyBean);
        bundle.putBoolean("owner", createdByMe);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Kept in a field so onDestroyView can unregister the exact instance that was added to the
     * GroupNewsUploader singleton.
     */
    public UploadListener<CreateMomentRequest, GroupNewsBean> uploadListener;

    @Override
    public void onBindView(@NonNull View rootView) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hobby_detail_index;
    }

    /**
     * Request code for SetBulletinActivity. It is distinct from 17 and 18, which onActivityResult
     * uses for comment and detail results.
     */
    public static final int REQUEST_CODE_BULLETIN = 1;
    /**
     * Paging token for the "cursor" parameter. It is reset to 0 on every refresh and replaced by
     * each successful response.
     */
    public long cursor=0;
    public HobbyDetailIndexHeaderWidget headerWidget;

    @Override
    public void onFindView(@NonNull View rootView) {
        super.onFindView(rootView);
        // The header is built in code here and later becomes the adapter's head view, so it
        // scrolls with the posts.
        headerWidget = new HobbyDetailIndexHeaderWidget(context);
        // stateContainer is looked up inside the header, so empty, error and loading views appear
        // within the header row while the header itself stays visible.
        stateContainer = headerWidget.findViewById(R.id.layout_msg);
    }

    @Override
    public void onInitView(@NonNull View rootView) {
        super.onInitView(rootView);
        // The view model is scoped to the activity, so fragments of the same activity share one
        // hobby. Without an activity, viewModel stays null.
        if (getActivity() != null) {
            viewModel = new ViewModelProvider(getActivity())
                    .get(HobbyDetailViewModel.class);
        }
        headerWidget.setHobbyBean(hobby, createdByMe);
        headerWidget.getBulletinWidget().setBulletin(hobby.getBulletin(), createdByMe, true);
        // RecyclerView.LayoutParams are needed because the header becomes a row of listView.
        headerWidget.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        ));
        // Setting the head view is what shows it above the posts.
        adapter.setHeadView(headerWidget);
        listView.addItemDecoration(new PaddingDecoration(
                1,
                0,
                UIUtils.dp2px(context, 30)
        ));
        // The loading state appears only when the header reports it is not ready and no posts are
        // loaded yet.
        if (! headerWidget.isReady() && adapter.size() == 0) {
            showLoading3();
        }
    }

    @Override
    public void onRequestData(boolean isLazyLoad) {
        // Initial data and later hobby updates both reload posts from the first page.
        onHobbyUpdated();
    }

    @Override
    public void onSetListener(@NonNull View rootView) {
        // Guarded because viewModel is only assigned when an activity was present in onInitView.
        if (getActivity() != null) {
            // Each hobby published by the view model replaces the local copy and redraws the
            // header and bulletin, for example after a bulletin edit is saved in onActivityResult.
            viewModel.getHobby().observe(this, hobby -> {
                this.hobby = hobby;
                headerWidget.setHobbyBean(hobby, createdByMe);
                headerWidget.getBulletinWidget().setBulletin(HobbyDetailIndexFragment.this.hobby.getBulletin(), createdByMe, false);
            });
        }
        adapter.setLoadingListener(() -> loadGroupNews(false));
        // Only viewType 1 from the header's no-content area opens the bulletin editor; other types
        // are ignored.
        headerWidget.setOnNoContentClickListener(viewType -> {
            if (viewType == 1) {
               startSetBulletin();
            }
        });
        headerWidget.getBulletinWidget().setOnClickListener(v -> {
            // Owners open the bulletin editor. Other users only see the bulletin in a read-only
            // dialog.
            if (createdByMe) {
                startSetBulletin();
            } else {
                showBulletinDialog();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 设置item监听
        adapter.attach(listView, new GroupNewsAdapter.ItemListener() {
            @Override
            public void onItemClick(int position) {
                // Adapter positions include the header at 0, so they are reduced by one to index
                // the posts. For example, tapping adapter position 3 opens post index 2.
                openNewsDetail(position - 1);
            }

            @Override
            public void onCoverClick(int position, View view, int index) {
                openVideo(position - 1,view,index);
            }

            @Override
            public void onVideoClick(int position) {

            }

            @Override
            public void onPictureClick(int position, View view, int index) {
                openImages(position - 1,view,index);
            }

            @Override
            public void onCommentClick(int position, int action, @Nullable CommentBean commentBean) {
                openCommentSubmit(action - 1,commentBean);
            }
        });


        // Registers with the GroupNewsUploader singleton. Progress, error and subscription events
        // are forwarded to UploadNotifier along with this listener, and a successful upload
        // reloads the feed from the first page so the new post appears.
        GroupNewsUploader.getInstance().addListener(uploadListener = new UploadListener<CreateMomentRequest, GroupNewsBean>() {
            @Override
            public void onProgress(UploadBean uploadBean, float progress) {
                UploadNotifier.notifyProgress(this, uploadBean, progress);
            }

            @Override
            public void onError(UploadBean uploadBean, Throwable ex) {
                UploadNotifier.notifyError(this, uploadBean, ex);
            }

            @Override
            public void onSubscribed(Disposable d, UploadBean uploadBean) {
                UploadNotifier.notifyAttached(this, d, uploadBean);
            }

            @Override
            public void onSuccess2(UploadBean uploadBean, GroupNewsBean model) {

                loadGroupNews(true);
            }
        });

    }

    @Override
    public void onHobbyUpdated() {
        loadGroupNews(true);
    }

    private void startSetBulletin() {
        // Passes the hobby id and the current bulletin to the editor. Its result comes back under
        // REQUEST_CODE_BULLETIN, and the anim_alpha_in/anim_alpha_out pair replaces the default
        // transition.
        Intent bulletinIntent = new Intent(context,SetBulletinActivity.class);
        bulletinIntent.putExtra("id",hobby.getId());
        bulletinIntent.putExtra("bulletin",hobby.getBulletin());
        startActivityForResult(bulletinIntent,REQUEST_CODE_BULLETIN, ActivityOptions.makeCustomAnimation(context,R.anim.anim_alpha_in,R.anim.anim_alpha_out).toBundle());
    }

    public HobbyDetailViewModel viewModel;

    private void loadGroupNews(boolean refresh) {
        if (refresh) {
            // A refresh restarts at cursor 0. Old rows are removed only in onWillComplete, once
            // the response is in.
            cursor = 0;
        }
        InternalTask<ResponseDataBean<GroupNewsBean>> dataTask = new GroupMomentListRequest(false);
        dataTask.addParams("groupId",hobby.getId());
        dataTask.addParams("cursor", String.valueOf(cursor));
        // The task runs on ThreadOffice's highLevel executor through RequestActuator, and results
        // are observed on the main thread so the callbacks can touch the adapter and views.
        Observable<Result<ResponseBean<ResponseDataBean<GroupNewsBean>>>> observable =
                Observable.just(dataTask)
                    .subscribeOn(Schedulers.from(ThreadOffice.getInstance().highLevel()))
                    .map(new RequestActuator<>())
                    .observeOn(AndroidSchedulers.mainThread());
        // ResultSubscribe forwards results to the SimpleResponse callbacks. An error reaching the
        // second consumer is only printed, which leaves the list state as it was.
        disposables.add(
                observable
                    .subscribe(
                            new ResultSubscribe<>(
                                    new SimpleResponse<ResponseDataBean<GroupNewsBean>>(refresh) {
                                        @Override
                                        public void onSuccess(ResponseDataBean<GroupNewsBean> response) {
                                            // A null body is handled as failure code 1. Because
                                            // that code is positive, an empty list then shows the
                                            // empty state rather than a network error.
                                            if (response == null) {
                                                onFailure(1,"");
                                                return;
                                            }
                                            adapter.setCanLoading(response.haveMore());

                                            // The +1 skips the header row. With 10 posts at
                                            // adapter positions 1 to 10, a new page is announced
                                            // from position 11.
                                            int position = adapter.size() + 1;
                                            adapter.addAll(response.getList());
                                            adapter.notifyItemRangeInserted(position, response.getList().size());
                                            // The no-more marker needs paging to be over and more
                                            // than 4 posts.
                                            adapter.setCanShowNone(!response.haveMore() && adapter.size() > 4);

                                            // Saved last so the next load-more request continues
                                            // after this page.
                                            cursor = response.getCursor();
                                        }
                                        @Override
                                        public void onFailure(final int errorCode, String message) {
                                            if (adapter.size() > 4) {
                                                adapter.setCanShowNone(true);
                                            }
                                            // Any failure switches load-more off, so scrolling to
                                            // the end does not repeat a failed request.
                                            adapter.setCanLoading(false,true);

                                            // State views appear only for an empty list. Positive
                                            // error codes mean no content. Zero or negative codes
                                            // get a network error with a retry that refreshes from
                                            // the first page.
                                            if (adapter.size() == 0) {
                                                if (errorCode > 0) {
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
                                            // On a refresh, the old posts are cleared here and the
                                            // whole list, header included, is redrawn.
                                            if (isRefresh()) {
                                                adapter.clear();
                                                adapter.notifyDataSetChanged();
                                            }
                                            // Removes whatever state view the header's container
                                            // was showing.
                                            if (stateContainer.getVisibility() == View.VISIBLE) {
                                                stateContainer.setVisibility(View.GONE);
                                                stateContainer.removeAllViews();
                                            }
                                            if (adapter.size() > 0) {
                                                // Row 0 is the header here, so this sends a payload
                                                // update to the header once posts exist.
                                                adapter.notifyItemChanged(0, true);
                                            }
                                        }
                                    }
                            )
                            , throwable -> throwable.printStackTrace()
                            )
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int position;
        // Comment result. The first position indexes the posts, and the second adds 1 to account
        // for the header row.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && data != null) {
            position = data.getIntExtra("position", -1);
            addComment(position, position + 1, data.getParcelableExtra("content"));
        } else if (requestCode == 18){
            if (data == null) {
                return;
            }
            position = data.getIntExtra("position",-1);
            if (position < 0 ) {
                return;
            }
            handleDetailResult(position,position + 1,resultCode,data);
        } else if (requestCode == REQUEST_CODE_BULLETIN) {
            if (data == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                hobby.setBulletin(data.getStringExtra("bulletin"));
                if (viewModel != null) {
                    viewModel.setHobby(hobby);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //在ui线程执行
    public void eventBusReve(EventBusBean eventBusBean) {
        // Copies only the essence flag onto the first item with a matching id.
        if (eventBusBean.type == 10002) {
            GroupNewsBean groupNewsBean = (GroupNewsBean) eventBusBean.object;

            if (adapter == null || adapter.getItems() == null) {
                return;
            }
            for (int i = 0; i < adapter.getItems().size(); i++) {
                GroupNewsBean item = adapter.getItems().get(i);
                if (StringUtils.isEqual(item.getId(), groupNewsBean.getId())) {
                    if (eventBusBean.type == 10002) {
                        item.setEssence(groupNewsBean.isEssence());
                    } else {
                        item.setTop(groupNewsBean.isTop());
                    }
                    // After the first match, the whole list is redrawn, header included, and the
                    // loop stops.
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
    /**
     * Read-only display of the bulletin for users who do not own the group.
     */
    private void showBulletinDialog(){
        DisplayBulletinDialog.Builder builder = new DisplayBulletinDialog.Builder(context);
        builder.setMessage(hobby.getBulletin());
        builder.create().show();
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down, so the uploader singleton no longer calls
        // loadGroupNews on this fragment after its list is gone and drops its reference to the
        // listener.
        GroupNewsUploader.getInstance().removeListener(uploadListener);
        super.onDestroyView();
    }
}
