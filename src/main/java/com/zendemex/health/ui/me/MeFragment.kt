/*
 * Drives the personal center screen: a header with the member's name, avatar and four counters,
 * plus two grids of function tiles. A UserCenterViewModel supplies member data, counters, the
 * server-defined function list, share info and counselor application status through LiveData
 * observed in onInitArgs. The counters result triggers the function-list request, and that result
 * rebuilds both grids. Header clicks and the first grid's tiles go through a login check before
 * routing to other screens. EventBus events refresh data after a login change or an application
 * submission, and helper routines measure and clear the cache, open a debug config screen behind a
 * tap gesture and upload video log files.
 */
package com.zendemex.health.ui.me

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.rxjava.FileTreeWalker
import com.ixrorel.basic.utils.ThreadOffice
import com.ixrorel.basic.utils.UIUtils
import com.ixrorel.basic.view.UIToast
import com.ixrorel.basic.view.web.WebView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.zendemex.base.BaseApplication
import com.zendemex.base.BaseFragment
import com.zendemex.base.activity.LocalConfigActivity
import com.zendemex.base.bean.ShareInfoBean
import com.zendemex.base.dao.CurrentData
import com.zendemex.base.view.PullGridView
import com.zendemex.health.R
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.LogItem
import com.zendemex.health.bean.MyFunctionEntity
import com.zendemex.health.bean.SettingNumberBean
import com.zendemex.health.bean.UserFunctionBean
import com.zendemex.health.bean.event.LoginStateEvent
import com.zendemex.health.dialog.ClearCacheDialog
import com.zendemex.health.service.HealthLogService
import com.zendemex.health.service.VideoLogService
import com.zendemex.health.ui.me.consultorpour.MyConsultOrListenListActivity
import com.zendemex.health.ui.me.mypsycholog.MyPsychologListActivity
import com.zendemex.health.ui.me.vm.UserCenterViewModel
import com.zendemex.health.ui.more.CommonFragmentActivity
import app.dialog.CommitReviewDialog
import app.dialog.ReviewFailDialog
import app.dialog.ReviewingDialog
import app.health.util.CountFormatter
import app.health.util.DeviceUtils
import com.zendemex.base.util.Formatter
import app.health.util.HealthLog
import app.login.LoginGuard
import app.otp.ClockCorrection
import app.otp.TimeBasedOtp
import app.otp.TimeStep
import app.home.function.FunctionAdapter
import app.consult.route.ConsultRouter
import app.health.router.ActivityRouter
import app.share.ui.SharePlatformDialog
import app.adv.AdvConfig
import app.util2.AppContext
import app.util2.LogUtils
import app.util2.UrlRouter
import org.greenrobot.eventbus.EventBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.ArrayList
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 功能描述：个人中心
 */
class MeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Backs the first grid; created in onBindView and filled by buildMoreButton. Its tiles run
     * only for a logged-in user.
     */
    private lateinit var myFunctionAdapter: FunctionAdapter
    /**
     * Backs the second grid and is filled by buildOtherButton. Its tiles run without any login
     * check.
     */
    private lateinit var otherFunctionAdapter: FunctionAdapter // 其它功能

    /**
     * Running byte total for the cache scan. calculateCacheSize resets it to 0 before each walk
     * and adds each file's length as the file passes.
     */
    private var cacheSize = 0L
    private var mViewModel: UserCenterViewModel? = null
    /**
     * Counts taps on the debug view and drops back to 0 when it reaches 6.
     */
    var clickCount = 0

    //用于存放文件的队列
    private var mQueue: LinkedBlockingDeque<File>? = null

    override fun getLayoutId(): Int = R.layout.fragment_me

    /**
     * The ViewModel is fetched before super.onCreate, so mViewModel is already set while the base
     * class's creation work runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProvider(this).get(UserCenterViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onLazyLoad() {

    }

    override fun onBindView(view: View) {
        // Registration enables the two @Subscribe handlers below: application submitted and login
        // state changed.
        EventBus.getDefault().register(this)
        // Each adapter gets a dp value converted to pixels for the current screen density, 48 for
        // the first grid and 20 for the second.
        myFunctionAdapter = FunctionAdapter(context, UIUtils.dp2px(context, 48))
        otherFunctionAdapter = FunctionAdapter(context, UIUtils.dp2px(context, 20))
        requireView().findViewById<PullGridView>(R.id.pullGridFunnView)!!.setAdapter(myFunctionAdapter)
        requireView().findViewById<PullGridView>(R.id.pullGridOuthFunnView)!!.setAdapter(otherFunctionAdapter)
        clickShowDebug()
        val config = CurrentData.remoteConfig().get()
        // When the remote displaySwitch is on, the follow counter block is hidden. buildMoreButton
        // and buildOtherButton read the same flag to drop most tiles.
        if (config.displaySwitch) {
            requireView().findViewById<LinearLayout>(R.id.ll_follow)!!.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_follow)!!.visibility = View.VISIBLE
        }
    }

    override fun onSetListener(view: View) {
        super.onSetListener(view)
        setClickListeners(
            view, this,
            R.id.iv_kefu,
            R.id.iv_head,
            R.id.iv_vip,
            R.id.iv_edit_head,
            R.id.ll_dynamic,
            R.id.ll_follow,
            R.id.ll_collect,
            R.id.ll_history
        )
        // A tap in this grid runs the tile's action only when LoginGuard.isLoggedIn returns true;
        // otherwise the tap is dropped.
        myFunctionAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(index: Int, v: View?, position: Int) {
                if (LoginGuard.isLoggedIn(requireActivity(), 0)) {
                    val item: MyFunctionEntity = myFunctionAdapter.getItem(position)
                    item.action()
                }
            }
        })

        // There is no login check here, so every tile in the second grid runs for guests too,
        // server-defined tiles included.
        otherFunctionAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(index: Int, v: View?, position: Int) {
                val item: MyFunctionEntity = otherFunctionAdapter.getItem(position)
                item.action()
            }
        })
    }

    override fun onInitArgs() {
        mViewModel?.memberBean?.observe(this, MemberInfoObserver)
        mViewModel?.simpleDataBean?.observe(this, SimpleDataObserver)
        mViewModel?.universityFeedNormalBean?.observe(this, Observer {
            it?.let {
                showShareDialog(it.shareInfo)
            }
        })
        // Both branches end in getUserFunction. A null counters result requests it directly, while
        // a non-null one goes through setRelatedNum, which first stores the coupon count that the
        // first grid shows.
        mViewModel?.settingNumberBean?.observe(this, Observer {
            if (it == null) {
                mViewModel?.getUserFunction()
            } else {
                setRelatedNum(it)
            }


        })

        // The status arrives after the counselor check-in tile calls checkApplyStatus. -1 shows
        // the rejection dialog, 0 the pending dialog and 2 opens the check-in form; 1 and any
        // other value do nothing.
        mViewModel?.applyStatusParser?.observe(this) {
            it?.let {
                when (it.status) {
                    -1 -> {// 审核驳回
                        showReviewFailDialog()
                    }
                    0 -> {// 审核中
                        showReviewingDialog()
                    }
                    1 -> {// 审核通过
                    }
                    2 -> {// 未入驻
                        ActivityRouter.getInstance().startActivity(CounselorCheckInActivity::class.java, false, activity)
                    }
                }
            }

        }

        // Each function-list result rebuilds both grids; a null result leaves only the fixed
        // tiles.
        mViewModel?.userFunctionBean?.observe(this, Observer {
            buildMoreButton(it)
        })
    }

    /**
     * Builds the first grid from scratch on every call. With displaySwitch on, it holds only the
     * mood diary tile and ignores the server list. Otherwise it has eight fixed tiles followed by
     * one tile per entry in bean.my. It then rebuilds the second grid with the same bean.
     */
    private fun buildMoreButton(it: UserFunctionBean?) {
        // The coupon tile's badge takes mCouponNum as it stands at this call, which is -1 until
        // setRelatedNum first stores a count.
        val list = ArrayList<MyFunctionEntity>()
        val config = CurrentData.remoteConfig().get()
        if (config.displaySwitch) {
            // 情绪日记
            list.add(MyFunctionEntity(R.drawable.icon_mood, "情绪日记", 0) {
                CommonFragmentActivity.start(mActivity, "moodfrg")
            })
        } else {
            // 我的咨询
            list.add(MyFunctionEntity(R.drawable.icon_zx, "我的咨询", 0) {
                ConsultRouter.getInstance().openUrl(activity, "zdhealth://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=1")
            })
            // 长程咨询
            list.add(MyFunctionEntity(R.drawable.app_icon_long_consult, "长程咨询", 0) {
                ConsultRouter.getInstance().openUrl(activity, "zdhealth://my/consult/home?containerId=20106&pageType=1001&appBusinessId=101&type=2")
            })
            // 我的测评
            list.add(MyFunctionEntity(R.drawable.icon_cp, "我的测评", 0) {
                ActivityRouter.getInstance().startActivity(MyPsychologListActivity::class.java, false, activity)
            })
            // 我的倾诉
            list.add(MyFunctionEntity(R.drawable.icon_qs, "我的倾诉", 0) {
                MyConsultOrListenListActivity.start(mActivity, 2)
            })
            // 我的课程
            list.add(MyFunctionEntity(R.drawable.icon_kc, "我的课程", 0) {
                UrlRouter.getInstance().openUrl(context, "zdhealth://study/course")
            })
            // 情绪日记
            list.add(MyFunctionEntity(R.drawable.icon_mood, "情绪日记", 0) {
                CommonFragmentActivity.start(mActivity, "moodfrg")
            })
            // 我的优惠券
            list.add(MyFunctionEntity(R.drawable.icon_my_coupon, "我的优惠券", mCouponNum) {
                ConsultRouter.getInstance().openUrl(requireActivity(), "zdhealth://my/coupon")
            })
            // 我的助眠曲
            list.add(MyFunctionEntity(R.drawable.icon_mine_like_music, "我的助眠曲", 0) {
                UrlRouter.getInstance().openUrl(context, "zdhealth://music/mlist?containerId=20101&pageType=1001&appBusinessId=102")
            })
            it?.let { bean ->
                bean.my?.forEach {
                    // A null or empty server title becomes an empty label.
                    val title = if (it.title.isNullOrEmpty()) {
                        ""
                    } else {
                        it.title
                    }
                    // Server tiles pass -1 as the resource id and take their icon from
                    // androidIcon. A tap opens scheme through ConsultRouter only when type is 0,
                    // so tiles of any other type appear but do nothing.
                    list.add(MyFunctionEntity(-1, title, 0, it.androidIcon) {
                        if (it.type == 0) {
                            ConsultRouter.getInstance().openUrl(context, it.scheme)
                        }
                    })
                }

            }
        }
        // The column count is set to 4 again on every rebuild.
        requireView().findViewById<PullGridView>(R.id.pullGridFunnView)!!.setNumColumns(4)
        myFunctionAdapter.setItems(list)
        // 其它功能
        buildOtherButton(it)
    }

    /**
     * 重新构建其它功能
     */
    private fun buildOtherButton(it: UserFunctionBean?) {
        // The list is rebuilt from scratch in this order: settings, cache clearing and feedback
        // always; then an identity tile when displaySwitch is off; then share; then one tile per
        // bean.other entry, using that entry's icon field.
        val list = ArrayList<MyFunctionEntity>()
        // 设置
        list.add(MyFunctionEntity(R.drawable.icon_seting, "设置", 0) {
            ActivityRouter.getInstance().startActivity(SettingActivity::class.java, false, activity)
        })

        // 清理缓存
        list.add(MyFunctionEntity(R.drawable.icon_clear, "清理缓存", 0) {
            // Clearing uses the size text from the last cache scan (txtCacheSize) and the
            // fragment's disposables. It then also clears the WebView cache, disk files included.
            ClearUtils().clear(activity, disposables, ClearCacheDialog(context), txtCacheSize)
            WebView(requireContext()).clearCache(true)
            // The ad picture and ad video directories are deleted through deleteFile. Any
            // Throwable raised there is caught and dropped, so the tile action still finishes.
            try {
                deleteFile(AdvConfig.advPicDir)
                deleteFile(AdvConfig.advVideoDir)
            } catch (e: Throwable) {
            }
        })
        // 意见反馈
        list.add(MyFunctionEntity(R.drawable.icon_yj, "意见反馈", 0) {
            ActivityRouter.getInstance().startActivity(FeedBackActivity::class.java, false, activity)
        })
        val config = CurrentData.remoteConfig().get()
        if (!config.displaySwitch) {
            // authorizedType -1 offers the counselor check-in tile, whose tap asks for the
            // application status. 0 offers switching to counselor, and any other value offers
            // switching to listener; for example, type 2 gets the listener label.
            if (CurrentData.getAuthorizedType() == -1) {
                // 资质认证
                list.add(MyFunctionEntity(R.drawable.icon_rz, "咨询师入驻", 0) {
                    mViewModel?.checkApplyStatus()
                })
            } else {// 切换身份
                val name = if (CurrentData.getAuthorizedType() == 0) "切换为咨询师" else "切换为倾听者"
                list.add(MyFunctionEntity(R.drawable.icon_sf, name, 0) {
                    ActivityRouter.getInstance().startActivity(ChangeConsultantActivity::class.java, false, activity)
                })
            }
        }
        // 分享
        list.add(MyFunctionEntity(R.drawable.icon_share, "分享APP", 0) {
            mViewModel?.shareApp()
        })
        it?.let { bean ->
            bean.other?.forEach {

                // The same rules as the first grid apply: an empty title becomes an empty label,
                // and only type 0 opens the scheme.
                val title = if (it.title.isNullOrEmpty()) {
                    ""
                } else {
                    it.title
                }
                list.add(MyFunctionEntity(-1, title, 0, it.icon) {
                    if (it.type == 0) {
                        ConsultRouter.getInstance().openUrl(context, it.scheme)
                    }
                })
            }
        }

        requireView().findViewById<PullGridView>(R.id.pullGridOuthFunnView)!!.setNumColumns(4)
        otherFunctionAdapter.setItems(list)
    }


    /**
     * 设置相关数量
     */
    private fun setRelatedNum(it: SettingNumberBean) {
        // Each counter passes through CountFormatter before it is displayed.
        requireView().findViewById<TextView>(R.id.tv_dynamic)!!.text = CountFormatter.format(it.dynamicNumber)
        requireView().findViewById<TextView>(R.id.tv_follow)!!.text = CountFormatter.format(it.followNumber)
        requireView().findViewById<TextView>(R.id.tv_collect)!!.text = CountFormatter.format(it.collectionNumber)
        requireView().findViewById<TextView>(R.id.tv_history)!!.text = CountFormatter.format(it.historyNumber)
        // The coupon count is stored before getUserFunction runs, so the grid rebuild triggered by
        // that call shows the new value. Example: couponCount 3 replaces the initial -1, and the
        // next first-grid build shows 3 on the coupon tile.
        if (mCouponNum != it.couponCount) {
            mCouponNum = it.couponCount
        }
        mViewModel?.getUserFunction()
    }

    //优惠券信息
    private var mCouponNum = -1

    /**
     * 显示分享弹窗
     */
    private fun showShareDialog(list: List<ShareInfoBean>) {
        // The platform list comes from universityFeedNormalBean's shareInfo, which is emitted
        // after the share tile calls shareApp.
        val dialog = SharePlatformDialog(context, activity, R.style.DialogBottom, list, "1", "分享APP", "", "")
        dialog.show()
    }

    private fun deleteFile(path: String) {
        // path is resolved under the directory the player FileUtils helper returns for this
        // context, and that whole tree is deleted. Whether the file exists is logged before and
        // after the delete.
        val filee = com.aliyun.player.alivcplayerexpand.util.FileUtils.getDir(context)
        var file = File(filee + "/" + path)
        Log.d("mylog", "file is " + file.exists() + "--- " + file.absolutePath)
        com.aliyun.player.alivcplayerexpand.util.FileUtils.deleteDirectory(file)
        HealthLog.error("mylog", "file is " + file.exists() + "--- " + file.absolutePath)
    }

    private var reviewFailDialog: ReviewFailDialog? = null

    // 显示审核失败弹窗
    private fun showReviewFailDialog() {
        // The dialog is built once and then reused. The rejection summary is read from
        // applyStatusParser only at that first build, so later shows repeat the first text. The
        // dialog's action reopens the check-in form.
        if (reviewFailDialog == null) {
            reviewFailDialog =
                ReviewFailDialog(requireActivity(), "很遗憾，您提交的咨询师入驻资料未审核通过，原因如下：", mViewModel?.applyStatusParser?.value?.summary, null)
            reviewFailDialog?.setOnActionListener {
                ActivityRouter.getInstance().startActivity(CounselorCheckInActivity::class.java, false, activity)
            }
            reviewFailDialog?.show()
        } else {
            reviewFailDialog?.show()
        }
    }

    private var reviewingDialog: ReviewingDialog? = null

    // 显示审核中弹窗
    private fun showReviewingDialog() {
        // The same reuse rule applies here: submitAudit is captured only when the dialog is first
        // built.
        if (reviewingDialog == null) {
            reviewingDialog = ReviewingDialog(requireActivity(), mViewModel?.applyStatusParser?.value?.submitAudit)
            reviewingDialog?.show()
        } else {
            reviewingDialog?.show()
        }
    }

    private var commitReviewDialog: CommitReviewDialog? = null

    // 显示审核提交弹窗
    private fun showCommitReviewDialog() {
        // Built once with a fixed success message and shown again on each later call.
        if (commitReviewDialog == null) {
            commitReviewDialog = CommitReviewDialog(requireActivity(), "申请成功")
            commitReviewDialog?.show()
        } else {
            commitReviewDialog?.show()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        // Only type 10027 is handled; it reloads user info and shows the submission dialog. Other
        // types are ignored.
        when (eventBusBean.type) {
            10027 -> {
                mViewModel?.getUserInfo()
                showCommitReviewDialog()
            }
        }
    }

    fun doOnTabClick() {
        // Does the same reload as onResume but does not redraw the header. Nothing is fetched for
        // guests.
        if (CurrentData.getDataStore().isLoggedIn()) {
            mViewModel?.getUserInfo()
            mViewModel?.getUserRelatedNum()
        }
    }

    /**
     * 登录来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSate1(eventBusBean: LoginStateEvent) {
        // Only the second grid is rebuilt, from the last function list or from null, because its
        // identity tile depends on the authorized type that a login change can alter. State 1 also
        // redraws the header.
        mViewModel?.userFunctionBean?.value.apply {
            buildOtherButton(this)
        }
        if (eventBusBean.state == 1) {
            refreshUserInfo()
        }

    }

    override fun onResume() {
        super.onResume()
        // The header is first redrawn from stored data. Fresh member info and counters are then
        // requested for logged-in users, and their observers update the store and the counters.
        refreshUserInfo()
        if (CurrentData.getDataStore().isLoggedIn()) {
            mViewModel?.getUserInfo()
            mViewModel?.getUserRelatedNum()
        }
    }

    override fun onRequestData(refresh: Boolean) {
        // Every data request rescans the cache, so the clear-cache tile works from a current size.
        calculateCacheSize()
    }

    private fun clickShowDebug() {
        // Taps 1 to 5 only count; the sixth resets the counter to 0 and continues. Where
        // DeviceUtils.isUnsupported() is true, the local config screen opens at once. Otherwise a
        // time-based code is asked for first.
        requireView().findViewById<View>(R.id.view_debug)!!.setOnClickListener {
            clickCount++
            if (clickCount == 6) {
                clickCount = 0
                if (DeviceUtils.isUnsupported()) {
                    activity?.startActivity(Intent(activity, LocalConfigActivity::class.java))
                } else {
                    val editText = EditText(activity)
                    AlertDialog.Builder(mActivity)
                        .setTitle("输入动态验证码")
                        .setIcon(R.drawable.ic_warning_black_24dp)
                        .setView(editText)
                        .setPositiveButton("确定") { _, _ ->
                            val inputCode = editText.text.toString()
                            // The code uses a 30-second step and a clock correction built from the
                            // application context. The input must match the current step's code
                            // exactly; otherwise a toast is shown and nothing opens.
                            val otp =
                                TimeBasedOtp(ClockCorrection(mActivity.applicationContext), TimeStep(30L), "YOUR_OTP_SECRET")
                            if (inputCode == otp.generateNow()) {
                                val intent = Intent(activity, LocalConfigActivity::class.java)
                                mActivity.startActivity(intent)
                            } else {
                                UIToast.show(activity, "输入暗号")
                            }
                        }
                        .setCancelable(false)
                        .setNegativeButton("取消", null)
                        .create()
                        .show()
                }
            }
        }
    }

    /**
     * The formatted size from the latest cache scan, handed to ClearUtils by the clear-cache tile.
     */
    private var txtCacheSize = ""

    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo() {
        // Logged-in users get their name and avatar from the stored member. Guests get the login
        // prompt, zeroed counters and the default avatar. For logged-in users, the counters are
        // set only by setRelatedNum.
        if (CurrentData.getDataStore().isLoggedIn()) {
            requireView().findViewById<TextView>(R.id.txt_name)!!.text = CurrentData.getDataStore().member.nickName
            requireView().findViewById<SimpleDraweeView>(R.id.iv_head)!!.setImageURI(CurrentData.getDataStore().member.avatar?.m)
        } else {
            requireView().findViewById<TextView>(R.id.txt_name)!!.text = "点击登录"
            requireView().findViewById<TextView>(R.id.tv_dynamic)!!.text = "0"
            requireView().findViewById<TextView>(R.id.tv_follow)!!.text = "0"
            requireView().findViewById<TextView>(R.id.tv_collect)!!.text = "0"
            requireView().findViewById<TextView>(R.id.tv_history)!!.text = "0"
            requireView().findViewById<SimpleDraweeView>(R.id.iv_head)!!.setActualImageResource(R.drawable.icon_user_img)
        }

    }

    /**
     * 扫描缓存大小
     */
    private fun calculateCacheSize() {
        // The walk runs on ThreadOffice's default executor and skips directories. Each file emits
        // the running total, and the main-thread subscriber overwrites txtCacheSize, so the last
        // emission wins. Example: files of 1000 and 2048 bytes emit the formatted sizes of 1000
        // and then 3048 bytes, leaving the latter. With no files nothing is emitted and the old
        // text stays; errors go to ScanErrorPrinter.
        cacheSize = 0L
        disposables.add(
            Observable.fromIterable(FileTreeWalker().walk(activity?.externalCacheDir))
                .subscribeOn(Schedulers.from(ThreadOffice.getDefault()))
                .filter(NonDirectoryFilter)
                .map<String> {
                    cacheSize += it.length()
                    val sizeBean = Formatter.formatFileSize(cacheSize)
                    "${sizeBean.value}${sizeBean.units}"
                }
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    txtCacheSize = it
                }, ScanErrorPrinter)
        )
    }

    override fun onClick(v: View) {
        // Every header click needs a login; when LoginGuard returns false, the handler ends here.
        if (!LoginGuard.isLoggedIn(requireActivity(), 0)) {
            return
        }
        when (v.id) {
            R.id.iv_kefu -> {
                val intent = Intent(
                    BaseApplication.mContext,
                    CustomerActivity::class.java
                )
                // The activity is started from the application context, which is not an Activity,
                // so FLAG_ACTIVITY_NEW_TASK is required.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                BaseApplication.mContext.startActivity(intent)
            }
            R.id.iv_head -> {
                // The large picture opens only when avatar.b is non-null and not blank; otherwise
                // the tap does nothing.
                CurrentData.getDataStore().member.avatar?.b.takeUnless(String?::isNullOrBlank)?.let {
                    BigPicActivity.LAUNCHER.start2(mActivity, it, false)
                }
            }
            // Both the edit icon and the VIP icon open the profile editor.
            R.id.iv_edit_head, R.id.iv_vip -> {
                ActivityRouter.getInstance()
                    .startActivity(EditUserInfoActivity::class.java, false, activity)
            }
            R.id.ll_dynamic -> {
                MyDynamicActivity.start(mActivity)
            }
            R.id.ll_follow -> {// 关注
                FollowActivity.start(mActivity)
            }
            R.id.ll_collect -> {
                // Collection and history share one screen, told apart by the argument 0 or 1.
                CollectionOrHistoryActivity.start(mActivity, 0)
            }
            R.id.ll_history -> {// 历史
                CollectionOrHistoryActivity.start(mActivity, 1)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 找到所有当前app的云课堂的视频日志，然后全部上传到服务器
     * */
    private fun findLogAndUpload() {
        // The external "video" files directory is scanned on the IO dispatcher. A missing
        // directory, or one with no regular files, gives a nothing-to-upload toast. Otherwise each
        // file goes to createTaskAndUpload, and the success toast follows once all uploads have
        // been started, not when they finish. HealthLogService is started in every case.
        val logPath = context.getExternalFilesDir("video")
        GlobalScope.launch(Dispatchers.IO) {
            if (logPath == null) {
                withContext(Dispatchers.Main) {
                    UIToast.show(AppContext.ApplicationHolder.getApplication(), "暂时没有需要上传的日志")
                }
            } else {
                if (!logPath.isDirectory) {
                    withContext(Dispatchers.Main) {
                        UIToast.show(AppContext.ApplicationHolder.getApplication(), "暂时没有需要上传的日志")
                    }
                } else {
                    // A new queue is created on each run, and subdirectories are skipped.
                    mQueue = LinkedBlockingDeque()
                    val files = logPath.listFiles()
                    files?.forEach {
                        Log.d("mylog", "file---" + it.name)
                        if (it.isFile) {
                            mQueue!!.add(it)
                        }
                    }

                    if (mQueue!!.size <= 0) {
                        withContext(Dispatchers.Main) {
                            UIToast.show(AppContext.ApplicationHolder.getApplication(), "暂时没有需要上传的日志")
                        }
                    } else {
                        while (true) {
                            var file = mQueue?.poll()
                            if (file == null) {
                                break
                            } else {
                                createTaskAndUpload(file)
                            }
                        }
                        withContext(Dispatchers.Main) {
                            UIToast.show(AppContext.ApplicationHolder.getApplication(), "上传成功")
                        }
                    }
                }
            }
            HealthLogService.start(context)
        }
    }

    /**
     * 根据每个文件生成上传任务并执行上传
     * */
    private fun createTaskAndUpload(
        file: File
    ) {
        // Each file becomes its own upload task, and the response is handled on the main thread.
        val uploadTask = InternalUploadTask("50004", File(file.path))
        disposables.add(
            HttpTool
                .just(null, uploadTask, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultSubscribe<OssBean>(object : Response<OssBean> {
                    // On failure only the message is logged and the file stays on disk, so a later
                    // run picks it up again.
                    override fun onFailure(code: Int, msg: String?) {
                        Log.d("mylog", "msg is " + msg)
                    }

                    override fun onSuccess(bean: OssBean?) {
                        // On success, a single log item recording the returned linkUrl and the
                        // file name is sent as JSON through uploadLog. Only after that is the
                        // local file deleted, and the delete result is merely logged.
                        var logItemList: MutableList<LogItem>? = arrayListOf()
                        logItemList?.add(
                            LogUtils.instance.createLogItem(
                                1001, null,
                                VideoLogService::class.java.simpleName,
                                "createTaskAndUpload", "483", "上传咨询日志-路径是---" + bean?.linkUrl + " -- " + file.name, null, null
                            )
                        )
                        if (mViewModel != null) {
                            logItemList?.let {
                                mViewModel?.uploadLog(Gson().toJson(it))
                            }
                        }
                        val delResult1 = file.delete()// 上传完成以后将文件删除
                        Log.d("mylog", "上传路径是---" + bean?.linkUrl)
                        Log.d("mylog", " delResult1---" + delResult1)
                    }

                    override fun onWillComplete(type: Int) {
                    }

                }), UploadErrorPrinter)
        )
    }
}
