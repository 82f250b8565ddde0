/*
 * Base fragment that ties a view model, EventBus registration, analytics timing and a one-time
 * data load to the fragment lifecycle. In onAttach the subclass may supply its own view model.
 * Otherwise onCreate builds one from the subclass's generic type argument, between the
 * getSelfArguments and initViewModelAction hooks. onCreateView inflates getLayoutId and records
 * the screen size, then onViewCreated subscribes to the view model's UI events and adds it as a
 * lifecycle observer. loadData runs the first time the page is seen in the STARTED state, and
 * onResume and onPause bracket each visit with timestamps that are reported as an analytics event.
 */
package com.zendemex.health.frame.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendemex.base.ControllerProtocol
import com.zendemex.base.manager.ActivityTracker
import com.ixrorel.basic.utils.NetworkUtil
import lib.shared.base.util.LogUtil
import com.zendemex.base.util.PageTimer
import com.ixrorel.basic.bean.DeviceBean
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.umeng.analytics.MobclickAgent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.MyApplication
import com.zendemex.health.framework.vm.IViewModel
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.ParameterizedType
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

abstract class IFragment<VM : IViewModel> : Fragment(), ControllerProtocol {

    /**
     * Assigned either by createViewModel or through setMViewModel. Because it is lateinit, reading
     * it before either has run throws.
     */
    private lateinit var viewModel: VM

    /**
     * Read in onCreate and onDestroy, so it must be set before onCreate for registration to
     * happen.
     */
    private var registerEventBus = false

    private var pScreenHeight = 0

    private var pScreenWidth = 0

    // 是否自行初始化 viewModel
    private var createSelfViewModel = false

    /**
     * The host activity, kept only when it implements ControllerProtocol. Permission checks are
     * forwarded to it.
     */
    private var permissionCallback: ControllerProtocol? = null

    private var alertDialog: AlertDialog? = null

    /**
     * Time of the last click that performClick let through. A value of 0 means none has been let
     * through yet.
     */
    private var lastClickTime = 0L

    /**
     * 为 true 时，页面进入 STARTED 状态会调用一次 [loadData]
     */
    private var firstTimeLoad = true

    /**
     * 在 [onCreate] 中置为 true
     */
    private var viewCreated = false

    private var showToast = true

    private val phonePermission by lazy { "android.permission.CALL_PHONE" }

    open fun getSelfArguments() {

    }

    open fun onPrepare() {

    }

    open fun initViewModelAction() {

    }

    /**
     * 在 [onAttach] 中调用
     */
    open fun createSelfViewModel() {

    }

    private fun createViewModel() {
        // When the subclass supplies the view model itself, the reflection below is skipped.
        if (createSelfViewModel) {
            return
        }

        // Uses the first type argument of the direct superclass, so a subclass Foo :
        // IFragment<FooVM> gets FooVM, scoped to this fragment. If that argument is not a plain
        // class, IViewModel itself is created. If the direct superclass has no type arguments,
        // nothing is assigned and setMViewModel must provide the view model.
        val genericSuperclass = javaClass.genericSuperclass
        if (genericSuperclass is ParameterizedType) {
            val type = genericSuperclass.actualTypeArguments[0]
            val viewClass = (type as? Class<ViewModel>) ?: IViewModel::class.java as Class<ViewModel>

            viewModel = ViewModelProvider(this).get(viewClass) as VM
        }
    }


    /**
     * Takes effect only if called before onCreate, where registration happens.
     */
    fun setRegisterEventBus(event: Boolean){
        this.registerEventBus = event
    }

    /**
     * 初始化用户界面。
     */
    open fun initUi() {

    }

    open fun createView(view: View) {

    }

    abstract fun getLayoutId(): Int

    /**
     * 加载数据
     */
    abstract fun loadData()

    private fun showLoading(title: String) {

    }

    private fun dismissLoading() {

    }

    fun loadDataFinish() {
        firstTimeLoad = false
    }

    /**
     * Setting this to true again makes the next onResume call loadData once more.
     */
    fun setFirstTimeLoad(firstLoad: Boolean) {
        firstTimeLoad = firstLoad
    }

    fun setFirstTimeLoadData(value: Boolean) {
        firstTimeLoad = value
    }

    fun getMAlertDialog(): AlertDialog? {
        return alertDialog
    }

    fun setMAlertDialog(dialog: AlertDialog?) {
        alertDialog = dialog
    }

    fun getMPhonePermission(): String = phonePermission

    /**
     * 权限检查，交由宿主处理
     */

    override fun checkPermission(vararg permissions: String?): Boolean {
        // Without a ControllerProtocol host, every check reports false.
        return permissionCallback?.run {
            checkPermission(*permissions)
        } ?: false
    }

    override fun checkPermission(permission: String?, doIt: Boolean): Boolean {
        return permissionCallback?.run {
            checkPermission(permission, doIt)
        } ?: false
    }

    open fun onFirstFrameStart(){}
    open fun onVideoStop(){}
    open fun onNetUnConnected(){}
    open fun onReNetConnected(){}
    open fun onCompletion(){}

    /**
     * The default back action closes the whole host activity, not just this fragment.
     */
    open fun onBackClick(view: View){
        activity?.finish()
    }

    open fun changeTrackSuccess(){}

    open fun changeTrackFail(){}

    open fun onMessageSuccess(){}

    open fun onMessageFailure(){}

    /**
     * Must run after the view exists. The observers are bound to viewLifecycleOwner, so they are
     * dropped with the view and re-added when it is recreated.
     */
    @SuppressLint("CheckResult")
    private fun registerUiEvent() {
        // 处理字符串类的事件
        viewModel.getUiEvent().getShowLoadingEvent().observe(viewLifecycleOwner, Observer(::showLoading))

        // 处理无参数的事件
        viewModel.getUiEvent().getDismissLoadingEvent().observe(viewLifecycleOwner, Observer { dismissLoading() })

        // 处理提示类的事件
        viewModel.getUiEvent().getToastEvent().observe(viewLifecycleOwner, Observer { if (showToast) UIToast.show(context, it) })

        // 处理消息结果：成功或失败
        viewModel.getUiEvent().getMessageResultEvent().observe(viewLifecycleOwner, Observer {
            // A true message result calls onMessageSuccess, and false calls onMessageFailure.
            if (it) {
                onMessageSuccess()
            } else {
                onMessageFailure()
            }
        })
    }


    /*
     * 布局属性的 Getter 和 Setter 方法
     */

    fun setPScreenHeight(pScreenHeight: Int) {
        this.pScreenHeight = pScreenHeight
    }

    fun setPScreenWidth(pScreenWidth: Int) {
        this.pScreenWidth = pScreenWidth
    }

    fun getViewModel() = viewModel

    fun getPScreenHeight() = pScreenHeight

    fun getPScreenWidth() = pScreenWidth

    fun getViewCreated() = viewCreated

    fun getShowToast() = showToast

    fun setShowToast(value: Boolean) {
        showToast = value
    }

    fun isCreateSelfViewModel() = createSelfViewModel

    fun getMViewModel() = viewModel

    fun setViewCreated(value: Boolean) {
        viewCreated = value
    }

    fun setCreateSelfViewModel(created: Boolean) {
        createSelfViewModel = created
    }

    fun setMViewModel(vm: VM) {
        viewModel = vm
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host is captured before onCreate, so permission checks work from the first hooks on.
        if (context is ControllerProtocol) {
            permissionCallback = context
        }
        // Runs before onCreate, which lets the subclass set createSelfViewModel and assign its own
        // view model before createViewModel checks the flag.
        createSelfViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("somao--", "  当前FRG " + javaClass.simpleName)
        LogUtil.e("mylog", "${javaClass.simpleName} -- onCreate")
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (registerEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        viewCreated = true
        getSelfArguments()
        // The view model must exist before initViewModelAction, the first hook that may use it.
        // getSelfArguments runs earlier, so arguments are read before either.
        createViewModel()
        initViewModelAction()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d("mylog", "${javaClass.simpleName} -- onCreateView")
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false).also {
            createView(it)
            initDisplay()
        }
    }

    // 两次点击间隔超过 500 毫秒才执行
    fun performClick(clickTime : Long, block : ()->Unit){
        // The first call always runs. For example, calls at 1000, 1400 and 1501 run, are skipped
        // and run. A skipped call does not move lastClickTime, and a gap of exactly 500 is also
        // skipped.
        if (lastClickTime == 0L){
            lastClickTime = clickTime
            block()
        }else{
            if ((clickTime - lastClickTime) > 500){
                lastClickTime = clickTime
                block()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog the page still shows is closed before the page is destroyed.
        alertDialog?.run {
            if (isShowing) dismiss()
        }
        if (registerEventBus) EventBus.getDefault().unregister(this)
        ActivityTracker.getInstance().removePageRef(this.javaClass.name)
    }

    /**
     * The entry timestamp is set in onResume and cleared once onPause has reported it. A pause
     * without a preceding resume therefore sends an empty into_time.
     */
    private var intoTime: String = ""

    @SuppressLint("SimpleDateFormat")
    override fun onPause() {
        super.onPause()
        PageTimer.onPageEnd(this.activity)
        // Entry and exit times share this pattern, so both fields of the event have the same form.
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
        val date = Calendar.getInstance().time
        val exitTime: String = format.format(date.time)

        val params = HashMap<String, Any>()
        val pageName: String = this.javaClass.simpleName
        params["page_name"] = pageName

        val userId: String = CurrentData.user().uId
        params["user_id"] = userId

        val deviceId: String = DeviceBean.getInstance().deviceId
        params["device_id"] = deviceId

        params["into_time"] = intoTime

        params["exit_time"] = exitTime

        // Sends one analytics event per visit, with page, user, device, entry and exit time.
        MobclickAgent.onEventObject(activity, "ymll", params)
        intoTime = ""
    }

    @SuppressLint("SimpleDateFormat")
    override fun onResume() {
        super.onResume()
        // During onResume the fragment's lifecycle still reports STARTED, so this is where the
        // first loadData normally fires.
        loadDataWhenStarted()
        PageTimer.onPageStart(this.activity)
        val format = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
        val date = Calendar.getInstance().time
        intoTime = format.format(date.time)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        registerUiEvent()
        // Loads only if the lifecycle is exactly STARTED at this point. Otherwise the call in
        // onResume handles it.
        loadDataWhenStarted()
        // The view model follows the fragment's own lifecycle, not the view's lifecycle.
        lifecycle.addObserver(viewModel)
    }

    fun isFirstTimeLoadData() = firstTimeLoad

    fun isNetWorkConnected(): Boolean {
        // 检查网络是否连通
        return NetworkUtil.getNetworkType(MyApplication.getInstance()) != 0
    }

    private fun initDisplay() {
        val dm = DisplayMetrics()
        // Without an activity, the metrics keep their zero defaults, so both sizes become 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        pScreenWidth = dm.widthPixels
        pScreenHeight = dm.heightPixels
    }

    fun isRegisterEventBus() = registerEventBus

    private fun loadDataWhenStarted() {
        // The state must be exactly STARTED, not RESUMED. Clearing firstTimeLoad afterwards limits
        // loadData to one run until setFirstTimeLoad(true) re-arms it.
        if (lifecycle.currentState == Lifecycle.State.STARTED && firstTimeLoad) {
            loadData()
            firstTimeLoad = false
        }
    }

}
