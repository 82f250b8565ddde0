/*
 * Shows a course item's detail: title and author header, price and buyer count, an HTML body in a
 * WebView behind a skeleton, and a paged comment list. initView1 needs the views found in
 * onFindView, and onSetListener needs the adapter that initView1 creates, so onFindView,
 * onCreateOnce and onSetListener must run in that order. Writing a comment or opening replies
 * starts other activities, whose results update the list in onActivityResult. EventBus events mark
 * the item as bought or change the author's follow flag.
 */
package com.zendemex.health.ui.home.school;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zendemex.base.BaseFragment;
import app.login.LoginGuard;
import com.zendemex.base.skeleton.Skeleton;
import com.zendemex.base.skeleton.ViewSkeletonScreen;
import com.zendemex.base.statistics.Constant;
import app.health.util.DeviceUtils;
import com.zendemex.base.util.DecimalFormatUtil;
import com.zendemex.base.util.HtmlUtil;
import app.health.util.StringUtils;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.NoScrollWebView;
import com.zendemex.health.R;
import com.zendemex.health.adapter.UniversityCommentAdapter;
import com.zendemex.health.bean.CommentBean;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.FollowEventBean;
import com.zendemex.health.bean.SchoolDetailBean;
import com.zendemex.health.bean.UniversityAuthorBean;
import com.zendemex.health.task.ContentCommentListTask;
import com.zendemex.health.ui.home.news.CommentSubmitActivity;
import com.zendemex.health.ui.home.news.UniversityReplayCommentActivity;
import com.zendemex.health.utils.RxTimer;
import com.zendemex.health.widget.CommentInfoWidget;
import com.zendemex.health.widget.NormalAuthorWidget;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SchoolVideoFragment extends BaseFragment {
    /**
     * Same object as bean once initView1 has run; submitComment refuses to open the editor while
     * it is null.
     */
    protected SchoolDetailBean baseDetailBean;
    private CommentInfoWidget commentInfoWidget;
    /**
     * Last page requested: getComments resets it to 0 on refresh and pre-increments, so the first
     * request sends page 1.
     */
    private int page;
    /**
     * Created in onCreateOnce and cancelled and nulled in onDestroy; loadOver uses it only while
     * non-null.
     */
    private RxTimer mTimer;
    private RecyclerView mListView;
    private UniversityCommentAdapter mAdapter;
    /**
     * Kept so onRefresh can attach the same listener to the adapter that initView1 rebuilds.
     */
    private UniversityCommentAdapter.OnEventListener mEventListener;
    private TextView tvInfoTitle,tvSchoolPrice,tvPriceSign,tvSchoolNumber;
    private NormalAuthorWidget authorWidget;
    private SmartRefreshLayout refresh_layout;
    private ConstraintLayout rootLayout;
    private ViewSkeletonScreen skeletonScreen;
    private Button btnComment;
    /**
     * Built in code in onFindView and added to webBody, not inflated from the layout.
     */
    private NoScrollWebView webView;
    private FrameLayout webBody;
    /**
     * Request code for CommentSubmitActivity; its result inserts a new comment or raises a reply
     * count.
     */
    public final static int REQUEST_CODE_COMMENT_SUBMIT = 0x001;
    /**
     * Request code for UniversityReplayCommentActivity; its result sets one comment's reply count.
     */
    public final static int REQUEST_CODE_SELL_ALL_COMMENT_SUBMIT = 0x002;
    private TextView tv_cross_price;
    private TextView tv_free;

    @Override
    public int initLayout() {
        return R.layout.fragment_school_detail_video;
    }

    @Override
    public void initView(View view) {
    }
    @Override
    public void onCreateOnce() {
        super.onCreateOnce();
        EventBus.getDefault().register(this);
        mTimer = new RxTimer();
        initView1();
    }
    /**
     * initView1 requires a SchoolDetailBean argument, because bean is dereferenced even when
     * getArguments() is null.
     */
    private SchoolDetailBean bean;
    /**
     * -1 until the arguments are read; 0 means free, and free or bought items may reply and see
     * replies.
     */
    private int mPayType = -1;
    /**
     * Also set to true by a 10010 EventBus event for school content.
     */
    private boolean mIsPay = false;
    /**
     * Album id, used as the comment target both when fetching and when submitting.
     */
    private String mContentId;
    /**
     * Fills the whole screen from the argument bean, then reloads the first comment page and the
     * HTML body. It creates a new adapter each time, so a call from onRefresh must be followed by
     * setting the listeners again.
     */
    private void initView1() {
        if (getArguments()!=null){
            bean = getArguments().getParcelable("SchoolDetailBean");
            mPayType = bean.getPayType();
            mIsPay = bean.isPay();
        }
        mAdapter = new UniversityCommentAdapter(true);
        mListView.setAdapter(mAdapter);
        setBaseDetailBean(bean);
        baseDetailBean=bean;
        mAdapter.setOwnerId(bean.getUserId());
        mAdapter.setBusinessId("70001");
        mContentId=bean.getAlbumId();
        // The struck-through original price needs crossed status 1 and a non-null price; otherwise
        // the view is hidden.
        if (bean.getCrossedStatus()==1&&bean.getCrossedPrice()!=null){
            tv_cross_price.setVisibility(View.VISIBLE);
            //添加中划线
            tv_cross_price.setPaintFlags(tv_cross_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_cross_price.setText("¥"+ DecimalFormatUtil.getDoubleBitDecimalData(bean.getCrossedPrice().doubleValue()));
        }else {
            tv_cross_price.setVisibility(View.GONE);
        }
        // freeStatus only decides which price views are visible; the payType branch below still
        // sets the price text, the sign and the comment button.
        if (bean.getFreeStatus()==1){
            tv_free.setVisibility(View.VISIBLE);
            tvSchoolPrice.setVisibility(View.GONE);
            tvPriceSign.setVisibility(View.GONE);
        }else {
            tv_free.setVisibility(View.GONE);
            tvSchoolPrice.setVisibility(View.VISIBLE);
            tvPriceSign.setVisibility(View.VISIBLE);
        }
        // Buyer count, replaced below by a learner count when payType is 0.
        tvSchoolNumber.setText(bean.getStudentsNums()+"人购买");
        DeviceUtils.applyBoldFont(mActivity,tvPriceSign);
        //mPayType 为 0 表示免费
        if (mPayType==0){
            btnComment.setVisibility(View.VISIBLE);
            tvSchoolPrice.setText("免费");
            tvPriceSign.setVisibility(View.GONE);
            DeviceUtils.applyFont(mActivity,tvSchoolPrice, false);
            tvSchoolNumber.setText(bean.getStudentsNums()+"人学习");
        }else {
            // Bought and unbought paid items show the same price; only the comment button differs.
            if (mIsPay){
                btnComment.setVisibility(View.VISIBLE);
                DeviceUtils.applyBoldFont(mActivity,tvSchoolPrice);
                tvSchoolPrice.setText(DecimalFormatUtil.getDoubleBitDecimalData(bean.getPrice()));
            }else {
                DeviceUtils.applyBoldFont(mActivity,tvSchoolPrice);
                tvSchoolPrice.setText(DecimalFormatUtil.getDoubleBitDecimalData(bean.getPrice()));
                btnComment.setVisibility(View.GONE);
            }
        }
        // true restarts paging at page 1 and clears the old list when the reply arrives.
        getComments(true);

        String html = HtmlUtil.creatHtml(baseDetailBean.getContent());
        // The generated HTML is loaded as data; when the page finishes, the client set in
        // onFindView calls loadOver.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

    }
    /**
     * Finds every view the later setup steps read and builds the WebView under webBody.
     */
    @Override
    public void onFindView(@NonNull View rootView1) {
        super.onFindView(rootView1);
        commentInfoWidget = (CommentInfoWidget) rootView1.findViewById(R.id.widget_comment_info);
        mListView = rootView1.findViewById(R.id.list_view);
        tvInfoTitle = rootView1.findViewById(R.id.tv_info_title);
        rootLayout = rootView1.findViewById(R.id.layout_root);
        authorWidget = (NormalAuthorWidget) rootView1.findViewById(R.id.widget_author);
        // This overwrites the widget_author lookup above, so authorWidget ends up as
        // widget_header.
        authorWidget = (NormalAuthorWidget) rootView1.findViewById(R.id.widget_header);
        webBody = rootView1.findViewById(R.id.web_body);
        btnComment = rootView1.findViewById(R.id.btn_comment);
        tvSchoolPrice = rootView1.findViewById(R.id.tv_school_price);
        tvPriceSign = rootView1.findViewById(R.id.tv_price_sign);
        tvSchoolNumber = rootView1.findViewById(R.id.tv_school_number);
        refresh_layout = rootView1.findViewById(R.id.refresh_layout);
        tv_cross_price = rootView1.findViewById(R.id.tv_cross_price);
        tv_free = rootView1.findViewById(R.id.tv_free);
        // -1 is MATCH_PARENT for width and height, with a 10dp top margin.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.topMargin = UIUtils.dp2px(context, 10);
        webView = new NoScrollWebView(mActivity);
        webBody.addView(webView, layoutParams);
        // super.onPageFinished keeps the jsbridge client's own handling before loadOver runs.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadOver();
            }
        });
        // The skeleton covers the WebView until loadOver hides it.
        skeletonScreen = Skeleton.bind(webView).load(R.layout.skeleton_default2).show();
    }


    @Override
    public void onInitView(@NonNull View rootView) {
        super.onInitView(rootView);
        mListView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onSetListener(@NonNull View rootView) {
        super.onSetListener(rootView);
        // More pages are requested through the adapter's loading listener, so the layout's own
        // load-more stays off.
        refresh_layout.setEnableLoadMore(false);
        refresh_layout.setEnableAutoLoadMore(false);
        refresh_layout.setEnableOverScrollDrag(false);
        refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reruns initView1, which builds a new adapter, so the loading and
                // event listeners are set on it again.
                initView1();
                mAdapter.setLoadingListener(() -> getComments(false));
                mAdapter.setOnEventListener(mListView, mEventListener);
            }
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }
        });
        rootView.findViewById(R.id.btn_comment).setOnClickListener(v -> {
            // Position -1 with no reply target means a new top-level comment, which
            // onActivityResult inserts at the top.
            submitComment(-1, null);
        });
        mAdapter.setLoadingListener(() -> getComments(false));
        // Assigned inline so onRefresh can reuse this listener.
        mAdapter.setOnEventListener(mListView, mEventListener = new UniversityCommentAdapter.OnEventListener() {
            @Override
            public void onReplyComment(int position) {
                //回复评论
                if (!LoginGuard.INSTANCE.isLoggedIn(requireContext(), 0)) {
                    return;
                }
                // Free items (payType 0) or bought ones may reply; others get a toast.
                if (mPayType==0 ||mIsPay){
                    Intent intent=new Intent(context, UniversityReplayCommentActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("comment_bean", (Parcelable) mAdapter.getItem(position));
                    // reply_now is the only extra that differs from the intent built in
                    // onSeeComment.
                    intent.putExtra("reply_now",true);
                    // 在新界面评论
                    Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle();
                    // Both reply paths share one request code, so their results update the reply
                    // count the same way.
                    startActivityForResult(intent, REQUEST_CODE_SELL_ALL_COMMENT_SUBMIT, bundle);
                }else {
                    UIToast.show(getActivity(),"没有购买不能回复");
                }
            }

            @Override
            public void onSeeComment(int position) {
                //查看回复详情
                if (!LoginGuard.INSTANCE.isLoggedIn(requireContext(), 0)) {
                    return;
                }
                if (mPayType==0 ||mIsPay){
                    Intent intent = new Intent(context, UniversityReplayCommentActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("comment_bean", (Parcelable) mAdapter.getItem(position));
                    Bundle bundle = ActivityOptions.makeCustomAnimation(context, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle();
                    startActivityForResult(intent, REQUEST_CODE_SELL_ALL_COMMENT_SUBMIT, bundle);
                }else {
                    UIToast.show(getActivity(),"没有购买不能评论");
                }
            }

            @Override
            public void onUserClick(String userId) {

            }

            @Override
            public void onDeleteComment(int position) {
                // Removes the row and lowers the shown total by one; no request is made here.
                mAdapter.remove(position);
                mAdapter.notifyItemRemoved(position);
                commentInfoWidget.increaseNumber(-1);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_COMMENT_SUBMIT && resultCode == Activity.RESULT_OK && data != null) {
            //评论成功

            int position = data.getIntExtra("position", -1);
            CommentBean commentBean = data.getParcelableExtra("content");
            // Position -1 inserts a new top-level comment; an in-range position adds one to that
            // comment's reply count; any other position is ignored.
            if (commentBean != null) {
                if (position == -1) {
                    // 添加到评论列表中。
                    commentInfoWidget.increaseNumber(1);
                    mAdapter.notifyItemInserted(0);
                    mAdapter.add(0, commentBean);
                    // Rebinds every row after the new first one; with 6 comments after the insert,
                    // rows 1 to 5 are refreshed.
                    mAdapter.notifyItemRangeChanged(1, mAdapter.size() - 1);
                } else if (position < mAdapter.size()) {
                    // 添加到评论的回复中。
                    mAdapter.getItem(position).setReplayCount(mAdapter.getItem(position).getReplayCount() + 1);
                    mAdapter.notifyItemChanged(position);

                }
            }
        }
        // The reply screen returns the full reply count, which replaces the stored one; a missing
        // extra sets 0.
        if (requestCode == REQUEST_CODE_SELL_ALL_COMMENT_SUBMIT && resultCode == Activity.RESULT_OK && data != null) {
            //刷新评论的评论数量
            int position = data.getIntExtra("position", -1);
            if (position > -1 && position < mAdapter.size()) {
                mAdapter.getItem(position).setReplayCount(data.getIntExtra("comment_count", 0));
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Builds the title and author header. Follow state takes the last FollowEventBean value, and
     * -99 means no event yet, so the bean's own flag is used until one arrives.
     */
    protected void setBaseDetailBean(SchoolDetailBean bean) {
        // 创建作者信息
        UniversityAuthorBean universityAuthorBean = new UniversityAuthorBean();
        universityAuthorBean.setAvatar(bean.getAvatar());
        universityAuthorBean.setHasFlow(returunHasflow==-99?bean.getHasFlow():returunHasflow);
        universityAuthorBean.setNickName(bean.getAuthorInfo().getAuthorName());
        // Falls back to the user id when the display id is empty.
        universityAuthorBean.setDisplayId(StringUtils.isNotEmpty(bean.getDisplayId())?bean.getDisplayId():bean.getUserId());

        // 标题
        tvInfoTitle.setText(bean.getTitle());
        // 作者信息
        authorWidget.setInfo(
                universityAuthorBean,
                bean.getCreateTime()
        );
    }
    /**
     * Runs when the WebView finishes a page: hides the skeleton, turns image loading on, and asks
     * mTimer to make webBody visible with a 300L interval.
     */
    private void loadOver() {
        skeletonScreen.hide();
        webView.getSettings().setBlockNetworkImage(false);
        if (!webView.getSettings().getLoadsImagesAutomatically()) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        }
        if (mTimer!=null) {
            mTimer.interval(300L, number -> {
                if (webBody != null) {
                    webBody.setVisibility(View.VISIBLE);
                }
            });
            // The timer's subscription joins disposables with the comment requests.
            disposables.add(mTimer.getmDisposable());
        }
    }

    /**
     * Opens the comment editor for this album with business id 60007; its result comes back under
     * REQUEST_CODE_COMMENT_SUBMIT.
     */
    private void submitComment(int position, CommentBean commentBean) {
        // baseDetailBean is still null before initView1 has run.
        if (baseDetailBean == null) {

            UIToast.show(context, "系统错误，不能评论");
            return;
        }
        Intent intent = new Intent(context, CommentSubmitActivity.class);
        intent.putExtra("businessId", "60007");
        intent.putExtra("contact_id", mContentId);
        intent.putExtra("contact_uid", baseDetailBean.getUserId());
        intent.putExtra("position", position);
        intent.putExtra("reply", commentBean);
        startActivityForResult(intent, REQUEST_CODE_COMMENT_SUBMIT, ActivityOptions.makeCustomAnimation(context, R.anim.anim_alpha_in, R.anim.anim_alpha_out).toBundle());
    }

    /**
     * Fetches one comment page. With refresh it restarts at page 1 and the reply replaces the
     * list; otherwise the next page is appended, as the adapter's loading listener asks.
     */
    private void getComments(boolean refresh) {
        if (refresh) {
            page = 0;
        }
        ContentCommentListTask contentCommentListTask = new ContentCommentListTask();
        contentCommentListTask.addParams("businessId", "60007");
        contentCommentListTask.setParams(mContentId);
        // After a refresh page goes from 0 to 1, and each later load sends 2, 3 and so on; a
        // failed request still advances it.
        contentCommentListTask.addParams("page", String.valueOf(++page));
        disposables.add(HttpTool.start(contentCommentListTask, new SimpleResponse<ResponseDataBean<CommentBean>>(refresh) {

            @Override
            public void onWillComplete(int code) {
                refresh_layout.finishRefresh();
            }
            @Override
            public void onSuccess(ResponseDataBean<CommentBean> responseBean) {
                if (isRefresh() && mAdapter.size() > 0) {
                    mAdapter.clear();
                    mAdapter.notifyDataSetChanged();
                }
                // 追加评论
                int startIndex = mAdapter.size() + 1;
                int len = responseBean.getList().size();
                mAdapter.addAll(responseBean.getList());
                mAdapter.notifyItemRangeInserted(startIndex, len);
                mAdapter.setCanLoading(responseBean.haveMore());
                // 没有更多评论且已超过7条时展示无更多了。
                if (!responseBean.haveMore()) {
                    if (mAdapter.size() > 7) {
                        mAdapter.setCanShowNone(true);
                    }
                }
                // Only a refresh updates the shown total; later pages leave it as it is.
                if (isRefresh()) {
                    commentInfoWidget.setNumber(responseBean.getTotal());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Code 100111004 with an empty list shows a total of 0; every failure stops
                // further loading.
                if(code == 100111004 && mAdapter.size() == 0) {
                    commentInfoWidget.setNumber(0);
                }
                if (mAdapter.size() > 7) {
                    mAdapter.setCanShowNone(true);
                }
                mAdapter.setCanLoading(false, true);
            }
        }));
    }
    @Override
    public void onRequestData(boolean isFirstInitData) {

    }
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    /**
     * Event 10010 must carry a String object; when it equals Constant.TYPE_SCHOOL the item counts
     * as bought, which shows the comment button and allows replies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSuccess(EventBusBean eventBusBean) {
        switch (eventBusBean.type){
            case 10010:
                if (((String)eventBusBean.object).equals(Constant.TYPE_SCHOOL)){
                    btnComment.setVisibility(View.VISIBLE);
                    mIsPay = true;
                }
                break;
            default:
                break;
        }
    }
    /**
     * -99 means no follow event has arrived yet.
     */
    private int returunHasflow = -99;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowEventBean bean) {
        returunHasflow=bean.hasFlow;
    }
    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
            // Once it is null, loadOver no longer schedules the timer.
            mTimer = null;
        }
        super.onDestroy();
    }
}
