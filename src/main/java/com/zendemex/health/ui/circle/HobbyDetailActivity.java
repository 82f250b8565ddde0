/*
 * Shows one interest group's detail screen, identified by the "groupId" intent extra, which
 * defaults to "0" when absent. loadHobbyDetail fetches the group, fills the hobby, createdByMe and
 * joined fields, binds the header and pushes the bean into HobbyDetailViewModel. The ViewModel
 * observer then re-posts the group as a HobbyInfoChangedEvent and binds it again. Results from the
 * join, manage and member screens edit the same bean and feed it back through the ViewModel.
 * onInitData must run before onSetListener, because the observer and the click paths use
 * viewModel, and onFindView must run before onInitView, because the views it finds are used there.
 * While the activity lives it listens to MessageManager's reserved counter, which drives the
 * pending-application label.
 */
package com.zendemex.health.ui.circle;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.ixrorel.basic.bean.ResponseBean;
import com.ixrorel.basic.http.HttpTool;
import com.ixrorel.basic.http.Response;
import com.ixrorel.basic.http.internal.InternalTask;
import com.ixrorel.basic.system.AppStatusHandle;
import com.ixrorel.basic.utils.UIUtils;
import com.ixrorel.basic.view.UIToast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.PullLayout;
import com.google.gson.reflect.TypeToken;
import com.zendemex.base.bean.ShareDefaultBean;
import com.zendemex.base.dao.CurrentData;
import com.zendemex.base.view.Button;
import com.zendemex.base.view.SubmitButton;
import com.zendemex.health.MyApplication;
import com.zendemex.health.R;
import com.zendemex.health.adapter.HobbyDetailFragmentAdapter;
import com.zendemex.health.base.IActivity;
import com.zendemex.health.bean.EventBusBean;
import com.zendemex.health.bean.HobbyBean;
import com.zendemex.health.bean.event.EventListener;
import com.zendemex.health.bean.event.HobbyInfoChangedEvent;
import com.zendemex.health.bean.event.VoicePlayerEvent;
import com.zendemex.health.ui.message.MessageManager;
import com.zendemex.health.viewmodel.HobbyDetailViewModel;
import com.zendemex.health.widget.HobbyDetailHeaderWidget;
import com.zendemex.health.widget.HobbyUploadGroupNewWidget;

import com.facebook.common.util.UriUtil;
import com.facebook.imagepipeline.common.ResizeOptions;
import app.tree.ValueListener;
import app.http.task.ParsedTask;
import app.home.function.CategoryTitleAdapter;
import app.request.GroupShareRequest;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.ThreadMode;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;

public class HobbyDetailActivity extends IActivity implements EventListener, ValueListener {

    /**
     * Collapsing header with pull-to-refresh; its offset drives the cover's translation and scale
     * in onSetListener.
     */
    public PullLayout pullLayout;
    public SimpleDraweeView coverView;//圈子的封面
    public TextView nameView;//圈子的名称
    public Button applyMessageButton;//圈主审批的消息
    public HobbyDetailHeaderWidget headerWidget;
    public MagicIndicator indicator;
    public CategoryTitleAdapter tabAdapter;
    public ViewPager2 viewPager;
    public HobbyDetailFragmentAdapter fragmentAdapter;

    public HobbyUploadGroupNewWidget uploadWidget;
    public SubmitButton joinButton;

    /**
     * Starts as "主页", but page selection only ever sets it to one of the two tab titles.
     */
    public String currentTitle = "主页";

    /**
     * Replaced in onInitData by the intent extra; it is the only key sent to the detail request.
     */
    public String groupId = "";//圈子的id

    public HobbyDetailViewModel viewModel;

    //圈子的详情
    public HobbyBean hobby;
    /**
     * Set only from a fetched group, from a join with permission 0, and from event 10001;
     * bindHobby reads it to hide the join button.
     */
    public boolean joined; //是否加入了圈子
    /**
     * Set only by loadHobbyDetail; it decides whether the settings button appears and which
     * member-list type is opened.
     */
    public boolean createdByMe; //是否由自己创建

    //圈子详情返回码
    public static final int REQUEST_CODE_JOIN = 2;
    public static final int REQUEST_CODE_MANAGE = 4;
    public static final int REQUEST_CODE_MEMBERS = 5;


    /**
     * 加入圈子
     */
    private void startJoinActivity() {
        // Requires hobby to be loaded; the click handler returns early while it is null.
        Intent intent = new Intent(currentActivity, JoinHobbyActivity.class);
        // The group's permission goes out as "type"; onActivityResult treats permission 0 as
        // joining at once.
        intent.putExtra("type", hobby.getPermission());
        intent.putExtra("hobby", hobby);
        // The signed-in user's display id goes out as "childId".
        intent.putExtra("childId", CurrentData.getDataStore().getAuthorizedType().getDisplayId());
        startActivityForResult(intent, REQUEST_CODE_JOIN);
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    /**
     * Entry point for other screens; only the group id is passed, and the rest is fetched in
     * onRequestData.
     */
    public static void startHobbyDetail(Context context, String groupId) {
        Intent intent = new Intent(context, HobbyDetailActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    public void setStatusBar() {
        final Window window = getWindow();
        // Transparent status bar, content laid out behind it
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets the cover draw under the status bar, and LAYOUT_STABLE keeps the
        // insets fixed while the bars change.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_interest_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counter changes arrive in onValueChanged; the listener is removed in onDestroy so the
        // manager stops calling a destroyed activity.
        MessageManager.getInstance().getReservedCounter().addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().getReservedCounter().removeListener(this);
    }

    private void clearState() {

    }

    @Override
    public boolean onInitData() {
        groupId = getIntentExtra("groupId", "0");
        // Scoped to this activity, so the fragment adapter created with this activity can reach
        // the same instance.
        viewModel = new ViewModelProvider(this).get(HobbyDetailViewModel.class);
        String message = "userId--->" + CurrentData.getDataStore().getAuthorizedType().getId();
        return true;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void onFindView() {
        pullLayout = findViewById(R.id.app_bar_layout);
        coverView = findViewById(R.id.iv_cover);
        nameView = findViewById(R.id.tv_name);
        applyMessageButton = findViewById(R.id.tv_apply_message);
        headerWidget = findViewById(R.id.widget_header);
        indicator = findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = findViewById(R.id.id_stickynavlayout_viewpager);
        uploadWidget = findViewById(R.id.btn_hobby_send_group_news);
    }

    @Override
    public void onInitView() {

        joinButton = findViewById(R.id.btn_join);

        // Height of the collapsed head, 120dp converted to pixels for the current density.
        pullLayout.setNormalHeadHeight(UIUtils.dp2px(currentActivity, 120));
        // The pager does not restore its saved state; its pages come from initFragments once a
        // group is bound.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(fragmentAdapter = new HobbyDetailFragmentAdapter(this));
        // The upload widget gets this activity's lifecycle callbacks.
        getLifecycle().addObserver(uploadWidget);

        //设置导航栏
        CommonNavigator navigator = new CommonNavigator(this);

        navigator.setAdapter(tabAdapter = new CategoryTitleAdapter());
        // Indicator line width in dp and tab padding for the two tabs.
        tabAdapter.lineWidthDp = 8;
        tabAdapter.padding = 28;
        // Tabs keep their own widths instead of being stretched to fill the bar.
        navigator.setAdjustMode(false);

        indicator.setNavigator(navigator);

        tabAdapter.clearTitles();
        tabAdapter.addTitles(Arrays.asList("最新", "精华"));
        tabAdapter.notifyDataSetChanged();

        // Tapping a tab moves the pager; the page callback below moves the indicator back in step.
        tabAdapter.setListener(position -> viewPager.setCurrentItem(position));

    }

    @Override
    public void onSetListener() {
        pullLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> {

            // A zero or negative offset means the header is collapsing, so the cover moves up with
            // it at normal size.
            if (offset <= 0) {
                /* 收起状态 */
                coverView.setTranslationY(offset);
                coverView.setScaleX(1F);
                coverView.setScaleY(1F);
            } else {
                /* 展开状态 */
                float coverHeight = UIUtils.dp2px(currentActivity, 244.0F);
                float scale;
                // Stretching the header grows the cover by twice the offset against its 244dp
                // height; with 244dp at 732px and an offset of 60px, the scale is (732 + 120) /
                // 732 ≈ 1.16.
                scale = (coverHeight + offset * 2) / coverHeight;
                coverView.setTranslationY(0);
                coverView.setScaleX(scale);
                coverView.setScaleY(scale);
            }
        });

        // Every setHobby on the ViewModel lands here, so each result handler that calls it also
        // broadcasts the change and rebinds the views.
        viewModel.getHobby().observe(this, hobby -> {
            EventBus.getDefault().post(new HobbyInfoChangedEvent(hobby));
            this.hobby = hobby;
            bindHobby(hobby);
        });

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
                switch (position) {
                    case 0:
                        currentTitle = "最新";
                        break;
                    case 1:
                        currentTitle = "精华";
                        break;
                    default:
                        break;
                }
                // Pull-to-refresh is turned off on the second tab ("精华") and on again for the
                // others.
                pullLayout.setEnabled(position != 1);
            }
        });

        // A pull reloads the group and refreshes only the page that is showing.
        pullLayout.setOnRefreshCallback(() -> {
            loadHobbyDetail();
            fragmentAdapter.refreshPage(viewPager.getCurrentItem());
        });

        uploadWidget.setMoreListener(() -> {
            // Publishing needs a loaded group, a logged-in user and membership; a non-member gets
            // a toast instead.
            if (this.hobby==null) return;
            if (isUserLogin(0)) {
                if (this.hobby.isIjoined()) {
                    Intent intent = new Intent(this, PublishNewsActivity.class);
                    intent.putExtra("groupId", this.hobby.getId());
                    intent.putExtra("childId", this.hobby.getuId());

                    // Opens the publish screen sliding in from the bottom, with this screen left
                    // still.
                    startActivity(intent, ActivityOptions.makeCustomAnimation(this, R.anim.anim_bottom_in, R.anim.anim_empty).toBundle());
                } else {
                    UIToast.show(this, "加入圈子后才能发布动态");
                }
            }
        });
    }

    @Override
    public void onRequestData() {
        loadHobbyDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 设置
            case R.id.btn_setting: {
                Intent intent = new Intent(currentActivity, HobbyManageActivity.class);
                intent.putExtra("hobby", hobby);
                // The manage screen's result is handled under REQUEST_CODE_MANAGE, either closing
                // this screen or replacing the group.
                startActivityForResult(intent, REQUEST_CODE_MANAGE);

                break;
            }
            // 分享
            case R.id.btn_share:
                share();

                break;
            // 加入圈子
            case R.id.btn_join:
                if (hobby == null) {
                    return;
                }

                if (isUserLogin(0)) {
                    startJoinActivity();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            // 申请列表
            case R.id.tv_apply_message: {
                Intent intent = new Intent(currentActivity, HobbyApplyListActivity.class);
                intent.putExtra("hobbyBean", hobby);
                startActivity(intent);
                break;
            }
            // 成员列表
            case R.id.tv_member: {
                if (hobby == null) {
                    return;
                }
                Intent intent = new Intent(currentActivity, HobbyMemberListActivity.class);
                intent.putExtra("hobbyBean", hobby);
                // Type 1 tells the member list the viewer created the group, 0 that they did not.
                intent.putExtra("type", createdByMe ? 1 : 0);
                startActivityForResult(intent, REQUEST_CODE_MEMBERS);
                break;
            }
            default:
                break;
        }


    }


    /**
     * 加载圈子的详情信息
     */
    private void loadHobbyDetail() {
        // Sends groupId to the group-detail endpoint and parses the reply as
        // ResponseBean<HobbyBean>.
        InternalTask taskHobbyInfo = new ParsedTask<>("/group/app/getGroupDetails", new TypeToken<ResponseBean<HobbyBean>>() {
        }.getType());
        taskHobbyInfo.addParams("groupId", groupId);
        // Kept in disposables with the screen's other subscriptions.
        disposables.add(HttpTool.start(taskHobbyInfo, new Response<HobbyBean>() {

            @Override
            public void onSuccess(HobbyBean data) {
                // A null payload changes nothing on screen; a failure only shows the server
                // message.
                if (data != null) {
                    hobby = data;
                    createdByMe = hobby.isCreateByMe();
                    joined = hobby.isIjoined();
                    bindHobby(hobby);
                    // Binding happens here directly and again through the ViewModel observer.
                    viewModel.setHobby(data);
                }


            }

            @Override
            public void onFailure(int code, String errMsg) {
                UIToast.show(currentActivity, errMsg);
            }
        }));
    }


    /**
     * 请求圈子的分享信息
     */

    private void share() {
        if (hobby == null) {
            return;
        }

        // Builds the share request using the app's current visibility state.
        InternalTask task = new GroupShareRequest(AppStatusHandle.isVisible());
        task.addParams("groupId", hobby.getId());
        disposables.add(HttpTool.start(task, new Response<ShareDefaultBean>() {
            @Override
            public void onSuccess(ShareDefaultBean data) {
                if (data != null) {
                    // Any non-null share reply only shows a "cannot share yet" toast; nothing is
                    // shared.
                    UIToast.show(MyApplication.getInstance(), "暂不能分享");
                }
            }
        }));


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_JOIN:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // Permission 0 joins at once, so the member count and joined flags are updated
                    // here; other permissions only hide the join button.
                    if (hobby.getPermission() == 0) {
                        hobby.setAllCount(hobby.getAllCount() + 1);
                        hobby.setIjoined(true);
                        joined = true;
                    }
                    joinButton.setVisibility(View.GONE);
                    // Sends the edited bean through the observer so fragments and listeners see
                    // it.
                    viewModel.setHobby(this.hobby);
                }

                break;
            case REQUEST_CODE_MANAGE:

                // Result 100 from the manage screen closes this screen after posting a type-3
                // HobbyInfoChangedEvent with the current group.
                if (resultCode == 100) {
                    EventBus.getDefault().post(new HobbyInfoChangedEvent(3,hobby));
                    finish();
                }else if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // A RESULT_OK from the manage screen replaces the whole group with the
                    // returned bean; the observer then stores it in hobby.
                    HobbyBean hobbyBean = data.getParcelableExtra("hobby");
                    viewModel.setHobby(hobbyBean);

                }
                break;
            case REQUEST_CODE_MEMBERS:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // Takes the member list's "count" extra, keeping the old total if it is
                    // missing.
                    hobby.setAllCount(data.getIntExtra("count", hobby.getAllCount()));
                    viewModel.setHobby(hobby);
                }
            default:
                break;
        }
    }

    @Override
    public void onValueChanged(int value) {
        // Counter callbacks are moved to the main thread before touching views.
        disposables.add(Observable.just(value).observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Integer>) integer -> {
            //刷新圈子的消息
            if (hobby == null) return;
            // A map entry for this group's id means it has pending applications, so the count
            // label replaces the group name; for example, 3.0 shows as "有3条申请".
            if(MessageManager.getInstance().getDoubleValueMap().containsKey(hobby.getId())){
                applyMessageButton.setVisibility(View.VISIBLE);
                nameView.setVisibility(View.GONE);
                Double num = MessageManager.getInstance().getDoubleValueMap().get(hobby.getId());
                if(num!=null){
                    applyMessageButton.setText(String.format(Locale.CHINA,"有%d条申请",num.intValue()));
                }
            }else{
                applyMessageButton.setVisibility(View.GONE);
                nameView.setVisibility(View.VISIBLE);
            }
        }));
    }

    /**
     * Binds the header for every update, but builds the fragment pages only once, from the hobby
     * field.
     */
    private void bindHobby(HobbyBean hobbyBean) {

        if (createdByMe) {
            findViewById(R.id.btn_setting).setVisibility(View.VISIBLE);//设置圈子
            findViewById(R.id.btn_join).setVisibility(View.GONE);//加入圈子
        }

        if (joined) {
            joinButton.setVisibility(View.GONE);
        }

        // The name is rewritten only when it differs from the current text.
        if (nameView.getText() != null && !nameView.getText().toString().equals(hobbyBean.getName())) {
            nameView.setText(hobbyBean.getName());
        }

        // Pages are created only on the first bind; later changes reach fragments through the
        // adapter's own methods.
        if (fragmentAdapter.getItemCount() == 0) {
            fragmentAdapter.initFragments(hobby, createdByMe);
        }

        if (hobbyBean.getCovers() != null) {
            // The small cover image is decoded at 50x50 and box-blurred, so the scaled-up header
            // shows it as a soft background.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(UriUtil.parseUriOrNull(hobbyBean.getCovers().getS()))
                    .setResizeOptions(new ResizeOptions(50, 50))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(3, 5))
                    .build();

            coverView.setImageRequest(request);
        }

        headerWidget.setHobby(hobbyBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedEvent(EventBusBean message) {
        // Event type 10001 marks the user as no longer joined, reloads the group, updates the
        // pages and shows the join button again.
        if (message.type == 10001) {
            hobby.setIjoined(false);
            joined = hobby.isIjoined();
            loadHobbyDetail();
            fragmentAdapter.updateHobby(hobby);
            joinButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onStopRefresh() {
        // Ends the pull-refresh animation when asked to stop refreshing.
        pullLayout.setRefresh(false);
    }

    @Override
    public void onStop() {
        //停止播放语音
        EventBus.getDefault().post(new VoicePlayerEvent(null, 2));
        super.onStop();
    }
}
