package lib.shared.core.network

import com.ixrorel.basic.bean.ResponseBean
import com.zendemex.health.bean.PayCouponBean
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 优惠券接口
 */
interface CouponService {

    /**
     * 商品可用优惠券
     */
    @FormUrlEncoded
    @POST("/coupon/getProductCouponDetail")
    suspend fun getProductCouponDetail(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<PayCouponBean>
}
