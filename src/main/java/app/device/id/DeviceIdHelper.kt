/*
 * Asks the MdidSdkHelper SDK for the device identifiers and hands the OAID to a caller-supplied
 * AppIdsUpdater. fetchDeviceIds starts the SDK with this object as its listener, then logs the
 * returned code and how long the call took. The SDK reports back through OnSupport, which logs all
 * three ids and passes the OAID on.
 */
package app.device.id

import android.content.Context
import androidx.annotation.NonNull
import app.health.util.HealthLog
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IIdentifierListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.ixrorel.basic.log.Log

class DeviceIdHelper(private val updater: AppIdsUpdater) : IIdentifierListener {

  fun interface AppIdsUpdater {
    fun onIdsAvailable(@NonNull oaid: String?)
  }

  /**
   * Registers this object as the listener, so the SDK's results arrive in OnSupport rather than in
   * the return value.
   */
  private fun initSdk(context: Context): Int {
    return MdidSdkHelper.InitSdk(context, true, this);
  }

  /**
   * When the supplier is null, the updater is never called, so a caller waiting on onIdsAvailable
   * gets nothing.
   */
  override fun OnSupport(isSupport: Boolean, supplier: IdSupplier?) {
    if (supplier == null) {
      return
    }
    val oaid = supplier.oaid
    val vaid = supplier.vaid
    val aaid = supplier.aaid
    val sb = StringBuilder()
    sb.append("support: ").append(if (isSupport) "true" else "false").append("\n")
    sb.append("OAID: ").append(oaid).append("\n")
    sb.append("VAID: ").append(vaid).append("\n")
    sb.append("AAID: ").append(aaid).append("\n")
    val idResult = sb.toString()
    HealthLog.error(DeviceIdHelper::class.java.simpleName, "是否支持结果为----$idResult")
    // The OAID is forwarded whatever isSupport says; isSupport only reaches the log.
    this.updater.onIdsAvailable(oaid)
  }

  fun fetchDeviceIds(cxt: Context): Int {
    // startMillis and endMillis surround only the initSdk call, so the logged offset excludes any later callback.
    val startMillis = System.currentTimeMillis()
    val result = this.initSdk(cxt)
    val endMillis = System.currentTimeMillis()
    // Each of the five listed codes gets its own error message; any other value reaches only the
    // debug log below.
    when (result) {
      1008611 -> HealthLog.error(DeviceIdHelper::class.java.simpleName, "不支持的设备厂商")
      1008612 -> HealthLog.error(DeviceIdHelper::class.java.simpleName, "不支持的设备")
      1008613 -> HealthLog.error(DeviceIdHelper::class.java.simpleName, "加载配置文件出错")
      1008614 -> HealthLog.error(DeviceIdHelper::class.java.simpleName, "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程")
      1008615 -> HealthLog.error(DeviceIdHelper::class.java.simpleName, "反射调用出错")
    }
    Log.d(
      DeviceIdHelper::class.java.simpleName, "return value: " + result + "  ----  offset is " + (endMillis - startMillis)
    )
    // The raw SDK code is returned unchanged so that callers can branch on it.
    return result
  }

}
