package com.zendemex.health.dialog

import lib.shared.core.network.HttpClient
import app.shared.core.support.context.AppHolder
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.view.UIToast
import com.zendemex.health.api.apiCall
import com.zendemex.health.bean.DoctorServiceItemBean
import com.zendemex.health.ui.custom.widget.DoctorServiceDateView
import com.zendemex.health.ui.custom.widget.DoctorServiceTypeItemView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DoctorServiceChoseDialog {

  /**
   * Selects the date at index, then scrolls its view into place.
   */
  inner class DateViewClickAction(
    private val view: DoctorServiceDateView,
    private val itemList: List<*>,
    private val index: Int
  ) : () -> Unit {
    override fun invoke() {
      setBusinessId(1000006)
      refreshDateListData(index)
      val viewWidth = view.measuredWidth
      if (viewWidth > 0) {
        // 已经测量完成
        autoScroll(
          viewWidth,
          view,
          itemList.size,
          index,
          hsvLayoutListDate
        )
      } else {
        // Before the first layout pass measuredWidth is 0, so the scroll is retried after the next
        // layout. If the width is still 0 then, no scroll happens.
        view.post(Runnable {
          val dialogWidth = view.measuredWidth
          if (dialogWidth > 0) {
            // 已经测量完成
            autoScroll(
              dialogWidth,
              view,
              itemList.size,
              index,
              hsvLayoutListDate
            )
          }
        })
      }
    }

  }


  inner class SelectServiceItemAction(
    private val doctorServiceItemBean: DoctorServiceItemBean,
    private val view: DoctorServiceTypeItemView
  ) : () -> Unit {
    override fun invoke() {
      setBusinessId(
        if (doctorServiceItemBean.type == 1) {
          1000004
        } else {
          1000005
        }
      )
      setHintText(
        if (doctorServiceItemBean.type == 1) {
          "语音"
        } else {
          "视频"
        }
      )
      // Only the tapped view is highlighted; every other type view is cleared.
      for (typeView in typeViewList!!) {
        typeView.outLightView(typeView == view)
      }
      // This throws if listFee is null.
      addFeeServiceTimes(doctorServiceItemBean.listFee!!, false)
      serviceType = (doctorServiceItemBean.type)
    }

  }


  /**
   * 出错时在主线程提示接口返回的信息
   */
  fun <T> dealDataBeforeUse(data: ResponseBean<T>): ResponseBean<T> {
    // The response is returned unchanged, so callers must still check result themselves.
    if (data.result != 1) {
      scope.launch(Dispatchers.Main) {
        if (AppHolder.getContext() != null) {
          UIToast.show(AppHolder.getContext(), data.msg)
        }
      }
    }
    return data
  }


  /**
   * 检查时间冲突接口
   */
  private fun checkTimeConflict() {
    val job = scope.launch {
      val paramsMap = HashMap<String, String>(1)
      paramsMap["dateType"] = serviceDateType.toString() //服务日期
      paramsMap["scheduleId"] = scheduleId.toString()
      val requestSync =
        apiCall("/zendemex/doctorOrder/checkTimeConflict") {
          HttpClient.apiService().checkTimeConflict(paramsMap)
        }
      val res = dealDataBeforeUse(requestSync)
      if (res.result == 1 && res.data != null) {
        // SUCCESS
        withContext(Dispatchers.Main) {
          showHintDialog(res.data)
        }
      } else {
        // This also runs when the request failed (result != 1), after the error toast. Only a
        // successful response with data shows the conflict dialog.
        withContext(Dispatchers.Main) {
          doNext()
        }
      }
    }
  }
}
