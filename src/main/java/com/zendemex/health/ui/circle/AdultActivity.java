/*
 * Shows an author's profile page: it reads a user id, an optional start tab and a list position
 * from the launching intent, fetches the author's profile, then checks three content lists one
 * after another and builds one tab per list that has items. The profile request fills the header
 * widget and title, and on success starts a chain in which each list request starts the next from
 * its completion hook. All three write into the shared tabTitles map, and the last one turns that
 * map into the parallel fragments and tabTitlesList lists behind the pager and indicator.
 * Pull-to-refresh reruns the whole chain, and when needResult is set, leaving the page returns the
 * list position and the header's follow state.
 */
package com.zendemex.health.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.bean.ResponseDataBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.SimpleResponse;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.log.Log;
import com.ixrorel.basic.system.AppStatusHandle;
import com.google.android.material.appbar.PullLayout;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendemex.base.BaseFragment;
import com.zendemex.base.view.AutoClearAnimationFrameLayout;
import com.zendemex.base.view.ImageButton;
import com.zendemex.base.widgets.EmptyContentWidget;
import com.zendemex.base.widgets.LoadingWidget;
import com.zendemex.base.widgets.TopNavigationWidgets;
import com.zendemex.health.R;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.AdultBean;
import com.zendemex.health.bean.CmsAlbumBean;
import com.zendemex.health.bean.FollowEventBean;
import com.zendemex.health.bean.GroupNewsBean;
import com.zendemex.health.bean.UniversityFeedBean;
import com.zendemex.health.widget.AdultHeadWidget;

import app.health.util.StringUtils;
import app.health.util.HealthLog;
import app.http.task.ParsedTask;
import app.home.function.CategoryTitleAdapter;
import app.request.UserContentListRequest;
import app.request.UserInfoRequest;
import app.request.ShareRequest;
import app.request.UserMomentListRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 学堂作者详情页
 */
public class AdultActivity extends IActivity {
    /**
     * Hidden in onInitView; clicks on it are routed to onFollowClick.
     */
    public ImageButton actionButton;
    /**
     * Latch for observeHeadHeight; it is never reset, so the header height is handed to pullLayout
     * once per activity instance.
     */
    public boolean headHeightSet;
    public AdultHeadWidget authorHead;
    /**
     * 错误提示
     */
    public AutoClearAnimationFrameLayout layoutMsg;
    /**
     * 用户标识
     */
    public String userId;
    /**
     * Last profile returned by loadAuthor; it stays null until the first success, and onFollowUser
     * ignores events while it is null.
     */
    public AdultBean adultBean;
    /**
     * tab标题
     */
    public CategoryTitleAdapter navigatorAdapter;
    /**
     * Holds one fragment per visible tab, index for index with tabTitlesList; loadAlbums rebuilds
     * both lists together and the pager adapter reads this one live.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    /**
     * 显示的tab标题
     */
    public List<String> tabTitlesList = new ArrayList<>();
    /**
     * Tab to open after the first tab build, taken from the "index_page" extra with a default of
     * 0, and set to -1 once applied.
     */
    public int pageIndex = 0;
    /**
     * 记录tab的所有可选标题
     */
    public Map<Integer, String> tabTitles = new LinkedHashMap<>();
    public PullLayout pullLayout;
    public TopNavigationWidgets topNavigation;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;

    /**
     * Caller's list position as a string from the "position" extra; it is parsed back to an int
     * when a result is returned.
     */
    public String position;
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public boolean doSelfOperate() {
        Log.d("mylog", "doSelfOperate");

        //需要向上页界面返回用户目前的焦点状态
        if (needResult) {
            Intent intent = new Intent();
            // An empty or missing position is sent back as -1, and a non-empty one must be numeric
            // or Integer.parseInt throws NumberFormatException. The follow flag is read from the
            // header widget, so it includes any change applied in onFollowUser.
            intent.putExtra("position", TextUtils.isEmpty(position) ? -1 : Integer.parseInt(position));
            intent.putExtra("focus", authorHead.isFollowed());
            setResult(RESULT_OK, intent);
        }
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_university_author;
    }

    @Override
    public void onFindView() {
        authorHead = findViewById(R.id.author_head);
        pullLayout = findViewById(R.id.app_bar_layout);
        // The toolbar id comes from the health_ui module's R class, not this module's.
        topNavigation = findViewById(com.zendemex.health.health_ui.R.id.toolbar);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        layoutMsg = findViewById(R.id.layout_msg);
        actionButton=findViewById(R.id.btn_follow_menu);
    }

    @Override
    public boolean onInitData() {
        userId = getIntent().getStringExtra("userId");
        pageIndex = getIntent().getIntExtra("index_page", 0);
        position = getIntent().getStringExtra("position");
        HealthLog.e("mylog", "need back is " + needResult + " ----  pos is " + position);
        // Returns false when no userId was passed, since every request on this page is keyed by
        // it.
        return !TextUtils.isEmpty(userId);
    }

    @Override
    public void onInitView() {
        actionButton.setVisibility(View.INVISIBLE);
        navigatorAdapter = new CategoryTitleAdapter();
        // Adjust mode is off, so tab titles keep their own widths instead of being stretched to
        // fill the indicator.
        CommonNavigator navigator = new CommonNavigator(currentActivity);
        navigator.setAdapter(navigatorAdapter);
        navigator.setAdjustMode(false);
        magicIndicator.setNavigator(navigator);

        navigatorAdapter.padding = 36;
        navigatorAdapter.lineWidthDp = 8;

        // The adapter reads the fragments list directly, so loadAlbums must notify it after
        // rebuilding that list; with BEHAVIOR_SET_USER_VISIBLE_HINT, pages learn their visibility
        // through setUserVisibleHint.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });

        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void onSetListener() {
        // Taps on a tab title move the pager, while the ViewPagerHelper binding in onInitView
        // moves the indicator when pages are swiped.
        navigatorAdapter.setListener(index -> viewPager.setCurrentItem(index));
        // A pull reloads the profile, which on success rebuilds all tabs; the refresh state is
        // cleared in loadAuthor's completion hook.
        pullLayout.setOnRefreshCallback(() -> loadAuthor(userId));
    }

    @Override
    public void onRequestData() {
        // The loading widget stays in layoutMsg until loadAuthor succeeds and hides it, or fails
        // and replaces it with a retry message.
        showLoading();
        loadAuthor(userId);
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == com.zendemex.health.health_ui.R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_follow_menu) {
            onFollowClick();
        }
        // Tracking runs after the click is handled, for every view that reaches this method.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 点击焦点
     */
    private void onFollowClick() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        new ShareRequest(true);
    }


    /**
     * Runs on the main thread for follow-state events; only an event whose uid matches the loaded
     * author updates the bean and redraws the header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowEventBean followEventBean){
        if (adultBean==null){
            return;
        }
        if (StringUtils.isEqual(adultBean.getId(),followEventBean.uid)){
            adultBean.setHasFlow(followEventBean.hasFlow);
            authorHead.setAuthorBean(adultBean);
        }

    }

    /**
     * 监听头部布局高度
     */
    private void observeHeadHeight() {
        // A global layout listener fires on every layout pass, so the latch limits the work to the
        // first pass after registration.
        authorHead.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (!headHeightSet) {
                pullLayout.setNormalHeadHeight(authorHead.getHeight());
                headHeightSet = true;
            }
        });
    }

    private void loadAuthor(String userId) {
        InternalTask task = new UserInfoRequest(AppStatusHandle.isVisible());
        task.addParams("userId", userId);
        disposables.add(HttpTool.start(task, new Response<AdultBean>() {

            @Override
            public void onSuccess(AdultBean bean) {
                // A null bean returns early, so the loading widget stays up and no tabs are built.
                if (authorHead == null || bean == null) {
                    return;
                }
                adultBean = bean;
                authorHead.setAuthorBean(bean);
                topNavigation.setTitle(bean.getNickName());
                // Tabs are rebuilt only after the profile has loaded, so a failed profile request
                // leaves the previous tabs as they were.
                refreshArticles();
                observeHeadHeight();
                hideLoading();
            }

            @Override
            public void onWillComplete(int code) {
                // The refresh state is cleared in the completion hook rather than in onSuccess,
                // which can return early.
                pullLayout.setRefresh(false);
            }

            @Override
            public void onFailure(int code, String error) {
                showEmptyState("请重试");
            }
        }));
    }

    private void refreshArticles() {
        // Dropping the previous load's entries means a list that has since become empty loses its
        // tab.
        tabTitles.clear();
        loadArticles();
    }


    private void loadArticles() {
        // The dialog opened here stays up across the articles and dynamics requests and is
        // dismissed only in loadAlbums' callbacks.
        showLoadingDialog();
        InternalTask task = new UserContentListRequest(false);
        task.addParams("userId", userId);
        // Only the first page (cursor 0) is fetched, and its result is used only to check whether
        // the list has items.
        task.addParams("cursor", String.valueOf(0));
        disposables.add(HttpTool.start(task, new SimpleResponse<UniversityFeedBean>() {
            @Override
            public void onSuccess(UniversityFeedBean mResponse) {
                if (StringUtils.isNotEmpty(mResponse.getList())) {
                    // Key 1 is the articles tab; addTab later receives key - 1, so its fragment
                    // type is 0.
                    tabTitles.put(1, "文章");
                }
            }

            @Override
            public void onWillComplete(int code) {
                // The next request starts from the completion hook, not from onSuccess, so the
                // chain goes on even when this list is empty.
                loadDynamics();
            }

            @Override
            public void onFailure(int code, String message) {

            }
        }));
    }

    private void loadDynamics() {

        InternalTask task = new UserMomentListRequest(false);
        task.addParams("userId", userId);
        task.addParams("cursor", String.valueOf(0));

        disposables.add(HttpTool.start(task, new SimpleResponse<ResponseDataBean<GroupNewsBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<GroupNewsBean> dynamicBeanResponseBeanPage) {
                if (StringUtils.isNotEmpty(dynamicBeanResponseBeanPage.getList())) {
                    // Key 2 is the dynamics tab, giving fragment type 1.
                    tabTitles.put(2, "动态");
                }
            }


            @Override
            public void onFailure(int code, String error) {

            }

            @Override
            public void onWillComplete(int code) {
                loadAlbums();
            }
        }));
    }

    public void loadAlbums() {
        // The response type is passed as a Gson TypeToken because the nested generic type is
        // erased at runtime and must be supplied for parsing.
        InternalTask task = new ParsedTask<ResponseBean<ResponseDataBean<CmsAlbumBean>>>("/cms/album/getAlbumMyCreate",
                new TypeToken<ResponseBean<ResponseDataBean<CmsAlbumBean>>>() {
                }.getType());

        task.addParams("userId", userId);
        task.addParams("limit", "10");
        task.addParams("cursor", String.valueOf(0));
        disposables.add(HttpTool.start(task, new SimpleResponse<ResponseDataBean<CmsAlbumBean>>() {
            @Override
            public void onSuccess(ResponseDataBean<CmsAlbumBean> cmsAlbumBeanResponseDataBean) {
                dismissDialog();
                if (StringUtils.isNotEmpty(cmsAlbumBeanResponseDataBean.getList())) {
                    // Key 3 gives fragment type 2. For example, if only the dynamics and courses
                    // lists have items, tabTitles is {2: "动态", 3: "课程"}, giving pager pages 0 and
                    // 1 with types 1 and 2.
                    tabTitles.put(3, "课程");
                }
                fragments.clear();
                tabTitlesList.clear();
                // LinkedHashMap keeps first-insertion order. tabTitles is cleared before each
                // load, so the order is always articles, dynamics, courses.
                for (int key : tabTitles.keySet()) {
                    addTab(tabTitles.get(key), key - 1);
                }
                navigatorAdapter.clearTitles();
                navigatorAdapter.addTitles(tabTitlesList);
                navigatorAdapter.notifyDataSetChanged();
                // Both adapters are notified, because the indicator and the pager each hold their
                // own view of the tabs.
                Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged();
                // The tab asked for by the caller is applied on the first load only, so a
                // pull-to-refresh keeps the tab the user is on.
                if (pageIndex >= 0) {
                    // ViewPager clamps an index past the last page, so an "index_page" of 2 with
                    // only two tabs opens the last tab.
                    viewPager.setCurrentItem(pageIndex);
                    pageIndex = -1;
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // On failure no tabs are rebuilt, so the fragments and titles from the previous
                // load stay in place.
                dismissDialog();
            }
        }));
    }

    /**
     * tab统一添加
     */
    private void addTab(String title, int type) {
        tabTitlesList.add(title);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putInt("type", type);

        AdultDetailFragment fragment = new AdultDetailFragment();
        fragment.setArguments(bundle);

        fragments.add(fragment);
    }

    /**
     * 显示Message
     */
    private void showEmptyState(String message) {
        // Replaces whatever layoutMsg holds, such as the loading widget, with a centred message
        // and makes the container visible.
        EmptyContentWidget view = new EmptyContentWidget(currentActivity);
        view.setText(message);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutMsg.removeAllViews();
        layoutMsg.addView(view, layoutParams);
        if (layoutMsg.getVisibility() != View.VISIBLE) {
            layoutMsg.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        // Hides the whole layoutMsg container, whichever widget it currently holds.
        if (layoutMsg.getVisibility() != View.VISIBLE) {
            return;
        }
        layoutMsg.setVisibility(View.GONE);
    }

    private void showLoading() {
        // Uses the same steps as showEmptyState but puts a loading widget in place of the message.
        LoadingWidget view = new LoadingWidget(currentActivity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutMsg.removeAllViews();
        layoutMsg.addView(view, layoutParams);
        if (layoutMsg.getVisibility() != View.VISIBLE) {
            layoutMsg.setVisibility(View.VISIBLE);
        }
    }
}
