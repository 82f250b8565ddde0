/*
 * Shows the inherited channel feed list with a strip of the current user's followed authors pinned
 * above it. requestData asks for the first 100 follows in one page, appends them to mBeans and
 * calls setRecommendedTeachers. That method adds a 124 dp widget to the refresh layout, registers
 * it with the scroll helper and offsets the list by the same height. onSetListener runs the same
 * method again when the view is rebuilt and mBeans already holds data, so no second request is
 * needed.
 */
package com.zendemex.health.ui.home.news;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.utils.UIUtils;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.bean.UniversityAuthorBean;
import com.zendemex.health.bean.UniversityCategoryBean;
import com.zendemex.health.task.GetFollowsTask;
import com.zendemex.health.widget.RecommendedTeacherWidget;

import java.util.ArrayList;

/**
 * 关注页面
 *
 */
public class UniversityFollowFragment extends UniversityFragment {
    private static final String ARG_PARAM = "sort";

    /**
     * Held on the fragment rather than the view, so the loaded authors are reused when the view is
     * recreated; it is only appended to, never cleared.
     */
    private ArrayList<UniversityAuthorBean> mBeans = new ArrayList<>();

    /**
     * Stores the category under "sort", the same key the parent's onCreate reads into mSort, so
     * feeds for that channel still load in this subclass.
     */
    public static UniversityFollowFragment newInstance(UniversityCategoryBean item) {
        UniversityFollowFragment fragment = new UniversityFollowFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOnce() {
        super.onCreateOnce();
    }

    @Override
    public void onFindView(View rootView) {
        super.onFindView(rootView);
    }

    @Override
    public void onInitView(View rootView) {
        super.onInitView(rootView);
    }

    @Override
    public void onSetListener(View rootView) {
        super.onSetListener(rootView);
        // Rebuilds the author strip from data already loaded; when mBeans is empty the strip waits
        // for requestData's response instead.
        if (mBeans.size() > 0) {
            setRecommendedTeachers();
        }
    }

    @Override
    public void onRequestData(boolean delay) {
        super.onRequestData(delay);
        // The parent call starts the feed refresh indicator, and the follows are fetched only on a
        // delayed request while nothing is loaded yet, so they are not fetched twice.
        if (delay && mBeans.size() <= 0) {
            requestData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /***
     * 获取关注的老师数据
     */
    private void requestData() {
        GetFollowsTask getFollowsTask = new GetFollowsTask();
        getFollowsTask.addParams("displayId", CurrentData.user().getDisplayId());
        // Cursor 0 with limit 100 asks for a single page: no later page is requested, so at most
        // the first 100 follows returned are shown.
        getFollowsTask.addParams("cursor", String.valueOf(0));
        getFollowsTask.addParams("limit", "100");
        disposables.add(HttpTool.start(getFollowsTask, new Response<ResponseDataBean<UniversityAuthorBean>>() {

            @Override
            public void onSuccess(ResponseDataBean<UniversityAuthorBean> responseBean) {
                // A null response leaves mBeans and the layout untouched.
                if (responseBean == null) return;
                mBeans.addAll(responseBean.getList());
                setRecommendedTeachers();
            }
        }));
    }

    /**
     * 显示推荐老师
     */
    private void setRecommendedTeachers() {
        if (mBeans.size() == 0) return;

        // The same pixel height sizes the widget and the list decoration, so both use identical
        // spacing.
        int recommendedTeacherHeight = UIUtils.dp2px(context, 124);
        RecommendedTeacherWidget recommendedTeacherWidget = new RecommendedTeacherWidget(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                recommendedTeacherHeight
        );

        mRefreshLayout.addView(recommendedTeacherWidget, layoutParams);
        mRefreshLayout.getScrollHelper().addScrollHolder(recommendedTeacherWidget);
        mListView.addItemDecoration(new PaddingDecoration(1, recommendedTeacherHeight, 0));
        // Rebinds the first row already on screen so the new decoration is applied to it; an empty
        // adapter has no row to update.
        if (mAdapter.size() > 0) {
            mAdapter.notifyItemChanged(0);
        }

        recommendedTeacherWidget.setData(mBeans);
    }

}
