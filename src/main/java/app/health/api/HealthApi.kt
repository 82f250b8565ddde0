/*
 * Builds one shared Retrofit instance for the health backend and hands out service interfaces
 * created from it. The Retrofit and OkHttp objects are both created lazily on first use. The
 * client carries 15-second connect, read and write timeouts and a HeaderInterceptor, and Retrofit
 * adds Gson conversion and RxJava3 call adaptation on top. Every service getter, whether a
 * function or a property, calls create on the same Retrofit each time it is read rather than
 * caching the service.
 */
package app.health.api

import app.health.api2.CardApi
import app.health.api2.ChatApi
import app.health.api2.CommonApi
import app.health.api2.ConsultApi
import app.health.api2.DownloadApi
import app.health.api2.HomeApi
import app.health.api2.HomeFixApi
import app.health.api2.LogApi
import app.health.api2.LoginApi
import app.health.api2.MessageApi
import app.health.api2.PayApi
import app.health.api2.PsychologicalApi
import app.health.api2.UserApi
import app.health.api2.VideoVoiceApi
import com.ixrorel.basic.http.net.ConfigConstant
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object HealthApi {

    private const val CONNECTION_TIME_OUT: Long = 15

    private const val READ_TIME_OUT: Long = 15

    private const val WRITE_TIME_OUT: Long = 15

    /**
     * Built on first read of api. The lambda reaches okHttpClient, which is declared below, and
     * this works only because lazy defers that read until the object has finished initializing;
     * making this eager would read the client delegate before it is assigned. Kotlin's default
     * lazy is synchronized, so concurrent first calls still build a single Retrofit.
     */
    private val apiDelegate = lazy {
        Retrofit
            .Builder()
            .baseUrl(ConfigConstant.SCHEME + ConfigConstant.HOST)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
    }

    /**
     * Each timeout is 15 seconds, and HeaderInterceptor runs as an application interceptor on
     * every request sent through this client, including every service created from api.
     */
    private val okHttpClientDelegate = lazy {
        OkHttpClient.Builder()
            .connectTimeout(CONNECTION_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIME_OUT, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .build()
    }

    private val okHttpClient: OkHttpClient
        get() = okHttpClientDelegate.value

    /**
     * 获取api入口
     */
    private val api: Retrofit
        get() = apiDelegate.value

    /**
     * 对外提供 Retrofit 实例
     */
    fun get(): Retrofit = api

    /**
     * 获取用户api接口
     */
    fun getUserApi() = api.create(UserApi::class.java)

    /**
     * 创建 卡片 api 接口
     */
    fun getCardApi() = api.create(CardApi::class.java)

    /**
     * 创建 关于心理健康 api 接口
     */
    val psychologicalApi: PsychologicalApi
        get() = api.create(PsychologicalApi::class.java)

    /**
     * 创建 登录 api 接口
     */
    val loginApi: LoginApi
        get() = api.create(LoginApi::class.java)

    /**
     * 创建 首页信息 接口
     */
    fun getHomeApi() = api.create(HomeApi::class.java)

    /**
     * 消息的接口
     */
    fun messageService() = api.create(MessageApi::class.java)

    /**
     * 聊天部分的接口
     */
    fun getChatApi() = api.create(ChatApi::class.java)

    /**
     * 音视频的接口
     */
    fun getVideoVoiceApi() = api.create(VideoVoiceApi::class.java)

    /**
     * 创建 HomeFixApi 接口
     */
    val homeFixApi: HomeFixApi
        get() = api.create(HomeFixApi::class.java)

    /**
     * 支付接口
     */
    val payApi: PayApi
        get() = api.create(PayApi::class.java)

    /**
     * 日志接口
     */
    fun getLogApi() = api.create(LogApi::class.java)

    /**
     * 创建  文件下载 接口
     */
    val downloadApi: DownloadApi
        get() = api.create(DownloadApi::class.java)

    /**
     * 创建 通用 接口
     */
    val commonApi: CommonApi
        get() = api.create(CommonApi::class.java)

    /**
     * 创建 咨询 接口
     */
    fun getConsultApi() = api.create(ConsultApi::class.java)

    /**
     * Kotlin 调用方也按属性读取 consultApi
     */
    val consultApi: ConsultApi
        @JvmName("consultApiProperty") get() = getConsultApi()

    /**
     * Kotlin 调用方也按属性读取 userApi
     */
    val userApi: UserApi
        @JvmName("userApiProperty") get() = getUserApi()

    /**
     * Kotlin 调用方也按属性读取 cardApi
     */
    val cardApi: CardApi
        @JvmName("cardApiProperty") get() = getCardApi()

    /**
     * Kotlin 调用方也按属性读取 chatApi
     */
    val chatApi: ChatApi
        @JvmName("chatApiProperty") get() = getChatApi()

}
