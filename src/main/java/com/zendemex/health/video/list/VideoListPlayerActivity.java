/*
 * Plays a vertical list of videos built from cards: onInitData reads the starting position, a
 * cursor, a scheme turned into request parameters, a category id and a JSON card list from the
 * intent, then feeds them to the list player view. Further pages are requested through the view
 * model when the player asks to load more, and the observer in onLoadExtra either replaces or
 * extends cardList depending on whether the cursor is still -1. updatePlayerData converts cards to
 * player entries and keeps a table from list index to a random media id for each URL. Network and
 * player callbacks reach the activity through weakly held handlers, and the lifecycle methods
 * toggle the player's background flag and the network watcher.
 */
package com.zendemex.health.video.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.aliyun.player.alivcplayerexpand.util.NetWatchdog;
import com.aliyun.player.alivcplayerexpand.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zendemex.base.bean.CommonCardBean;
import com.zendemex.health.R;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.base.vm.CardNoTopViewModel;
import com.zendemex.health.bean.AliyunVideoListBean;
import com.zendemex.health.data.bean.Card145Bean;
import com.zendemex.health.video.view.AliyunListPlayerView;

import app.health.util.HealthLog;
import com.zendemex.base.util.StatusBarUtils;
import app.util3.ScreenUtils2;
import app.util2.FrescoImageUtils;
import app.util2.UrlRouter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VideoListPlayerActivity extends IActivity {

    public CardNoTopViewModel viewModel;
    public AliyunListPlayerView playerView; // 列表播放组件
    public String userToken; // 用户凭证

    public NetWatchdog netWatchdog; // 网络监听
    public ImageView backButton;

    public boolean isLoading = false; // 是否已经发起请求
    public int currentPosition = -1; // 播放position


    public int startPosition = 0; // 起始播放position
    public static final String KEY_COURSE = "course";
    public String categoryId; // 分类id
    public static final String KEY_CATEGORY_ID = "categoryId";


    /**
     * -1 means no page has been loaded yet; the page observer replaces the list while it is -1 and
     * appends otherwise, then stores the cursor the page returns.
     */
    public long cursor = -1;   //游标
    public List<CommonCardBean<Card145Bean>> cardList = new ArrayList<>();
    public boolean hasMore = false;

    /**
     * Cleared the first time updatePlayerData sets a full data set on the player, so the empty-URL
     * filter runs only until then.
     */
    public boolean firstLoad = true;   // 是否初次加载
    public String scheme; // 传递过来的数据方案
    public static final String KEY_DATA_LIST = "dataList";
    public static final String KEY_POSITION = "position";
    public static final String KEY_SCHEME = "scheme";
    /**
     * Parsed from the scheme, or created on the first page request; reused across requests, so the
     * cursor entry is overwritten each time.
     */
    public Map<String, String> requestParams;

    public String consultantName = ""; //咨询师姓名
    public String consultantId = "";   //咨询师id

    public static final String KEY_CONSULTANT_NAME = "consultant_name";
    public static final String KEY_CONSULTANT_ID = "consultant_id";


    @Override
    public int getLayoutId() {
        return R.layout.activity_aliyun_list_player;
    }

    @Override
    public void onRequestData() {

    }

    @Override
    public void initPresenter() {
        backButton = findViewById(com.zendemex.base.R.id.iv_back);
        // 20dp on every side, with the status bar height added to the top so the button sits below
        // the status bar.
        backButton.setPadding(ScreenUtils2.INSTANCE.dp2px(20f),ScreenUtils2.INSTANCE.dp2px(20f) + StatusBarUtils.getStatusBarHeight(this),ScreenUtils2.INSTANCE.dp2px(20f),ScreenUtils2.INSTANCE.dp2px(20f));
        playerView = findViewById(R.id.list_player_view);
        playerView.setup();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(CardNoTopViewModel.class);
        super.onCreate(savedInstanceState);
        userToken = getIntent().getStringExtra("list_player_user_token"); //获取用户凭证
        // initListeners dereferences playerView and backButton, so initPresenter must already have
        // found them at this point.
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.destroy();
        }
    }

    @Override
    public boolean onInitData() {
        try {
            startPosition = getIntent().getIntExtra(KEY_POSITION, 0);
            // The cursor comes from the int extra under KEY_COURSE, defaulting to -1 when absent.
            cursor = getIntent().getIntExtra(KEY_COURSE, -1);
            scheme = getIntent().getStringExtra(KEY_SCHEME);
            if (!TextUtils.isEmpty(scheme)) {
                // The scheme is parsed by UrlRouter into the map sent with every page request.
                requestParams = UrlRouter.parseQuery(UrlRouter.getInstance().parseUrl(scheme));
            }

            // categoryId is assigned only for a non-empty extra; otherwise it stays null.
            if (!TextUtils.isEmpty(getIntent().getStringExtra(KEY_CATEGORY_ID))) {
                categoryId = getIntent().getStringExtra(KEY_CATEGORY_ID);
            }
            String dataListStr = getIntent().getStringExtra(KEY_DATA_LIST);

            if (!TextUtils.isEmpty(dataListStr)) {
                // The anonymous TypeToken subclass keeps the generic type so Gson builds
                // CommonCardBean<Card145Bean> elements rather than maps.
                Type type = new TypeToken<List<CommonCardBean<Card145Bean>>>() {
                }.getType();
                cardList.clear();
                cardList.addAll(new Gson().fromJson(dataListStr, type));
            }

        } catch (Exception e) {
            // Any parse failure is logged and whatever cardList holds at that point is still
            // passed on, so the page opens, possibly with an empty list.
            HealthLog.error("mylog", "视频列表播放页数据异常 --- " + new Gson().toJson(e));
        }
        // The player is set up in initPresenter, which runs before this step reads the cards.
        updatePlayerData(cardList,true);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.setOnBackground(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (playerView != null) {
            playerView.setOnBackground(false);
        }

        //启动网络监听
        if (netWatchdog != null) {
            netWatchdog.startWatch();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.setOnBackground(true);
        }
        //网络监听注销
        if (netWatchdog != null) {
            netWatchdog.stopWatch();
        }
    }

    /**
     * 监听列表数据
     */
    @Override
    public void onLoadExtra() {
        // Each page from the view model is converted from generic cards; a null page skips the
        // list update but still ends the player's loading state.
        viewModel.getCardPageLiveData().observe(this, commonPageBean -> {
            if(commonPageBean != null){
                if(cursor == -1){
                    cardList.clear();
                    cardList.addAll(convertCards(commonPageBean.getData()));
                    // No page loaded yet: the received cards replace the list and the player is
                    // reset with them.
                    updatePlayerData(cardList,true);
                }else{
                    List<CommonCardBean<Card145Bean>> newCards = convertCards(commonPageBean.getData());
                    cardList.addAll(newCards);
                    // Later pages: only the new cards are passed on, so the player appends them
                    // instead of starting over.
                    updatePlayerData(newCards,false);
                }
                // The next request continues from the cursor and hasMore returned with this page.
                cursor = commonPageBean.getCursor();
                hasMore = commonPageBean.getHasMore();
            }

            if (playerView != null) {
                playerView.finishLoading();
            }
        });
    }

    public void onRefreshData() {
        showDefaultRefreshOperatorHint();
    }

    private void initListeners() {
        //网络变化监听回调
        netWatchdog = new NetWatchdog(this);
        netWatchdog.setNetChangeListener(new NetChangeHandler(this));
        netWatchdog.setNetConnectedListener(new NetConnectedHandler(this));

        // Load-more and refresh from the player view go through RefreshLoadHandler, which holds
        // the activity only weakly.
        playerView.setOnRefreshDataListener(new RefreshLoadHandler(this));

        backButton.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * 加载更多数据
     *
     */
    private void requestNextPage() {
        //加载更多数据
        isLoading = true;

        if (requestParams == null) {
            requestParams = new HashMap<>();
        }

        // A negative cursor, such as the initial -1, sends no cursor parameter.
        if (cursor >= 0) {
            requestParams.put("cursor", String.valueOf(cursor));
        }

        viewModel.loadCards(requestParams);
    }

    /**
     * 重新刷新数据
     */
    private void resetState() {

        //重新刷新数据
        isLoading = false;

        // Resets the play position to the same -1 the field starts with.
        currentPosition = -1;
        clearPlayback();
    }

    /**
     * 切换到移动网络时提示
     */
    private void showOperatorHint() {
        String hintText = getString(R.string.alivc_operator_play);
        ToastUtils.show(this, hintText);
    }

    /**
     * 切换到Wifi
     */
    private void onWifiSwitchEmpty() {

    }

    /**
     * 网络未连接
     */
    private void onNetDisconnectEmpty() {
    }

    /**
     * 网络重新连接
     */
    private void onReconnected(boolean onWifi) {

    }


    private void clearPlayback() {
    }

    /**
     * 提示网络未连接
     */
    private void showDefaultRefreshOperatorHint() {
        ToastUtils.show(this, getString(R.string.alivc_player_net_unconnect));
    }


    /**
     * 转换卡片数据类型
     */
    private List<CommonCardBean<Card145Bean>> convertCards(List<CommonCardBean<Object>> cards) {
        Gson gson = new Gson();
        // Cards arrive with an untyped payload, so they are written to JSON and read back with the
        // Card145Bean type; JSON fields with no matching Card145Bean field are dropped.
        String resultStr = gson.toJson(cards);
        Type type = new TypeToken<List<CommonCardBean<Card145Bean>>>() {
        }.getType();
        return gson.fromJson(resultStr, type);
    }

    private List<AliyunVideoListBean.VideoDataBean.VideoListBean> toVideoBeans(List<CommonCardBean<Card145Bean>> list) {
        List<AliyunVideoListBean.VideoDataBean.VideoListBean> videoList = new ArrayList<>();
        // One player entry is made per card, in order, so list indices match card indices.
        for (int i = 0; i < list.size(); i++) {
            AliyunVideoListBean.VideoDataBean.VideoListBean videoListBean = new AliyunVideoListBean.VideoDataBean.VideoListBean();
            Card145Bean card145Bean = list.get(i).getSingleItem();
            // A card without a single item still yields an entry, with its URL, cover, title and
            // video id unset.
            if (card145Bean != null) {
                videoListBean.setCoverUrl(FrescoImageUtils.INSTANCE.getFirstNonEmptyStrAndCreateWebp(card145Bean.getCovers()));
                videoListBean.setUrl(card145Bean.getUrl());
                videoListBean.setTitle(card145Bean.getTitle());
                videoListBean.setVideoId(card145Bean.getId() + "");
            }
            // The id is the current time in milliseconds as text.
            videoListBean.setId(System.currentTimeMillis() + "");
            videoList.add(videoListBean);
        }
        return videoList;
    }

    /**
     * 更新播放器数据及当前播放item
     */
    private void updatePlayerData(List<CommonCardBean<Card145Bean>> list, boolean isLoaded) {
        //NO1 从外部组件获取异常数据筛选播放地址为空数据页面不显示并且更新开始播放position
        if (firstLoad && startPosition > 0) {
            // Example: startPosition 3 with empty URLs at indices 1 and 5 gives removeCount 1
            // (only index 1 lies before 3) and startPosition 2, so the same video stays the
            // starting one.
            List<Integer> removePositions = new ArrayList<>();
            int removeCount = 0;
            for (int i = 0; i < list.size(); i++) {
                // Only cards that have an item with an empty URL are dropped; cards with no item
                // are kept.
                if (list.get(i).getSingleItem() != null && TextUtils.isEmpty(list.get(i).getSingleItem().getUrl())) {
                    if (i < startPosition) {
                        removeCount++;
                    }
                    removePositions.add(i);
                }
            }
            startPosition -= removeCount;

            if (!removePositions.isEmpty()) {
                // Removing from the highest index down keeps the earlier stored indices pointing
                // at the right elements; in the example, index 5 goes before index 1.
                for (int i = removePositions.size() - 1; i >= 0; i--) {
                    int index = removePositions.get(i);
                    if (index < list.size()) {
                        // This removes from the list passed in, which in onInitData and the
                        // first-page branch is cardList itself.
                        list.remove(index);
                    }
                }
            }
        }
        //NO2 转换为播放器数据类型
        List<AliyunVideoListBean.VideoDataBean.VideoListBean> listBeans = toVideoBeans(list);
        if (playerView != null) {
            SparseArray<String> mCorrelationTable;
            if (isLoaded) {
                // A full data set starts a new correlation table, so its keys begin at 0.
                mCorrelationTable = new SparseArray<>();
                playerView.setData(listBeans);
                firstLoad = false;
            } else {
                // Appended data continues the player's existing table.
                mCorrelationTable = playerView.getCorrelationTable();
                playerView.addData(listBeans);
            }
            // The offset is the number of entries already in the table: with 10 present and 5 new
            // videos, the new ids go under keys 10 through 14; a fresh table gives 0 through n-1.
            int offset = mCorrelationTable.size();
            for (int i = 0; i < listBeans.size(); i++) {
                // Each URL is registered under a new random media id, keyed by its index in
                // the player's whole list.
                String mediaId = UUID.randomUUID().toString();
                playerView.addUrl(listBeans.get(i).getUrl(), mediaId);
                mCorrelationTable.put(offset + i, mediaId);
            }
            if (isLoaded) {
                //设置开始播放positon
                if (startPosition > 0) {
                    playerView.setCurrentPosition(startPosition);
                    //开始用户设置position场景
                    playerView.moveToPosition(startPosition);
                } else {
                    playerView.setCurrentPosition(0);
                }
            }

            playerView.setCorrelationTable(mCorrelationTable);
        }
    }


    /**
     * 内存泄漏 用弱引用规避
     */
    public static class NetChangeHandler implements NetWatchdog.NetChangeListener {

        /**
         * The weak reference lets the activity be collected while the watcher still holds this
         * handler; once cleared, callbacks do nothing.
         */
        public WeakReference<VideoListPlayerActivity> activityWeakReference;

        public NetChangeHandler(VideoListPlayerActivity activity) {
            activityWeakReference = new WeakReference<VideoListPlayerActivity>(activity);
        }

        @Override
        public void onWifiTo4G() {
            // Only the switch from Wi-Fi to mobile data shows a message.
            VideoListPlayerActivity videoListPlayerActivity = activityWeakReference.get();
            if (videoListPlayerActivity != null) {
                videoListPlayerActivity.showOperatorHint();
            }
        }

        @Override
        public void on4GToWifi() {
            VideoListPlayerActivity videoListPlayerActivity = activityWeakReference.get();
            if (videoListPlayerActivity != null) {
                videoListPlayerActivity.onWifiSwitchEmpty();
            }
        }

        @Override
        public void onNetDisconnected() {
            VideoListPlayerActivity videoListPlayerActivity = activityWeakReference.get();
            if (videoListPlayerActivity != null) {
                videoListPlayerActivity.onNetDisconnectEmpty(); // 网络未连接
            }
        }
    }

    /**
     * 内存泄漏 用弱引用规避
     */
    public static class NetConnectedHandler implements NetWatchdog.NetConnectedListener {

        public final WeakReference<VideoListPlayerActivity> activityWeakReference;

        public NetConnectedHandler(VideoListPlayerActivity activity) {
            activityWeakReference = new WeakReference<VideoListPlayerActivity>(activity);
        }

        @Override
        public void onReNetConnected(boolean isReconnect) {
            VideoListPlayerActivity videoListPlayerActivity = activityWeakReference.get();
            if (videoListPlayerActivity != null) {
                videoListPlayerActivity.onReconnected(isReconnect);
            }
        }

        @Override
        public void onNetUnConnected() {
            VideoListPlayerActivity videoListPlayerActivity = activityWeakReference.get();
            if (videoListPlayerActivity != null) {
                // With no network at all, the user sees the not-connected toast.
                videoListPlayerActivity.onRefreshData(); //网络断开 Wifi 4G 都无网络
            }
        }
    }

    /**
     * 内存泄漏 用弱引用规避
     */
    public static class RefreshLoadHandler implements AliyunListPlayerView.OnRefreshDataListener {

        public WeakReference<VideoListPlayerActivity> activityWeakReference;

        public RefreshLoadHandler(VideoListPlayerActivity activity) {
            activityWeakReference = new WeakReference<VideoListPlayerActivity>(activity);
        }

        @Override
        public void onLoadMore() {
            VideoListPlayerActivity videoListPlayerActivity = activityWeakReference.get();
            if (videoListPlayerActivity != null) {
                // Each load-more from the player view requests the next page with the current
                // cursor.
                videoListPlayerActivity.requestNextPage(); //加载下一页数据
            }
        }

        @Override
        public void onRefresh() {
            VideoListPlayerActivity videoListPlayerActivity = activityWeakReference.get();
            if (videoListPlayerActivity != null) {
                // A refresh resets the loading flag and play position but does not request data
                // itself.
                videoListPlayerActivity.resetState(); // 重置状态
            }
        }
    }
}
