/*
 * Builds the "me" page: avatar and name header, an invite code with a copy button, a list of
 * function entries, and an application-status icon whose tap opens a dialog or the resume screen.
 * `onResume` and the EventBus handler ask `UserCenterViewModel` for profile and apply status, and
 * the observers in `initViewModelAction` push each result into the views. The apply-status
 * observer also saves a `SpWaitInterviewBean` as JSON under "wait_interview", which
 * `showWaitInterviewDialog` reads back later. Dialogs are built on first use and reused after
 * that. `findLogAndUpload` drains the files of the external "video" directory into uploads, and
 * each file is deleted once its upload succeeds.
 */
package com.zendemex.ws.ui.me

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.dialog.CommitReviewDialog
import app.dialog.ReviewFailDialog
import app.dialog.ReviewingDialog
import app.dialog.WaitInterviewDialog
import app.login.LoginGuard
import app.util2.FrescoImageUtils
import app.util2.LogUtils
import app.util2.TimeUtil
import com.ixrorel.basic.cache.UserDefaults
import com.ixrorel.basic.gson.GsonUtil
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.http.internal.InternalUploadTask
import com.ixrorel.basic.http.internal.ResultSubscribe
import com.ixrorel.basic.http.oss.OssBean
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.recycler.OnItemClickListener
import com.ixrorel.basic.view.UIToast
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendemex.base.BaseFragment
import com.zendemex.base.view.Button
import com.zendemex.base.view.PullListView
import com.zendemex.health.R
import com.zendemex.health.bean.EventBusBean
import com.zendemex.health.bean.EventBusTypes
import com.zendemex.health.bean.SpWaitInterviewBean
import com.zendemex.health.service.HealthLogService
import com.zendemex.health.service.VideoLogService
import com.zendemex.health.ui.me.ChangeConsultantActivity
import com.zendemex.health.ui.me.SettingActivity
import com.zendemex.health.ui.me.vm.UserCenterViewModel
import com.zendemex.ws.bean.MyFuncationEntity
import com.zendemex.health.ui.applyconsult.MyResumeActivity
import app.health.router.ActivityRouter
import com.zendemex.ws.adapter.MeFuncationAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.Calendar
import java.util.concurrent.LinkedBlockingDeque

class MeFragment : BaseFragment() {

    /**
     * Set in `onCreate` before `super.onCreate`, ahead of the observers, listeners and dialogs
     * that read it.
     */
    private lateinit var mViewModel: UserCenterViewModel
    /**
     * The cached dialogs read their content arguments only when first built; later shows reuse the
     * same instance.
     */
    private var reviewFailDialog: ReviewFailDialog? = null
    private var reviewingDialog: ReviewingDialog? = null
    private var commitReviewDialog: CommitReviewDialog? = null
    private var mWaitInterviewDialog: WaitInterviewDialog? = null
    /**
     * Holds the regular files found by the latest scan in `findLogAndUpload`; each scan replaces
     * it with a new deque.
     */
    private var mQueue: LinkedBlockingDeque<File>? = null

    /**
     * Runs on the IO dispatcher in `GlobalScope`, so it is not tied to this fragment's lifecycle.
     * It checks the "video" directory, queues its regular files and starts one upload per file. It
     * then starts `HealthLogService` whichever branch was taken.
     */
    private fun findLogAndUpload() {
        // `getExternalFilesDir` returns null when shared storage is unavailable, which the first
        // branch handles.
        val logPath = context.getExternalFilesDir("video")
        GlobalScope.launch(Dispatchers.IO) {
            if (logPath == null) {
                withContext(Dispatchers.Main) {
                }
            } else if (!logPath.isDirectory) {
                withContext(Dispatchers.Main) {
                }
            } else {
                mQueue = LinkedBlockingDeque<File>()
                val files = logPath.listFiles()
                files?.let {
                    for (file in it) {
                        Log.d("mylog", "file---" + file.getName())
                        // Subdirectories are skipped; only plain files are queued for upload.
                        if (file.isFile) {
                            mQueue!!.add(file)
                        }
                    }
                }
                if (mQueue!!.size <= 0) {
                    withContext(Dispatchers.Main) {
                    }
                } else {
                    // `poll` returns null once the deque is empty, and the elvis `break` ends the
                    // loop. Each `createTaskAndUpload` only subscribes to an upload, so the loop
                    // does not wait for any upload to finish.
                    while (true) {
                        val file = mQueue?.poll() ?: break
                        createTaskAndUpload(file)
                    }
                    withContext(Dispatchers.Main) {
                    }
                }
            }
            // Reached after every branch, including a missing directory or an empty one.
            HealthLogService.start(context)
        }
    }

    private fun showCommitReviewDialog() {

        // Built once with the fixed success text, then shown again on later calls.
        if (commitReviewDialog == null) {
            commitReviewDialog = CommitReviewDialog(requireActivity(), "申请成功")
            commitReviewDialog?.show()
        } else {
            commitReviewDialog?.show()
        }
    }

    /**
     * 显示面试失败信息
     */
    private var mInterviewFailDialog: ReviewFailDialog? = null

    /**
     * Used for a rejection at apply step 3. The "确认" label is passed in and no action listener is
     * set, so the dialog only informs.
     */
    private fun showInterviewFailDialog() {
        if (mInterviewFailDialog == null) {
            mInterviewFailDialog = ReviewFailDialog(
                requireActivity(),
                mViewModel.applyStatusParser.value?.submitAudit,
                mViewModel.applyStatusParser.value?.summary,
                "确认"
            )
            mInterviewFailDialog?.show()
        } else {
            mInterviewFailDialog?.show()
        }
    }

    /**
     * Used for a rejection before step 3. The null label goes with an action listener that opens
     * `MyResumeActivity` so the resume can be edited and resubmitted.
     */
    private fun showReviewFailDialog() {
        if (reviewFailDialog == null) {
            reviewFailDialog = ReviewFailDialog(
                requireActivity(),
                mViewModel.applyStatusParser.value?.submitAudit,
                mViewModel.applyStatusParser.value?.summary,
                null
            )
            reviewFailDialog?.setOnActionListener {
                MyResumeActivity.start(requireActivity())
            }
            reviewFailDialog?.show()
        } else {
            reviewFailDialog?.show()
        }
    }

    /**
     * Shown for status 1 at step 2 or 3 when the last update is less than 30 days old.
     */
    private fun showReviewingDialog() {
        if (reviewingDialog == null) {
            reviewingDialog =
                ReviewingDialog(requireActivity(), mViewModel.applyStatusParser.value?.submitAudit)
            reviewingDialog?.show()
        } else {
            reviewingDialog?.show()
        }
    }

    /**
     * Reads the JSON that the apply-status observer stores. An empty value or the literal text
     * "null" counts as nothing stored, and then no dialog appears.
     */
    private fun showWaitInterviewDialog() {
        var storedStatus = UserDefaults.getInstance().getValue("wait_interview", "")
        val waitInterview: SpWaitInterviewBean? = if (storedStatus.isNullOrEmpty() || storedStatus == "null") {
            null
        } else {
            val type = object : TypeToken<SpWaitInterviewBean>() {}.type
            GsonUtil.createGson().fromJson(storedStatus, type)
        }
        waitInterview?.let {
            // Step 3 with status 1 returns early without a dialog. For example, a stored bean
            // {status 1, applyStep 3} shows nothing, while {status 3, applyStep 2} shows the
            // dialog.
            if (it.applyStep == 3 && it.status == 1) {
                return
            }
            // Null tips or code from the server fall back to these built-in defaults.
            var tips = it.wxTips ?: "咨询师您好，请完善您的专业信息，添加示例咨询师助理微信#，等待入驻面试通过后可开通时间服务功能。"
            var code = it.wxCode ?: "demo_assistant"

            if (mWaitInterviewDialog == null) {
                mWaitInterviewDialog =
                    WaitInterviewDialog(
                        requireActivity(),
                        tips,
                        code
                    )
                mWaitInterviewDialog?.show()
            } else {
                mWaitInterviewDialog?.show()
            }
        }
    }

    /**
     * Overwritten in `initView` from the "roletype" preference, whose default there is 0. Only 1
     * shows the status icon and the "我的服务" entry.
     */
    private var roleType = 1

    override fun initLayout(): Int {
        return R.layout.dr_fragment_me
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProvider(this).get(UserCenterViewModel::class.java)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Role 2 loads listener-doctor info and any other role loads doctor info; both paths then
        // refresh the apply status. A logged-out user sees the placeholder avatar and the "点击登录"
        // prompt instead.
        if (LoginGuard.isLoggedIn(requireActivity())) {
            if (UserDefaults.getInstance().getValue("roletype", 0) == 2) {
                mViewModel.getListenerDoctorInfo()
            } else {
                mViewModel.getDrInfo()
            }
            mViewModel.checkApplyStatus()
        } else {
            requireView().findViewById<SimpleDraweeView>(R.id.sv_head).setImageURI("http://wwww.png")
            requireView().findViewById<AppCompatTextView>(R.id.tv_name).text = "点击登录"
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onSetListener(v: View) {
        super.onSetListener(v)

        // Copies whatever `tv_referrer` currently shows, which is the invite code set by the
        // consult-info observer.
        requireView().findViewById<Button>(R.id.btn_copy).setOnClickListener {
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(
                ClipData.newPlainText(
                    "Label",
                    requireView().findViewById<AppCompatTextView>(R.id.tv_referrer).text.toString()
                )
            )
            UIToast.show(context, "复制成功")
        }

        // The Boolean result is discarded, so only the side effects of `LoginGuard.isLoggedIn`
        // with argument 0 matter here.
        requireView()
            .findViewById<AppCompatTextView>(R.id.tv_name)
            .setOnClickListener { view ->
                LoginGuard.isLoggedIn(requireActivity(), 0)
            }
    }

    /**
     * Delivered on the main thread because views and dialogs are touched. Only `commit_my_resume`
     * is handled. It repeats the refresh that `onResume` does and then shows the submission
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSuccess(eventBusBean: EventBusBean) {
        when (eventBusBean.type) {
            EventBusTypes.commit_my_resume -> {
                mViewModel.checkApplyStatus()
                if (UserDefaults.getInstance().getValue("roletype", 0) == 2) {
                    mViewModel.getListenerDoctorInfo()
                } else {
                    mViewModel.getDrInfo()
                }
                showCommitReviewDialog()
            }
        }
    }

    /**
     * Loaded once and shared, so the `cancel` in the status observer stops the same instance that
     * `startAnimation` started.
     */
    private val animation: Animation by lazy {
        AnimationUtils.loadAnimation(
            requireActivity(),
            R.anim.scale
        )
    }

    override fun initViewModelAction() {
        // A null bean means no profile, and the header falls back to the logged-out placeholder
        // and text.
        mViewModel.drInfoBean.observe(this, Observer {
            if (it == null) {
                requireView().findViewById<SimpleDraweeView>(R.id.sv_head)
                    .setImageURI("http://wwww.png")
                requireView().findViewById<AppCompatTextView>(R.id.tv_name).text = "点击登录"
            } else {
                requireView().findViewById<SimpleDraweeView>(R.id.sv_head)
                    .also { header ->
                        FrescoImageUtils.setImage(header, it.covers, R.drawable.icon_user_img)
                    }
                requireView().findViewById<AppCompatTextView>(R.id.tv_name).text = it.nickName
            }
        })

        // Same header handling as `drInfoBean`, plus the invite code. The two conditions below are
        // exact opposites, so each emission either shows or hides both the code and its copy
        // button.
        mViewModel.drConsultInfoBean.observe(this, Observer {
            if (it == null) {
                requireView().findViewById<SimpleDraweeView>(R.id.sv_head)
                    .setImageURI("http://wwww.png")
                requireView().findViewById<AppCompatTextView>(R.id.tv_name).text = "点击登录"
            } else {
                it.let { info ->
                    requireView().findViewById<SimpleDraweeView>(R.id.sv_head)
                        .also { header ->
                            FrescoImageUtils.setImage(header, info.covers, R.drawable.icon_user_img)
                        }
                    requireView().findViewById<AppCompatTextView>(R.id.tv_name).text = info.nickName
                    // The literal text "null" is treated like a missing code.
                    if (!info.inviteCode.isNullOrEmpty() && info.inviteCode != "null") {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_referrer).visibility =
                            View.VISIBLE
                        requireView().findViewById<Button>(R.id.btn_copy).visibility = View.VISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.tv_referrer).text =
                            info.inviteCode
                    }
                    if (info.inviteCode.isNullOrEmpty() || info.inviteCode == "null") {
                        requireView().findViewById<AppCompatTextView>(R.id.tv_referrer).visibility =
                            View.GONE
                        requireView().findViewById<Button>(R.id.btn_copy).visibility = View.GONE
                    }
                }
            }

        })

        // Each emission saves the status for `showWaitInterviewDialog` and replaces the icon's
        // click listener. The new listener captures this emission's `status`, `applyStep` and
        // `updateTime`.
        mViewModel.applyStatusParser.observe(this, Observer { applyStatus ->
            if (roleType == 1) {
                requireView().findViewById<AppCompatImageView>(R.id.iv_complete_info).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.iv_complete_info).visibility =
                    View.GONE
            }
            applyStatus?.apply {
                val bean = SpWaitInterviewBean(status, applyStep, wx, wxTips)
                UserDefaults.getInstance().setValue("wait_interview", Gson().toJson(bean))
                // The icon pulses only at step 1 with status 1; any other combination cancels the
                // animation.
                if (applyStep == 1 && status == 1) {
                    requireView().findViewById<AppCompatImageView>(R.id.iv_complete_info)
                        .startAnimation(animation)
                } else {
                    animation.cancel()
                }
                requireView().findViewById<AppCompatImageView>(R.id.iv_complete_info)
                    .setOnClickListener {
                        // Status -1 is rejected, 0 is under review, 1 is to be submitted and 3 is
                        // waiting for an interview. Any other value does nothing on tap.
                        when (status) {
                            -1 -> { //拒绝
                                if (applyStep == 3) {
                                    showInterviewFailDialog()
                                } else {
                                    showReviewFailDialog()
                                }
                            }
                            0 -> { //待审核状态 显示审核页面
                                showCommitReviewDialog()
                            }
                            1 -> { //待提交状态
                                val calendar = Calendar.getInstance()
                                val millis = calendar.timeInMillis
                                // For steps 2 and 3, an `updateTime` of 0 opens the resume.
                                // Otherwise the day count from `TimeUtil.getDaysBetween` decides:
                                // 40 days opens the resume again, and 10 days shows the reviewing
                                // dialog. Steps other than 2 and 3 always open the resume.
                                if (applyStep == 2 || applyStep == 3) {
                                    if (updateTime == 0L) {
                                        MyResumeActivity.start(requireActivity())
                                    } else {
                                        var days = TimeUtil.getDaysBetween(updateTime, millis)
                                        if (days >= 30) {
                                            //待提交
                                            MyResumeActivity.start(requireActivity())
                                        } else {
                                            //待面试
                                            showReviewingDialog()
                                        }
                                    }
                                } else {
                                    MyResumeActivity.start(requireActivity())
                                }
                            }
                            3 -> { //等待面试状态
                                showWaitInterviewDialog()
                            }
                            else -> {
                            }
                        }
                    }
            }
        })
    }

    /**
     * Created in `initView`; its rows follow the order of `myfuns`.
     */
    private lateinit var myFuncationAdapter: MeFuncationAdapter

    /**
     * Click positions index straight into this list, so it must stay in the same order as the
     * adapter data.
     */
    private val myfuns = ArrayList<MyFuncationEntity>()
    /**
     * Registers for EventBus before the list is built and reads the role once. Because "我的服务" is
     * added only for role 1, every later entry's position depends on the role.
     */
    override fun initView(v: View) {
        EventBus.getDefault().register(this)
        roleType = UserDefaults.getInstance().getValue("roletype", 0)
        myFuncationAdapter = MeFuncationAdapter(context)
        requireView().findViewById<PullListView>(R.id.pull_list).adapter = myFuncationAdapter

        if (roleType == 1) {
            myfuns.add(MyFuncationEntity("我的服务",R.drawable.icon_my_service) {
                ActivityRouter.getInstance()
                    .startActivity(MyConsultServiceListActivity::class.java, false, this.activity)
            })
        }

        myfuns.add(MyFuncationEntity("我的个案",R.drawable.iv_mine_case, MyCaseLauncher(this)))
        myfuns.add(MyFuncationEntity("扫一扫",R.drawable.icon_scan_black) {
            // The entry passes an empty block, so a tap only runs the login check.
            isUserLogin { }
        })
        myfuns.add(MyFuncationEntity("切换为用户",R.drawable.icon_change_user) {
            ActivityRouter.getInstance()
                .startActivity(ChangeConsultantActivity::class.java, false, context)
        })
        myfuns.add(MyFuncationEntity("设置",R.drawable.icon_seting) {
            ActivityRouter.getInstance()
                .startActivity(SettingActivity::class.java, false, this.activity)
        })
        myfuns.add(
            MyFuncationEntity("我的钱包",R.drawable.iv_mine_wallet, WalletLauncher(this))
        )
        myFuncationAdapter.setData(myfuns)
        myFuncationAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(group: Int, view: View?, position: Int) {
                // Runs the lambda or launcher stored with the tapped entry.
                myfuns[position].action.invoke()
            }
        })
    }

    /**
     * 登录拦截
     */
    fun isUserLogin(block: () -> Unit): Unit {
        // The block runs only when the login check returns true; otherwise nothing is invoked.
        if (LoginGuard.isLoggedIn(requireActivity(), 0)) {
            block.invoke()
        }
    }

    override fun onRequestData(initial: Boolean) {
    }


    /**
     * Wraps the file in an `InternalUploadTask` and emits on the main thread. The subscription
     * goes into `disposables`. The error consumer is empty, so failures reach only the `Response`
     * callbacks.
     */
    private fun createTaskAndUpload(file: File) {
        val internalUploadTask = InternalUploadTask("50004", File(file.path))
        disposables.add(
            HttpTool.just(null, internalUploadTask, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ResultSubscribe(object : Response<OssBean> {
                    override fun onSuccess(t: OssBean?) {
                        val logItem = LogUtils.instance
                            .createLogItem(
                                1001,
                                null,
                                VideoLogService::class.java.simpleName,
                                "createTaskAndUpload",
                                "483",
                                "上传咨询日志-路径是---${t?.linkUrl} -- ${file.name}",
                                null,
                                null
                            )

                        // The single log item is sent to the view model as a one-element JSON
                        // array recording the uploaded link and file name.
                        mViewModel.uploadLog(Gson().toJson(listOf(logItem)))
                        // The file is deleted only after a successful upload. On failure it stays
                        // in the directory, so a later scan will queue it again.
                        val result = file.delete()
                        Log.d("mylog", "上传路径是---${t?.linkUrl}")
                        Log.d("mylog", " delResult1---${result}")
                    }

                    override fun onWillComplete(index: Int) {}
                    // The failure is only logged; nothing is retried here.
                    override fun onFailure(code: Int, msg: String) {
                        Log.d("mylog", "msg is $msg")
                    }
                }), { })
        )
    }

}
