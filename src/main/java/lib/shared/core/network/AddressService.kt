package lib.shared.core.network

import com.ixrorel.basic.bean.ResponseBean
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 收货地址接口
 */
interface AddressService {

    /**
     * 地址列表
     */
    @POST("/hospital/address/getAddressList")
    suspend fun getAddressList(): ResponseBean<Any>

    /**
     * 地址详情
     */
    @FormUrlEncoded
    @POST("/hospital/address/getAddressById")
    suspend fun getAddressById(@Field("addressId") addressId: Int): ResponseBean<Any>

    /**
     * 省市列表
     */
    @POST("/hospital/address/getCityList")
    suspend fun getCityList(): ResponseBean<Any>

    /**
     * 新增或修改地址
     */
    @FormUrlEncoded
    @POST("/hospital/address/modify")
    suspend fun modify(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 设为默认地址
     */
    @FormUrlEncoded
    @POST("/hospital/address/setDefault")
    suspend fun setDefault(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 新增地址（与修改同一接口，不带 addressId）
     */
    @FormUrlEncoded
    @POST("/hospital/address/modify")
    suspend fun addAddress(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>?): ResponseBean<Any>

    /**
     * 删除地址
     */
    @FormUrlEncoded
    @POST("/hospital/address/delete")
    suspend fun deleteAddress(@Field("addressId") addressId: Int): ResponseBean<Any>
}
