/*
 * Runs a search screen with a keyword box, a history and hot-word panel, a live suggestion list,
 * an optional banner, and either one article search fragment or a tab strip over a pager of search
 * fragments. The choice between the single fragment and the tabs comes from the cached config. The
 * tabs come from the session's tab list. Typing asks the server for suggestions, and each new
 * request cancels the one before it. The Enter key, a tapped history word and a tapped suggestion
 * all go through doSearch. doSearch moves the pager to the page for searchType, records history,
 * posts the keyword on the LiveDataBus channel named after this class, and logs a tracking event.
 * searchType, searchSubmitted and isInitialPage are state shared by the pager callback, the input
 * listeners and onResume.
 */
package com.zendemex.health.ui.search;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ixrorel.basic.anim.AnimUtil;
import com.ixrorel.basic.anim.AnimatorListener;
import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.recycler.LinearLayoutManager;
import com.ixrorel.basic.recycler.PaddingDecoration;
import com.ixrorel.basic.recycler.SpacesDecoration;
import com.ixrorel.basic.utils.InputMethodUtil;
import com.ixrorel.basic.utils.UIUtils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.to.aboomy.pager2banner.Banner;
import com.to.aboomy.pager2banner.Indicator;
import com.to.aboomy.pager2banner.IndicatorView;
import com.zendemex.base.bean.RemoteEntity;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.health.R;
import com.zendemex.health.adapter.BannerAdapter;
import com.zendemex.health.adapter.SearchAssociateAdapter;
import com.zendemex.health.adapter.search.FindSearchFragmentAdapter;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.SearchBannerBean;
import com.zendemex.health.bean.SearchSwitchBean;
import com.zendemex.health.widget.SearchHistoryWidget;

import app.health.util.AppDirectories;
import app.health.util.StringUtils;
import app.http.task.BaseTask;
import app.http.task.ParsedTask;
import com.zendemex.base.comm.LiveDataBus;
import app.modules.base.bus.MessagePool;
import app.model.Item;
import app.config.AppConstants;
import app.util2.UrlTracker;
import app.home.function.CategoryTitleAdapter;
import app.request.SearchTipsRequest;
import app.modules.health.ui.listener.PageSwitchListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Description: 发现页面搜索
 */

public class FindSearchActivity extends IActivity implements PageSwitchListener {

    // tab
    //1首页  2文章  3咨询  4测评 5倾听  6课程
    public static int TYPE_HOME = 1;
    public static int TYPE_ARTICLE = 2;
    public static int TYPE_CONSULT = 3;
    public static int TYPE_PSYCHOLOGICAL = 4;
    public static int TYPE_CHAT = 5;
    public static int TYPE_COURSE = 6;

    public static final int SEARCH_REQUEST_CODE = 291;

    public static final int REQUEST_PSYCHOLOGICAL = 1012;
    public static final int REQUEST_COMPOSITE = 1013;

    /**
     * A tab type from 1 to 6, using the TYPE_ numbering. doSearch turns it into a pager position
     * by subtracting one, so type 3 opens page 2. After the first page selection, onPageSelected
     * writes position + 1 back into it.
     */
    public int searchType = 1;
    /**
     * Read from the intent. It becomes the input hint only on the home type. It is also the text
     * put into an empty box when Enter is pressed.
     */
    public String hotKey = "";
    /**
     * doSearch sets this and loadAssociate clears it. onResume reads it to keep the suggestion
     * list hidden after a submitted search.
     */
    public boolean searchSubmitted;

    public ConstraintLayout contentLayout;


    public EditText searchInput;
    public SearchHistoryWidget historyWidget;
    public Banner banner;
    public MagicIndicator magicIndicator;
    public FrameLayout fragmentContainer;
    public ViewPager2 viewPager;
    public RecyclerView associateList;

    public ImageView clearButton;

    public SearchAssociateAdapter associateAdapter;
    public FindSearchFragmentAdapter fragmentAdapter;

    public String currentTabTitle;
    public CategoryTitleAdapter tabNavigator;

    public BannerAdapter bannerAdapter;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentView() {
        return com.zendemex.health.R.layout.activity_find_search;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onFindView() {
        contentLayout = findViewById(R.id.fl_search_content);
        searchInput = findViewById(R.id.et_search_input);
        historyWidget = findViewById(R.id.view_history_list);
        banner = findViewById(R.id.view_banner);
        magicIndicator = findViewById(R.id.view_tab_list);
        fragmentContainer = findViewById(R.id.fl_article_container);
        viewPager = findViewById(R.id.vp_list);
        // ViewPager2 keeps this many pages alive on each side of the current one. With at most six
        // tabs, every fragment stays attached, so onActivityResult can reach any of them through
        // the adapter.
        viewPager.setOffscreenPageLimit(5);
        associateList = findViewById(R.id.list_associate);
        clearButton = findViewById(R.id.btn_clear);
    }

    @Override
    public boolean onInitData() {
        // The type picks the page doSearch opens and the hot words the history widget shows.
        searchType = getIntentExtra("type", 1);
        hotKey = getIntentExtra("hotKey", "");
        return true;
    }

    @Override
    public void onInitView() {
        // When no status bar height has been stored yet, 23 dp is written into the shared
        // singleton so later readers get the same value. The content then sits below it, with 14
        // dp side margins.
        if (AppDirectories.getInstance().statusBarHeight == 0) {
            AppDirectories.getInstance().statusBarHeight = UIUtils.dp2px(this, 23);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = UIUtils.dp2px(this, 14);
        params.rightMargin = UIUtils.dp2px(this, 14);
        params.topMargin = AppDirectories.getInstance().statusBarHeight;
        contentLayout.setLayoutParams(params);

        // Drops whatever elements the framework mapped and maps only the search input under
        // "shareElement". The enter and return transitions therefore move just the input box.
        ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                sharedElements.clear();
                sharedElements.put("shareElement", searchInput);
            }
        });

        // 关键词动画
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                AnimUtil.alpha(historyWidget, 0, 1),
                AnimUtil.translationY(historyWidget, 200, 0)
        );
        animatorSet.addListener(new AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                historyWidget.setVisibility(View.VISIBLE);
            }
        });
        // With the 250 ms start delay, the fade and the 200-pixel rise run from 250 ms to 1250 ms
        // after start.
        animatorSet.setDuration(1000);
        animatorSet.setStartDelay(250);
        animatorSet.start();

        // 弹出键盘
        historyWidget.setVisibility(View.VISIBLE);
        // RxJava's timer emits on the computation scheduler, so observeOn moves the keyboard call
        // to the main thread, where views may be touched. The subscription goes into disposables
        // together with the others.
        disposables.add(Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    InputMethodUtil inputMethodUtil = new InputMethodUtil();
                    inputMethodUtil.showSoftInput(searchInput);
                }, Throwable::printStackTrace));
        historyWidget.setBusinessType(2);

        // Both adapters are created here. addSearchPages, doSearch and onActivityResult
        // dereference fragmentAdapter, so they depend on this line having run.
        viewPager.setAdapter(fragmentAdapter = new FindSearchFragmentAdapter(this));
        associateList.setAdapter(associateAdapter = new SearchAssociateAdapter());
        associateList.setLayoutManager(new LinearLayoutManager(currentActivity));
        associateList.addItemDecoration(new SpacesDecoration(1, UIUtils.dp2px(currentActivity, 14)));
        associateList.addItemDecoration(new PaddingDecoration(1, UIUtils.dp2px(currentActivity, 14), 0));
        initBanner();
        // Setting empty text fires afterTextChanged, which shows the history panel again and hides
        // this button.
        clearButton.setOnClickListener(v -> searchInput.setText(""));
        tabNavigator = new CategoryTitleAdapter();
        tabNavigator.lineWidthDp = 20;
        tabNavigator.padding = 36;
        // When the switch is on, only an ArticleSearchFragment is shown in the container.
        // commitNowAllowingStateLoss runs the transaction at once rather than queuing it, and it
        // does not throw if state was already saved. The pager is still filled by addSearchPages
        // below, but it stays hidden.
        if (CurrentData.getConfigCache().getConfig().getDisplaySwitch()) {
            banner.setVisibility(View.GONE);
            magicIndicator.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fl_article_container, new ArticleSearchFragment());
            transaction.commitNowAllowingStateLoss();
        } else {
            banner.setVisibility(View.GONE);
            magicIndicator.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            CommonNavigator commonNavigator = new CommonNavigator(this);
            commonNavigator.setAdapter(tabNavigator);
            magicIndicator.setNavigator(commonNavigator);
            // A tab click selects that pager index. The page callback below then sends the change
            // back to the indicator.
            tabNavigator.setListener(viewPager::setCurrentItem);
        }
        // Forwards every pager scroll event to the MagicIndicator so the tab strip follows swipes.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                // 首次选中时不改变搜索类型
                if (!isInitialPage) {
                    searchType = position + 1;
                }
                isInitialPage = false;
            }
        });

        historyWidget.showHotSearch(searchType);
        // The hint changes only when hotKey is non-empty, differs from the word 搜索, and the screen
        // opened on the home type.
        if (StringUtils.isNotEmpty(hotKey) && !StringUtils.isEqual("搜索", hotKey) && searchType == TYPE_HOME){
            searchInput.setHint(hotKey);
        }
        addSearchPages();
    }

    /** Adds a page and a title per server tab; needs the pager's adapter and the tab titles of onInitView. */
    private void addSearchPages() {
        List<String> titles = new ArrayList<>();
        // Pages follow the order of the session's tab list, one fragment per homeSearchType. A
        // type outside 1 to 6 adds no page, but its title is still appended.
        for (RemoteEntity.HomeSearchTab tab : AppConstants.SessionState.getHomeSearchTabs()) {
            switch (tab.getHomeSearchType()) {
                case 1:
                    currentTabTitle = "首页";
                    fragmentAdapter.addFragment(new SearchCompositeFragment());
                    break;
                case 2:
                    currentTabTitle = "文章首页";
                    fragmentAdapter.addFragment(new ArticleSearchFragment());
                    break;
                case 3:
                    currentTabTitle = "咨询首页";
                    fragmentAdapter.addFragment(new ConsultSearchFragment());
                    break;
                case 4:
                    currentTabTitle = "测评首页";
                    fragmentAdapter.addFragment(new PsychologicalSearchFragment());
                    break;
                case 5:
                    currentTabTitle = "倾听首页";
                    fragmentAdapter.addFragment(new ChatSearchFragment());
                    break;
                case 6:
                    currentTabTitle = "课程首页";
                    fragmentAdapter.addFragment(new SchoolSearchFragment());
                    break;
            }
            titles.add(tab.getTitle());
        }
        // Old titles are replaced in full. Then both the tab strip and the pager are notified, so
        // they redraw from the same list.
        tabNavigator.clearTitles();
        tabNavigator.addTitles(titles);
        tabNavigator.notifyDataSetChanged();
        fragmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestData() {
        // The two requests run independently, and neither waits for the other.
        requestSearchSwitch();
        requestSearchBanner();
    }

    @Override
    public void onSetListener() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit that leaves text starts a new suggestion request. INVISIBLE hides the
                // history panel while keeping its space in the layout. Clearing the text shows the
                // history again, but the suggestion list is left as it is.
                if (s.length() > 0) {
                    historyWidget.setVisibility(View.INVISIBLE);
                    loadAssociate(s.toString());
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    historyWidget.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        // 软件盘搜索监听
        searchInput.setOnKeyListener((v, keyCode, event) -> {
            // 66 and 1 are Android's KEYCODE_ENTER and ACTION_UP, so a single Enter press searches
            // once, on key-up, and returning true consumes it. If hotKey is also empty, doSearch
            // gets an empty string: it still posts, but it records no history.
            if (66 == keyCode && event.getAction() == 1) {
                if (searchInput.length() == 0) {
                    // setText fires afterTextChanged, so loadAssociate shows the suggestion list
                    // and clears searchSubmitted. doSearch, called just after, hides the list and
                    // sets the flag again. The same sequence follows the setText calls for history
                    // and suggestion taps.
                    searchInput.setText(hotKey);
                    searchInput.setSelection(hotKey.length());
                }
                InputMethodUtil inputMethodUtil = new InputMethodUtil();
                inputMethodUtil.hideSoftInput(v);
                doSearch(searchInput.getText().toString());
                return true;
            }
            return false;
        });
        // 选择关键词直接搜索
        historyWidget.setOnQuicklySearchListener(keyword -> {
            searchInput.setText(keyword);
            searchInput.setSelection(searchInput.getText().length());
            doSearch(searchInput.getText().toString());
        });

        associateAdapter.setOnItemClickListener(associateList, (viewIndex, view, position) -> {
            // The adapter position picks the suggestion string, which then goes through the same
            // steps as typing and pressing Enter.
            searchInput.setText(associateAdapter.getItem(position));
            searchInput.setSelection(searchInput.getText().length());
            doSearch(searchInput.getText().toString());
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On coming back to the foreground, the history panel stays hidden while text remains. The
        // suggestion list stays hidden if the last action was a submitted search.
        if (searchInput.length() > 0) {
            historyWidget.setVisibility(View.INVISIBLE);
        }
        if (searchSubmitted){
            associateList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == com.zendemex.health.health_ui.R.id.btn_cancel) {
            // Finishing after the transition plays the shared-element return on the search input.
            finishAfterTransition();
        }
    }

    private void initBanner() {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The indicator is centred at the bottom, 7 dp above the edge. Its dots have radius 2, and
        // the selected one has radius 3.
        params.bottomMargin = SmartUtil.dp2px(7);
        Indicator indicator = new IndicatorView(this)
                .setIndicatorRatio(1f)
                .setIndicatorRadius(2)
                .setIndicatorSelectedRatio(1f)
                .setIndicatorSelectedRadius(3)
                .setIndicatorStyle(0)
                .setIndicatorColor(0xff888888)
                .setIndicatorSelectorColor(0xffffffff)
                .setIndicatorSpacing(4)
                .setParams(params);
        indicator.getView().setPadding(SmartUtil.dp2px(4), SmartUtil.dp2px(2), SmartUtil.dp2px(4), SmartUtil.dp2px(2));
        indicator.getView().setBackgroundResource(R.drawable.shape_black20_6);
        banner.setIndicator(indicator);
        banner.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Auto-play turns a page every 3000 ms, and each turn animates over 800 ms.
        banner.setAutoPlay(true);
        banner.setAutoTurningTime(3000);
        banner.setPagerScrollDuration(800L);
        banner.setAdapter(bannerAdapter);
        bannerAdapter = new BannerAdapter(this, 148, "搜索运营位");
        banner.setAdapter(bannerAdapter);
    }

    private void requestSearchBanner() {
        // The TypeToken tells the task to parse the body as ResponseBean wrapping
        // SearchBannerBean. onSuccess receives the inner bean.
        ParsedTask<SearchBannerBean> parsedTask = new ParsedTask<SearchBannerBean>("/zendemex/app/homeSearchBanner", new TypeToken<ResponseBean<SearchBannerBean>>() {
        }.getType());
        disposables.add(HttpTool.start(parsedTask, new Response<SearchBannerBean>() {

            @Override
            public void onSuccess(SearchBannerBean data) {
                // The banner starts GONE in onInitView. Only a non-empty banner list from this
                // request makes it visible. An empty list or a failed request keeps it hidden.
                if(StringUtils.isEmpty(data.getHomePageBanner())){
                    banner.setVisibility(View.GONE);
                }else {
                    banner.setVisibility(View.VISIBLE);
                    bannerAdapter.setData(data.getHomePageBanner());
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                banner.setVisibility(View.GONE);
            }
        }));
    }

    private void requestSearchSwitch(){
        BaseTask<SearchSwitchBean> baseTask = new BaseTask<SearchSwitchBean>() {
            @Override
            public void onRequestResult(Reader reader) {
                // Gson parses the reader into the ResponseBean wrapper through the anonymous
                // TypeToken. The result is stored in the task's responseBean field.
                Type type = new TypeToken<ResponseBean<SearchSwitchBean>>() {
                }.getType();
                responseBean = gson.fromJson(reader, type);
            }

            @Override
            public String getPath() {
                return "/group/app/searchSwitch";
            }
        };

        disposables.add(HttpTool.start(baseTask, new Response<SearchSwitchBean>(){
            @Override
            public void onSuccess(SearchSwitchBean data) {
               // A true child flag only refreshes the pager adapter. Failures are not handled
               // here.
               if(data.getChild()){
                   fragmentAdapter.notifyDataSetChanged();
               }
            }
        }));
    }

    /**
     * Holds the latest suggestion request so the next keystroke can dispose of it. Without this,
     * results for an older keyword could be appended after results for a newer one.
     */
    public Disposable associateDisposable;

    /**
     * 加载关键词
     *
     * @param keyword
     */
    private void loadAssociate(String keyword) {
        if (associateDisposable != null) {
            associateDisposable.dispose();
        }
        // The list is emptied and redrawn before the request starts, so old suggestions vanish at
        // once rather than when the reply arrives.
        associateAdapter.clear();
        associateAdapter.notifyDataSetChanged();
        if (associateList.getVisibility() != View.VISIBLE) {
            associateList.setVisibility(View.VISIBLE);
        }
        associateAdapter.setKeyword(keyword);
        // A new keystroke means the shown results no longer match the box. onResume then stops
        // hiding the suggestion list.
        searchSubmitted = false;
        InternalTask request = new SearchTipsRequest();
        request.addParams("keyword", keyword);
        associateDisposable = HttpTool.start(request, new Response<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                // A null list leaves the list empty after the clear above. Non-null results are
                // appended and redrawn.
                if (list == null) {
                    return;
                }
                associateAdapter.addAll(list);
                associateAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * True until the pager reports its first selection. onPageSelected uses it to decide whether
     * that selection may overwrite searchType.
     */
    public boolean isInitialPage = true;

    @Override
    public void switchPage(int index) {
        viewPager.setCurrentItem(index, true);
    }

    private void doSearch(String key) {
        // The jump happens only when searchType maps to an existing page. With six pages, type 6
        // opens page 5, while type 0 or 7 leaves the current page as it is.
        if (searchType > 0 && searchType - 1 < fragmentAdapter.getItemCount()) {
            switchPage(searchType - 1);
        }
        if (associateList.getVisibility() == View.VISIBLE) {
            associateList.setVisibility(View.INVISIBLE);
        }
        // Only keywords that are not blank after trimming go into history. The untrimmed key is
        // still what gets stored, posted and tracked.
        if (!TextUtils.isEmpty(key.trim())) {
            historyWidget.addHistory(key);
        }
        searchSubmitted = true;
        // 通过事件总线把关键词发给各搜索页
        Item item = MessagePool.getInstance().obtain();
        // The posted Item carries SEARCH_REQUEST_CODE as its code and the raw keyword as its
        // payload.
        item.setCode(SEARCH_REQUEST_CODE);
        item.setPayload(key);
        LiveDataBus.getInstance().getChannel(FindSearchActivity.class.getName(), Item.class).setValue(item);
        trackSearchResult(key);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. For each request code, the loop refreshes only
        // the first fragment of the matching class and then stops.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PSYCHOLOGICAL) {
                for (Fragment fragment : fragmentAdapter.getFragments()) {
                    if (fragment instanceof PsychologicalSearchFragment) {
                        ((PsychologicalSearchFragment) fragment).refreshSingleItem();
                        break;
                    }
                }
            } else if (requestCode == REQUEST_COMPOSITE) {
                for (Fragment fragment : fragmentAdapter.getFragments()) {
                    if (fragment instanceof SearchCompositeFragment) {
                        ((SearchCompositeFragment) fragment).refreshData();
                        break;
                    }
                }
            }
        }
    }

	private void trackSearchResult(String key) {
		// Sends a SearchResult event to UrlTracker, with the keyword under search_word, once per
		// doSearch call.
		Map<String, Object> sensorsData = new HashMap<>();
		sensorsData.put("search_word", key);
		UrlTracker.INSTANCE.trackEvent("SearchResult", sensorsData);
	}

}
