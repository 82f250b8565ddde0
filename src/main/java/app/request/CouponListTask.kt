package app.request

import app.http.task.BaseTask
import com.ixrorel.basic.bean.ResponseBean
import com.ixrorel.basic.gson.GsonUtil
import com.zendemex.health.bean.CouponBean
import java.io.Reader

/**
 * 获取优惠券列表
 */
class CouponListTask(businessId: String, productId: String?) : BaseTask<List<CouponBean>>() {

    init {
        addParams("businessId", businessId)
        addParams("productId", productId)
    }

    private inner class CouponListResponseType : com.google.gson.reflect.TypeToken<ResponseBean<List<CouponBean>>?>()
    override fun onRequestResult(reader: Reader?) {
        responseBean =
            GsonUtil.createGson().fromJson(reader, CouponListResponseType().getType())
    }

    override fun getPath(): String {
       return "/coupon/getAvailableCoupons"
    }
}
