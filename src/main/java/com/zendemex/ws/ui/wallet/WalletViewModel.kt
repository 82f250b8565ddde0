/*
 * Wraps the wallet's network calls and exposes their results as LiveData for the screen to
 * observe. Every method follows the same path: it posts loading as true, then launches a coroutine
 * in viewModelScope that runs one HealthApi request through apiCall and checkResponse. It then
 * posts loading as false and writes to its own LiveData only when response.result is 1. Methods
 * that fetch data post response.data only if it is non-null. Action methods post true and ignore
 * the body.
 */
package com.zendemex.ws.ui.wallet

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.health.api.HealthApi
import com.zendemex.base.bean.CommonCardBean
import com.zendemex.base.bean.CommonPageBean
import com.zendemex.health.api.apiCall
import com.zendemex.health.framework.vm.IRefreshViewModel
import com.zendemex.ws.bean.BillDetailParser
import com.zendemex.ws.bean.DrawDetailParser
import com.zendemex.ws.bean.DrawTipsParser
import com.zendemex.ws.bean.WalletParser
import kotlinx.coroutines.launch

class WalletViewModel: IRefreshViewModel() {

    /**
     * Written only by getMyAccountMoney, so it holds the last non-null balance list and keeps its
     * old value after a failed refresh.
     */
    val walletList = MutableLiveData<List<WalletParser>>()

    val withDrawDetailBean = MutableLiveData<DrawDetailParser>()

    val noticeTipsBean = MutableLiveData<DrawTipsParser>()

    val billDetailBean = MutableLiveData<BillDetailParser>()

    /**
     * This class only ever posts true here, so after one success the LiveData keeps true and a new
     * observer receives it again.
     */
    val applyWithDrawSuccess = MutableLiveData<Boolean>()

    val billListData = MutableLiveData<CommonPageBean<CommonCardBean<Any>>>()

    /**
     * Only records that getBindInfo returned result 1; the bind details in the response are not
     * stored anywhere.
     */
    val bindStatusSuccess = MutableLiveData<Boolean>()

    val wxBindSuccess = MutableLiveData<Boolean>()

    //获取账单详细信息
    fun getBillDetail(detailId: String) {
        // Posted before the coroutine starts so the loading state shows at once; postValue allows
        // this from any thread.
        loading.postValue(true)
        viewModelScope.launch {
            val response = checkResponse(apiCall {
                HealthApi.consultApi.getAccountRecordDetail(detailId)
            })
            // Cleared before the result check, so loading ends for both success and non-1 results,
            // provided checkResponse returns normally.
            loading.postValue(false)
            // Only result 1 counts as success; for example, a result of 0 leaves billDetailBean at
            // its previous value.
            if (response.result == 1) {
                // A success with a null body posts nothing, so observers see no change.
                if (response.data != null) {
                    billDetailBean.postValue(response.data)
                }
            }
        }
    }

    //申请提现
    fun applyWithDraw(params: Map<String, String>) {
        loading.postValue(true)
        viewModelScope.launch {
            val response = checkResponse(apiCall {
                HealthApi.cardApi.applyWithDraw(params)
            })
            loading.postValue(false)
            // Success is decided by the result code alone; the response data is not read.
            if (response.result == 1) {
                applyWithDrawSuccess.postValue(true)
            }
        }
    }

    //绑定微信
    fun setWXBind(params: Map<String, String>) {
        loading.postValue(true)
        viewModelScope.launch {
            val response = checkResponse(apiCall {
                HealthApi.userApi.bindOpen(params)
            })
            loading.postValue(false)
            if (response.result == 1) {
                wxBindSuccess.postValue(true)
            }
        }
    }

    //获取账单列表
    fun getBillList(params: Map<String, String>) {
        loading.postValue(true)
        viewModelScope.launch {
            val response = checkResponse(apiCall {
                HealthApi.cardApi.getAccountDetailMoneyList(params)
            })
            loading.postValue(false)
            if (response.result == 1) {
                if (response.data != null) {
                    billListData.postValue(response.data)
                }
            }
        }
    }

    //获取绑定状态
    fun getBindState(type: String) {
        loading.postValue(true)
        viewModelScope.launch {
            val response = checkResponse(apiCall {
                HealthApi.userApi.getBindInfo(type)
            })
            loading.postValue(false)
            if (response.result == 1) {
                // Posting true here means only that the lookup succeeded, not which account type
                // is bound.
                bindStatusSuccess.postValue(true)
            }
        }
    }

    //获取余额
    fun getMyAccountMoney() {
        loading.postValue(true)
        viewModelScope.launch {
            val response = checkResponse(apiCall {
                HealthApi.consultApi.getMyAccountMoneyList()
            })
            loading.postValue(false)
            if (response.result == 1) {
                if (response.data != null) {
                    walletList.postValue(response.data)
                }
            }
        }
    }

    //获取提现温馨提示
    fun getNoticeTips() {
        loading.postValue(true)
        viewModelScope.launch {
            val response = checkResponse(apiCall {
                HealthApi.consultApi.getWithdrawalSetting()
            })
            loading.postValue(false)
            if (response.result == 1) {
                if (response.data != null) {
                    noticeTipsBean.postValue(response.data)
                }
            }
        }
    }

    //获取提现明细数据
    fun getWithDrawDetail() {
        loading.postValue(true)
        viewModelScope.launch {
            val response = checkResponse(apiCall {
                // Takes no parameters, unlike getBillList, so the server decides which withdrawal
                // records to return.
                HealthApi.consultApi.getWithdrawDetail()
            })
            loading.postValue(false)
            if (response.result == 1) {
                if (response.data != null) {
                    withDrawDetailBean.postValue(response.data)
                }
            }
        }
    }


}
