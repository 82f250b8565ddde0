/*
 * Gives screens one object through which they reach the hospital, order, patient, address, coupon,
 * prescription and report endpoints. HttpClient implements each of the seven service interfaces by
 * delegation. Each delegate is a proxy that HealthApi.get().create builds once, when the object is
 * first touched. All the alias properties and functions return this, so every access route ends at
 * those same seven proxies. If two of the interfaces ever declare the same method, Kotlin requires
 * an explicit override here. The ConsultApi, ChatApi and CommonApi accessors at the end are not
 * delegated: they read HealthApi again on every call.
 */
package lib.shared.core.network

import app.health.api.HealthApi
import app.health.api2.ChatApi
import app.health.api2.CommonApi
import app.health.api2.ConsultApi

/**
 * 医院与订单接口的入口。用的是 HealthApi 的同一个 Retrofit（同一 base URL 与拦截器）。
 * 页面用不同的写法取服务（属性或方法，或经 instance / client / services 等再取一层），
 * 这些写法都落到这里的同一组接口上。
 */
object HttpClient :
    PatientService by HealthApi.get().create(PatientService::class.java),
    OrderService by HealthApi.get().create(OrderService::class.java),
    HospitalService by HealthApi.get().create(HospitalService::class.java),
    AddressService by HealthApi.get().create(AddressService::class.java),
    CouponService by HealthApi.get().create(CouponService::class.java),
    PrescriptionService by HealthApi.get().create(PrescriptionService::class.java),
    ReportService by HealthApi.get().create(ReportService::class.java) {

    /**
     * 再取一层的写法：instance / client / retrofit / apiFactory / services / api / apiService / healthApi
     */
    val instance: HttpClient
        get() = this

    /**
     * Like instance, each alias down to healthApi returns the object itself, so calling a method
     * through any of them reaches the same delegate proxy.
     */
    val client: HttpClient
        get() = this

    val retrofit: HttpClient
        get() = this

    val apiFactory: HttpClient
        get() = this

    val services: HttpClient
        get() = this

    val api: HttpClient
        get() = this

    val apiService: HttpClient
        get() = this

    val healthApi: HttpClient
        get() = this

    /**
     * Lets Java-style HttpClient.get() callers work unchanged; it is the same object, not a new
     * client.
     */
    fun get(): HttpClient = this

    fun apiService(): HttpClient = this

    /**
     * 就诊人接口
     */
    val patientService: PatientService
        get() = this

    /**
     * 订单接口
     */
    val orderService: OrderService
        get() = this

    /**
     * Each of these six functions is typed as OrderService, so callers see only the order methods
     * even though the object also carries the other interfaces.
     */
    fun orderService(): OrderService = this

    fun orderApi(): OrderService = this

    fun createApi(): OrderService = this

    fun userService(): OrderService = this

    fun getPictureOrderService(): OrderService = this

    fun getHealthApiService(): OrderService = this

    /**
     * 医生、挂号与问诊接口
     */
    val healthService: HospitalService
        get() = this

    /**
     * Each HospitalService alias, including inquiryService below, hands back the same hospital
     * delegate.
     */
    fun healthService(): HospitalService = this

    fun healthApi(): HospitalService = this

    fun hospitalApi(): HospitalService = this

    fun healthApiService(): HospitalService = this

    fun assistantService(): HospitalService = this

    fun examplePhotoService(): HospitalService = this

    val inquiryService: HospitalService
        get() = this

    fun inquiryService(): HospitalService = this

    /**
     * 问诊页取问诊、处方、报告与优惠券接口的写法
     */
    val service: HttpClient
        /**
         * The JVM getter for service would otherwise be named getService(), which clashes with the
         * no-argument getService(): AddressService below. Renaming it to serviceHolder keeps both
         * signatures distinct.
         */
        @JvmName("serviceHolder") get() = this

    fun prescriptionApi(): PrescriptionService = this

    fun reportApi(): ReportService = this

    /**
     * 地址接口
     */
    val addressService: AddressService
        get() = this

    fun addressApi(): AddressService = this

    /**
     * Has the same JVM name that the service property's default getter would take, which is why
     * that getter is renamed.
     */
    fun getService(): AddressService = this

    /**
     * 优惠券接口
     */
    val couponService: CouponService
        get() = this

    /**
     * 处方与药品接口
     */
    val prescriptionService: PrescriptionService
        get() = this

    /**
     * 报告接口
     */
    val reportService: ReportService
        get() = this

    fun reportService(): ReportService = this

    /**
     * 咨询与上传接口（app.health.api2.ConsultApi）
     */
    fun api(): ConsultApi = HealthApi.consultApi

    /**
     * Reads HealthApi.consultApi on each call, so it returns whatever HealthApi holds at that
     * moment rather than a copy kept here.
     */
    fun service(): ConsultApi = HealthApi.consultApi

    /**
     * 医生主页的评价与服务日历（ConsultApi）
     */
    val holder: Holder
        get() = Holder

    /**
     * A nested object, so holder.service resolves the same way as service() above.
     */
    object Holder {
        val service: ConsultApi
            get() = HealthApi.consultApi
    }

    /**
     * 音乐接口（ChatApi）与点赞接口（CommonApi）
     */
    fun musicService(): ChatApi = HealthApi.getChatApi()

    /**
     * Like musicService, this passes through to HealthApi on every call.
     */
    fun likeService(): CommonApi = HealthApi.commonApi
}
