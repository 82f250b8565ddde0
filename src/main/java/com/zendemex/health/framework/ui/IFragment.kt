/*
 * Base Android fragment that runs a fixed setup order which subclasses fill in by overriding empty
 * hooks. onAttach takes the host as a ControllerProtocol when it is one, then runs initDelegate
 * and createSelfViewModel. onCreate registers with EventBus if asked, runs the init hooks and
 * binds the view model by reflection. onCreateView inflates getLayoutId, and onViewCreated
 * observes the view model's UI events and adds it to the fragment lifecycle. loadData runs once on
 * the first start, each resume and pause pair sends a page-visit event with entry and exit times,
 * and permission and login questions go to the host.
 */
package com.zendemex.health.framework.ui

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.ixrorel.basic.bean.DeviceBean
import com.ixrorel.basic.log.Log
import com.ixrorel.basic.view.UIToast
import com.umeng.analytics.MobclickAgent
import com.zendemex.base.dao.CurrentData
import com.zendemex.health.MyApplication
import com.zendemex.health.framework.vm.IViewModel
import com.zendemex.base.ControllerProtocol
import com.zendemex.base.net.NetworkUtil2
import lib.app.base.task.TaskManager
import app.health.util.HealthLog
import app.health.util.StatsTracker
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.ParameterizedType
import java.text.SimpleDateFormat
import java.util.Calendar

abstract class IFragment<VM : IViewModel> : Fragment(), ControllerProtocol {

    /**
     * Set either by createSelfViewModel in onAttach or by initViewModel in onCreate; reading it
     * before then, or when neither sets it, throws because it is lateinit.
     */
    lateinit var viewModel: VM
    /**
     * Arms tryLoadData: while true, the next check in STARTED runs loadData and sets this to
     * false. setFirstTimeLoad(true) arms it again, and resetFirstLoad cancels a pending load.
     */
    protected var firstLoad: Boolean = true

    /**
     * Checked as each toast event arrives, so a change affects only toasts still to come.
     */
    var showToast = true

    /**
     * Read in onCreate and onDestroy, so it must be set before onCreate to take effect.
     */
    var registerEventBus = false

    /**
     * Filled by updateScreenSize during onCreateView; stays 0 before then.
     */
    var pScreenHeight: Int = 0
    var pScreenWidth: Int = 0

    var created = false

    private var protocol: ControllerProtocol? = null

    abstract fun getLayoutId(): Int

    open fun initDelegate() {}

    open fun initParams() {}

    open fun initUi() {}

    open fun initListener() {}

    /**
     * Reads the fragment's arguments, in onCreate before the view model is made.
     */
    open fun getSelfArguments() {}

    /**
     * Makes the view model itself, in onAttach; set viewCreated so the reflective lookup is
     * skipped.
     */
    open fun createSelfViewModel() {}

    /**
     * Observes the view model, in onCreate once it exists.
     */
    open fun initViewModelAction() {}

    /**
     * Finds and sets up the views of the inflated layout.
     */
    open fun createView(view: View) {}

    abstract fun loadData()

    private fun initViewModel() {

        // viewCreated skips the lookup for subclasses that made their own view model in
        // createSelfViewModel.
        if (viewCreated) return
        // 通过反射拿到ViewModel
        val genericSuperclass = javaClass.genericSuperclass
        // Only the direct superclass is inspected, so class HomeFragment : IFragment<HomeVM>
        // works; a subclass of HomeFragment sees no ParameterizedType here and viewModel is left
        // unset.
        if (genericSuperclass is ParameterizedType) {
            // A type argument that isn't a plain Class falls back to IViewModel; the model comes
            // from ViewModelProvider(this), so it is scoped to this fragment.
            val viewModelClass = genericSuperclass.actualTypeArguments[0] as? Class<VM>
                ?: IViewModel::class.java

            // 绑定
            viewModel = ViewModelProvider(this)[viewModelClass] as VM
        }
    }

    private fun loadDataFinish() {

    }

    private fun onMessage(msg: String) {

    }

    private fun updateScreenSize() {
        val metrics = DisplayMetrics()
        // With no activity the metrics keep their zero defaults, so both sizes become 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)

        pScreenWidth = metrics.widthPixels
        pScreenHeight = metrics.heightPixels
    }

    private fun tryLoadData() {
        // The state must be exactly STARTED, so calls while CREATED or RESUMED do nothing.
        if (lifecycle.currentState == Lifecycle.State.STARTED && firstLoad) {
            loadData()
            // Cleared only after loadData returns, so an exception from loadData leaves the load
            // armed.
            firstLoad = false
        }
    }

    fun requireViewModel(): VM = viewModel

    open fun onFirstVisible() {

    }

    open fun onNetStateChanged() {

    }

    open fun onNetUnConnected() {

    }

    open fun onReNetConnected() {

    }

    /**
     * True whenever NetworkUtil2 reports a type other than 0 for the application context.
     */
    fun isNetWorkConnected(): Boolean =
        NetworkUtil2.getNetworkType(MyApplication.getInstance()) != 0

    fun resetFirstLoad(){
        firstLoad=false
    }

    fun setFirstTimeLoad(status:Boolean){
        firstLoad=status
    }

    open fun onBackClick2(view: View) {
        activity?.finish()
    }

    private var lastClickTime: Long = 0

    /**
     * Block runs on the first call, then only when more than 500 ms have passed since the last
     * accepted call. Taps at 1000, 1300 and 1600 run block at 1000 and 1600; the 1300 tap is
     * dropped and does not move lastClickTime.
     */
    fun performClick(clickTime: Long, block: () -> Unit) {
        if (lastClickTime == 0.toLong()) {
            lastClickTime = clickTime
            block()
        } else if (clickTime - lastClickTime > 500) {
            lastClickTime = clickTime
            block()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement ControllerProtocol, protocol stays null and both
        // checkPermission overloads return false.
        if (context is ControllerProtocol) protocol = context
        // The host is stored before these hooks run, so they can already use checkPermission and
        // isLogin.
        initDelegate()
        createSelfViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("somao--","  当前FRG "+this::class.java.simpleName)
        HealthLog.error("mylog","${this::class.java.simpleName} -- onCreate")
        // The isRegistered check avoids a second registration when this object is already
        // subscribed.
        if (registerEventBus && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        created = true

        // Arguments are read before the view model is bound, and initViewModelAction runs only
        // once viewModel exists.
        initParams()
        getSelfArguments()
        initViewModel()
        initViewModelAction()
        initListener()
    }

    open fun initView(view: View) {

    }

    /**
     * A view of this fragment's layout, for screens that look their views up by id.
     */
    open fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    /**
     * An argument of this fragment (a route's query values arrive as text), or defaultValue when
     * it is absent.
     */
    fun getArgument(key: String, defaultValue: Any): Any = argumentValue(key) ?: defaultValue

    /** The argument under key, else the key's query value in a route URL handed as an argument. */
    private fun argumentValue(key: String): Any? {
        val args = arguments ?: return null
        // A direct argument under key wins over any query value found in a URL.
        args.get(key)?.let { return it }
        for (name in args.keySet()) {
            val url = args.get(name) as? String ?: continue
            if (url.contains("?")) android.net.Uri.parse(url).getQueryParameter(key)?.let { return it }
        }
        return null
    }

    /**
     * An argument of this fragment as the type of defaultValue (text is converted), or
     * defaultValue when it is absent or doesn't convert.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getArg(key: String, defaultValue: T): T {
        val value = argumentValue(key) ?: return defaultValue
        // Conversion follows the runtime type of defaultValue: getArg("id", 0L) turns "7" into 7L
        // and "abc" into 0L. Booleans are true only for "true" ignoring case, so other text gives
        // false, not defaultValue. Other types return the raw value unchecked.
        return when (defaultValue) {
            is Long -> value.toString().toLongOrNull() ?: defaultValue
            is Int -> value.toString().toIntOrNull() ?: defaultValue
            is Double -> value.toString().toDoubleOrNull() ?: defaultValue
            is Boolean -> value.toString().toBoolean()
            is String -> value.toString()
            else -> value
        } as T
    }

    fun <T> getArgumentValue(key: String, defaultValue: T): T = getArg(key, defaultValue)

    var viewCreated = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d("mylog", "${this::class.java.simpleName} -- onCreateView")
        // Inflated without attaching; the container only supplies layout parameters.
        val view = inflater.inflate(getLayoutId(), container, false)
        // Both hooks run before updateScreenSize, so pScreenWidth and pScreenHeight are not yet
        // filled inside them.
        initView(view)
        createView(view)
        updateScreenSize()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HealthLog.error("mylog","${this::class.java.simpleName} -- onViewCreated")
        initUi()
        // Observers are tied to viewLifecycleOwner, so they end with the view and are added again
        // for each new view.
        observeViewModel()

        // The fragment lifecycle is still below STARTED here, so the first load happens in
        // onResume.
        tryLoadData()

        // The view model receives this fragment's lifecycle events, not the view's.
        lifecycle.addObserver(viewModel)
    }

    open fun onPrepare() {}
    open fun onCompletion2() {}
    open fun onFirstFrameStart() {}
    open fun onVideoStop() {}


    private fun observeViewModel() {
        viewModel.uiEvent.messageEvent.observe(viewLifecycleOwner, {
            onMessage(it)
        })
        viewModel.uiEvent.loadFinishEvent.observe(viewLifecycleOwner, {
            loadDataFinish()
        })

        viewModel.uiEvent.toastEvent.observe(viewLifecycleOwner, {
            if (showToast) {
                UIToast.show(context, it)
            }
        })

        // true calls showLoading and false calls dismissLoading; both do nothing unless
        // overridden.
        viewModel.uiEvent.loadingEvent.observe(viewLifecycleOwner, {
            if (it) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
    }

    open fun showLoading() {

    }

    open fun dismissLoading() {

    }

    override fun onDestroy() {
        super.onDestroy()
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog!!.dismiss()
            }
        }
        if (registerEventBus) {
            // Unregisters whenever the flag is set, matching the registration in onCreate.
            EventBus.getDefault().unregister(this)
        }
        // The key is the class's full name, which is the same for every instance of this fragment
        // class.
        TaskManager.getInstance().cancel(this::class.java.name)
    }

    override fun onResume() {
        super.onResume()
        tryLoadData()
        StatsTracker.resume(activity)
        // Entry time is kept as yyyy.MM.dd HH:mm:ss text in the default locale and time zone, and
        // read back in onPause.
        val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
        val time = Calendar.getInstance().time
        val format = sdf.format(time.time)
        intoTime  = format
    }


    override fun onPause() {
        super.onPause()
        StatsTracker.pause(activity)

            val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
            val time = Calendar.getInstance().time
            val exittime = sdf.format(time.time)
            // The "ymll" event carries the class simple name, the user's display id, the device
            // id, and the into and exit times.
            val hashMap = HashMap<String, Any>()
            val page_name = this::class.java.simpleName
                hashMap["page_name"] = page_name
                val user_id = CurrentData.user().displayId
                hashMap["user_id"] = user_id
                val device_id = DeviceBean.getInstance().deviceId
                hashMap["device_id"] = device_id
                hashMap["into_time"] = intoTime
                hashMap["exit_time"] = exittime
                MobclickAgent.onEventObject(activity, "ymll", hashMap)
             // Cleared so that a pause with no resume before it reports an empty into_time.
             intoTime=""
    }

    var alertDialog: AlertDialog? = null

    private var intoTime = ""

    val phonePermission: String by lazy {
        "android.permission.CALL_PHONE"
    }


    override fun checkPermission(vararg permission: String?): Boolean {
        return protocol?.checkPermission(*permission) ?: false
    }

    override fun checkPermission(permission: String?, requestCode: Boolean): Boolean {
        return protocol?.checkPermission(permission, requestCode) ?: false
    }

    /** Asks the host; without one, whether the session is signed in. */
    override fun isLogin(openLogin: Boolean): Boolean {
        return protocol?.isLogin(openLogin) ?: CurrentData.getDataStore().isLoggedIn
    }

}
