/*
 * Screen for adding or editing a service, driven by the service id in its launching intent. It
 * hosts a two-page navigation graph and fills a shared EditServiceViewModel. Loading runs as a
 * chain: the basic service info request starts the province request from its onComplete, and the
 * province request then loads the existing service item only when the id is nonzero. The loading
 * dialog shown at the start of the chain is dismissed at whichever step ends it. Back presses
 * close the screen from the first page and go up one page otherwise.
 */
package com.zendemex.ws.ui.service

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import app.http.task.ParsedTask
import app.common.request.api.ProvinceListTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.http.HttpTool
import com.ixrorel.basic.http.Response
import com.ixrorel.basic.view.UIToast
import com.google.gson.reflect.TypeToken
import com.zendemex.health.R
import com.zendemex.health.base.IActivity
import com.zendemex.ws.bean.BaseServiceInfoParser
import com.zendemex.ws.bean.DoctorLongServiceItemParser
import com.zendemex.ws.bean.ProvinceParser
import com.zendemex.ws.bean.SaveServiceBean
import kotlinx.android.synthetic.main.activity_edit_service.*

class EditServiceActivity : IActivity() {
    companion object {
        const val REQUEST_CODE_SERVICE = 1
        const val RESULT_CODE_SAVED = 2

        /**
         * Launches for a result under REQUEST_CODE_SERVICE so the caller can match the reply;
         * passing 0 opens the screen in add mode.
         */
        fun start(context: Activity, serviceId: Long) {
            val intent = Intent(context, EditServiceActivity::class.java)
            intent.putExtra("serviceId", serviceId)
            context.startActivityForResult(intent, REQUEST_CODE_SERVICE)
        }
    }

    // 0 means a new service; any other value is an existing id, and only then does
    // getEditServiceData run.
    private var mServiceId: Long = 0
    var isPro = false
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory(application)
        ).get(EditServiceViewModel::class.java)
    }

    override fun initLayout(): Int {
        return R.layout.activity_edit_service
    }

    override fun initView() {
        mServiceId = intent.getLongExtra("serviceId", 0)
        // Assigned synchronously here and posted again at the end of initView, so the view model
        // holds the id either way.
        viewModel.serviceId.value = mServiceId
        // A zero id selects the add title, and any other id selects the edit title.
        if (mServiceId == 0L) {
            top.setTitle("添加服务")
        } else {
            top.setTitle("编辑服务")
        }
        top.backButton.setOnClickListener {
            onBackPressed()
        }
        // EditServiceFragment1 is the first page, and EditServiceFragment2 is reached through the
        // given action id.
        setTwoPageGraph(R.id.fragment, EditServiceFragment1::class.java, EditServiceFragment2::class.java, R.id.action_editServiceFragment1_to_editServiceFragment2)

        viewModel.serviceId.postValue(mServiceId)
    }

    /**
     * 如果在第一级界面点击返回键。则关闭当前页面，否则进行返回上一级
     */
    override fun onBackPressed() {
        // The primary navigation fragment of the nav host is the page on screen; if the host or
        // its child is missing this is null and the else branch navigates up.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment)?.childFragmentManager?.primaryNavigationFragment
        if (currentFragment is EditServiceFragment1) {
            super.onBackPressed()
        } else {
            onSupportNavigateUp()
        }
    }

    override fun onRequestData() {
        getBaseServiceInfoData()
    }

    // The dialog opened here is not closed in this request's callbacks; closing is left to
    // getProvince or getEditServiceData.
    private fun getBaseServiceInfoData() {
        // 加载基本服务信息数据
        showLoadingDialog()
        val request = ParsedTask<BaseServiceInfoParser>("/zendemex/Consultant/getServiceInfo", object :
            TypeToken<ResponseBean<BaseServiceInfoParser>>() {}.type
        )
        disposables.add(HttpTool.start(request, object : Response<BaseServiceInfoParser> {
            override fun onSuccess(bean: BaseServiceInfoParser?) {
                if (bean != null) {
                    viewModel.baseServiceInfo.postValue(bean)
                    viewModel.tags.postValue(bean.tags)

                    // The list holds the server items plus one trailing entry built from zeros,
                    // empty values, false and "-1". It is appended on each successful load.
                    val longServiceItemList = ArrayList<DoctorLongServiceItemParser>()
                    longServiceItemList.addAll(bean.doctorLongServiceItems)
                    longServiceItemList.add(
                        DoctorLongServiceItemParser(
                            0,
                            0,
                            0.0,
                            "-1",
                            0,
                            0,
                            "",
                            0,
                            0,
                            false
                        )
                    )
                    viewModel.longServiceItems.postValue(longServiceItemList)
                }
            }

            // getProvince is started from onComplete rather than onSuccess, so it does not wait on
            // bean being non-null.
            override fun onComplete(code: Int) {
                getProvince()
            }

            override fun onFailure(code: Int, message: String?) {
                UIToast.show(currentActivity, message)
            }
        }))
    }

    private fun getEditServiceData() {
        val request =
            ParsedTask<SaveServiceBean>("/zendemex/Consultant/getServiceItem", object :
                TypeToken<ResponseBean<SaveServiceBean>>() {}.type)
        // The service id is sent as a decimal string, e.g. 42L becomes "42".
        request.addParams("serviceId", mServiceId.toString())
        disposables.add(HttpTool.start(request, object : Response<SaveServiceBean> {

            override fun onSuccess(bean: SaveServiceBean?) {
                if (bean != null) {
                    // Posts a new bean that copies the server fields but replaces the fourth,
                    // seventh and eighth constructor arguments with empty strings.
                    viewModel.serviceBean.postValue(
                        SaveServiceBean(
                            bean.doctorId,
                            bean.title,
                            bean.description,
                            "",
                            bean.type,
                            bean.duration,
                            "",
                            "",
                            bean.longServiceId,
                            bean.superposition,
                            bean.province,
                            bean.city,
                            bean.district,
                            bean.address,
                            bean.tagList,
                            bean.properties,
                            bean.serviceInfo
                        )
                    )
                }
            }

            // In edit mode this is the last step of the chain, so it closes the dialog opened in
            // getBaseServiceInfoData.
            override fun onComplete(code: Int) {
                dismissDialog()
            }

            override fun onFailure(code: Int, message: String?) {
                UIToast.show(currentActivity, message)
            }
        }))
    }

    private fun getProvince() {
        val request = ProvinceListTask()
        disposables.add(HttpTool.start(request, object : Response<List<ProvinceParser>> {
            override fun onSuccess(bean: List<ProvinceParser>?) {
                if (bean != null) {
                    viewModel.provinces.postValue(bean)
                }
            }

            override fun onComplete(code: Int) {
                // A nonzero id continues the chain with the existing item; a zero id ends it here
                // and closes the dialog.
                if (mServiceId != 0L) {
                    getEditServiceData()
                } else {
                    dismissDialog()
                }
            }

            override fun onFailure(code: Int, message: String?) {
                UIToast.show(currentActivity, message)
            }
        }))
    }

    override fun onSupportNavigateUp(): Boolean {
        // Pops one page in the nav host found at R.id.fragment; onBackPressed relies on this for
        // every page after the first.
        return Navigation.findNavController(this, R.id.fragment).navigateUp()
    }
}
