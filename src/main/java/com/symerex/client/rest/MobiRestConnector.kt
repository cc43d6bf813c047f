package com.symerex.client.rest

import com.google.gson.GsonBuilder
import com.symerex.client.rest.diagcodes.addMobiCallAdapterFactories
import com.symerex.client.rest.interceptors.CarrierProductInterceptor
import com.symerex.client.rest.interceptors.CurlLoggerInterceptor
import com.vimeo.stag.generated.Stag
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * OKHttp connector for rest.
 */
open class MobiRestConnector(builder: Builder, private val mMobiRestSettings: MobiRestSettings) {

    /**
     * Each of these is built lazily on first use and reused after that, under the connector's
     * lock.
     */
    private var httpClientInstance: OkHttpClient? = null
    private var coreAPIInstance: CoreAPI? = null
    private var prefsAPIInstance: PrefsAPI? = null
    private var guideAPIInstance: GuideAPI? = null
    private var operatorAPIInstance: OperatorAPI? = null
    /**
     * These start as copies of the builder's lists, so adding to the builder afterwards does not
     * change this connector.
     */
    private val mAppInterceptors = mutableListOf<Interceptor>()
    private val mNetworkInterceptors = mutableListOf<Interceptor>()
    private var mDns: Dns? = null
    private var mCache: Cache? = null

    constructor(
        protocol: String,
        host: String,
        port: Int,
        operator: String,
        deviceId: String?,
        product: String?
    ) : this(MobiRestSettings(protocol, host, port, operator, deviceId, product))

    constructor(settings: MobiRestSettings) : this(Builder(), settings)

    /**
     * This runs before the secondary constructors return, so a connector built from settings alone
     * has no interceptors, no DNS and no cache of its own.
     */
    init {
        mCache = builder.mCache
        mAppInterceptors += builder.mAppInterceptors
        mNetworkInterceptors += builder.mNetworkInterceptors
        mDns = builder.mDns
    }

    /**
     * The shared default cache is read only while the cache is still null, so setDefaultCache must
     * be called before the first client is built to take effect.
     */
    private fun getCache(): Cache? {
        if (mCache == null) {
            mCache = sDefaultCache
        }
        return mCache
    }

    /**
     * Create Retrofit instance by giving HttpClient.
     * @param client HttpClient to cope with requests sent by API clients.
     */
    open fun getRetrofit(client: OkHttpClient): Retrofit {

        val builder = Retrofit.Builder()
            .baseUrl("${mMobiRestSettings.protocol}://${mMobiRestSettings.host}:${mMobiRestSettings.port}")
            .client(client)
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .registerTypeAdapterFactory(Stag.Factory())
                        .create()
                )
            )

        // The SymeRex call adapter factories are added after the converter factory.
        return addMobiCallAdapterFactories(builder).build()
    }

    /**
     * Setup OkHttp client
     * @return a builder for the HttpClient.
     */
    open fun createHttpClientBuilder(): OkHttpClient.Builder {
        return createHttpClientBuilder(null)
    }

    /**
     * Gets a configured instance of [OperatorAPI].
     */
    @Synchronized
    open fun getOperatorService(): OperatorAPI {
        if (operatorAPIInstance == null) {
            // This reuses the single shared client, so every service shares its connection pool,
            // cache and interceptors.
            operatorAPIInstance = getRetrofit(getHttpClient()).create(OperatorAPI::class.java)
        }
        return operatorAPIInstance!!
    }

    /**
     * Get new instance of a service with all default setup built in.
     * @param serviceClass The service to generate.
     * @return instance of the desired service implementation.
     */
    open fun <T> getNewService(serviceClass: Class<T>): T {
        // Unlike the getters above, this creates a new Retrofit and a new service proxy on every
        // call, though it still uses the shared client.
        return getRetrofit(getHttpClient()).create(serviceClass)
    }

    /**
     * The client is built once; companion settings such as logger, curl logging or the Stetho
     * interceptor that change after this call do not reach it.
     */
    @Synchronized
    open fun getHttpClient(): OkHttpClient {
        if (httpClientInstance == null) {
            httpClientInstance = createHttpClientBuilder().build()
        }
        return httpClientInstance!!
    }

    /**
     * Gets a configured instance of [PrefsAPI].
     */
    @Synchronized
    open fun getPrefService(): PrefsAPI {
        if (prefsAPIInstance == null) {
            prefsAPIInstance = getRetrofit(getHttpClient()).create(PrefsAPI::class.java)
        }
        return prefsAPIInstance!!
    }

    /**
     * Gets a configured instance of [CoreAPI].
     */
    @Synchronized
    open fun getCoreServices(): CoreAPI {
        if (coreAPIInstance == null) {
            coreAPIInstance = getRetrofit(getHttpClient()).create(CoreAPI::class.java)
        }
        return coreAPIInstance!!
    }

    /**
     * Get the guide endpoints interface.
     */
    @Synchronized
    /** The guide's detailed search (the program hits of a search request), with the given Cache-Control. */
    open fun searchDetails(cacheControl: String?, query: Map<String, String>): rx.Observable<com.symerex.client.rest.data.SearchDetailsResponse> =
        getGuideServices().searchDetails(cacheControl, query)

    open fun getGuideServices(): GuideAPI {
        if (guideAPIInstance == null) {
            guideAPIInstance = getRetrofit(getHttpClient()).create(GuideAPI::class.java)
        }
        return guideAPIInstance!!
    }

    /**
     * Builder that helps put together all dependencies and configuration on the HttpClient.
     */
    open class Builder {
        var mCache: Cache? = null
        var mAppInterceptors = mutableListOf<Interceptor>()
        var mNetworkInterceptors = mutableListOf<Interceptor>()
        var mDns: Dns? = null

        open fun cache(cache: Cache?): Builder {
            mCache = cache
            return this
        }

        open fun addAppInterceptor(interceptor: Interceptor): Builder {
            mAppInterceptors.add(interceptor)
            return this
        }

        open fun addNetworkInterceptor(interceptor: Interceptor): Builder {
            mNetworkInterceptors.add(interceptor)
            return this
        }

        open fun dns(dns: Dns?): Builder {
            mDns = dns
            return this
        }

        open fun copy(): Builder {
            val builder = Builder()
            // The lists are copied so the two builders can gain interceptors independently, while
            // the cache and DNS objects themselves are shared.
            builder.mAppInterceptors = ArrayList(mAppInterceptors)
            builder.mNetworkInterceptors = ArrayList(mNetworkInterceptors)
            builder.mCache = mCache
            builder.mDns = mDns
            return builder
        }

        open fun build(settings: MobiRestSettings): MobiRestConnector =
            MobiRestConnector(this, settings)
    }

    /**
     * Provides the RestClient a mean to decide which interceptor it can add.
     */
    interface HttpClientPolicy {
        /**
         * Whether the given application interceptor class may be added to the http client.
         */
        fun canAddAppInterceptor(interceptorClass: Class<out Interceptor>): Boolean

        /**
         * Whether the given network interceptor class may be added to the http client.
         */
        fun canAddNetworkInterceptor(interceptorClass: Class<out Interceptor>): Boolean
    }

    /**
     * Creates an http client builder, adding only the interceptors that the policy allows.
     */
    open fun createHttpClientBuilder(policy: HttpClientPolicy?): OkHttpClient.Builder {
        // With no policy given, the decision is handed to ClientPolicyGate, with app and network
        // interceptors checked by separate methods.
        val clientPolicy = policy ?: object : HttpClientPolicy {
            override fun canAddAppInterceptor(interceptorClass: Class<out Interceptor>): Boolean =
                ClientPolicyGate.isPolicyAllowed(this, interceptorClass)

            override fun canAddNetworkInterceptor(interceptorClass: Class<out Interceptor>): Boolean =
                ClientPolicyGate.isPolicyPermitted(this, interceptorClass)
        }

        val httpClientBuilder = OkHttpClient.Builder().apply {
            // Both timeouts are 15 seconds. Write and call timeouts keep the OkHttp defaults.
            connectTimeout(HTTP_TIME_OUT.toLong(), TimeUnit.SECONDS)
            readTimeout(HTTP_TIME_OUT.toLong(), TimeUnit.SECONDS)
            getCache()?.let { cache(it) }

            // App interceptors run in the order they are added, so the carrier and logging header
            // interceptors always run before caller-supplied ones.
            if (clientPolicy.canAddAppInterceptor(CarrierProductInterceptor::class.java)) {
                interceptors().add(CarrierProductInterceptor(mMobiRestSettings))
            }

            if (clientPolicy.canAddAppInterceptor(LoggingHeadersInterceptor::class.java)) {
                interceptors().add(LoggingHeadersInterceptor())
            }

            if (mAppInterceptors.isNotEmpty()) {
                mAppInterceptors.forEach {
                    // The check uses each instance's runtime class, so a policy can allow or
                    // refuse a subclass apart from its parent.
                    if (clientPolicy.canAddAppInterceptor(it.javaClass)) {
                        interceptors().add(it)
                    }
                }
            }
            if (mNetworkInterceptors.isNotEmpty()) {
                mNetworkInterceptors.forEach {
                    if (clientPolicy.canAddNetworkInterceptor(it.javaClass)) {
                        networkInterceptors().add(it)
                    }
                }
            }

            // With no DNS set, OkHttp's default system resolver is used.
            if (mDns != null) {
                dns(mDns!!)
            }

            // Curl logging takes precedence; the HttpLoggingInterceptor is only added otherwise.
            when {
                // Since this is a when, turning on curl logging also stops the
                // HttpLoggingInterceptor, even if the policy then refuses the curl interceptor.
                enableCurlLog -> if (clientPolicy.canAddNetworkInterceptor(CurlLoggerInterceptor::class.java)) {
                    networkInterceptors().add(CurlLoggerInterceptor(curlLogger))
                }

                null != logger -> if (clientPolicy.canAddNetworkInterceptor(HttpLoggingInterceptor::class.java)) {
                    networkInterceptors().add(HttpLoggingInterceptor(logger!!).apply {
                        // BODY logs full request and response bodies. BASIC logs only the request
                        // line and the response status, size and timing.
                        level = if (enableFullLog) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
                    })
                }
            }

            // The Stetho interceptor is added last, so it sees requests after every other network
            // interceptor has run.
            stethoInterceptor?.takeIf { clientPolicy.canAddNetworkInterceptor(it.javaClass) }?.let {
                networkInterceptors().add(it)
            }
        }
        return httpClientBuilder
    }

    companion object {
        const val CACHE_SUB_DIR = "symerex_http_cache"
        /**
         * 20 MiB times 1.5 gives 31457280 bytes, which is 30 MiB.
         */
        const val CACHE_SIZE = (20 * 1024 * 1024 * 1.5).toInt()
        const val CACHE_TIME_ZERO = "no-cache"
        @JvmField
        val CACHE_TIME_DEFAULT: String? = null

        private const val HTTP_TIME_OUT = 15
        /**
         * These settings are static and shared by every connector in the process, and nothing here
         * synchronizes them.
         */
        private var enableFullLog: Boolean = false

        private var enableCurlLog: Boolean = false
        private var curlLogger: CurlLoggerInterceptor.Logger = CurlLoggerInterceptor.Logger.DEFAULT

        private var logger: HttpLoggingInterceptor.Logger? = null
        private var sDefaultCache: Cache? = null
        private var stethoInterceptor: Interceptor? = null

        @JvmStatic
        fun setLogger(httpLogger: HttpLoggingInterceptor.Logger?) { logger = httpLogger }

        @JvmStatic
        fun setEnableCurlLog(enable: Boolean, logger: CurlLoggerInterceptor.Logger?) {
            enableCurlLog = enable
            // Passing null keeps curl logging working by falling back to the default logger.
            curlLogger = logger ?: CurlLoggerInterceptor.Logger.DEFAULT
        }

        @JvmStatic
        fun setStethoInterceptor(interceptor: Interceptor?) { stethoInterceptor = interceptor }

        @JvmStatic
        fun setDefaultCache(cache: Cache?) { sDefaultCache = cache }

        @JvmStatic
        fun setSessionId(uuid: UUID) = LoggingHeadersInterceptor.setSessionId(uuid)
        @JvmStatic
        fun setUserAgent(uuid: String) = LoggingHeadersInterceptor.setUserAgent(uuid)
        @JvmStatic
        fun setLoggingHeader(name: String, value: String?) =
                LoggingHeadersInterceptor.setLoggingHeader(name, value)
    }

    /**
     * Common header names that the LoggingInterceptor interceptor will add into API call but other
     * modules might be interested to set additional meanings and use them in instrumentation
     * call.
     */
    @Suppress("ConvertObjectToDataClass")
    open class LoggingHeaders {
        companion object {
            /**
             *  An Id corresponds to a unique user session while userPid identifies a User
             */
            internal const val SID = "x-symerex-sid"

            /**
            * Id to identify the user profile associated with requests
            */
            const val PROFILE_ID = "x-symerex-profile-id"

            /**
             * Generated request ID for each API call.
             */
            internal const val CLIENT_REQUEST_ID = "x-symerex-client-request-id"

            /**
             * App generated code to identify a request where it comes from.
             */
            const val REQUEST_TAG = "x-symerex-request-tag"

            /**
             * App generated code to identify it app version from front-end to back-end.
             */
            const val APP_VERSION = "x-symerex-app-version"

            /**
             * Unique id of the device.
             */
            const val DEVICE_ID = "x-symerex-device-id"

            /**
             * IP address that the subscriber has used to access the site.
             */
            const val IP_ADDRESS = "x-symerex-source-ip"

            /**
             * Operator id.
             */
            const val OPERATOR = "x-symerex-operator"
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class LoggingHeader
}
