/*
 * Builds a Retrofit TokenService whose OkHttp client gives each outgoing request its own request
 * and correlation IDs. The base URL comes from a system property with a built-in fallback, and
 * Gson turns responses into Token objects. The companion getter creates one repository on its
 * first read and returns that cached object afterwards.
 */
package hu.galneto.otpdirekt.functions.nemvalosideju.utils.postcall

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.util.UUID

class NvuTokenRepository {
    val tokenService: TokenService

    init {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY
        val httpClient = OkHttpClient.Builder().apply {
            //This is an OkHttp interceptor, which adds fresh request and correlation IDs to every request
            addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val original = chain.request()
                    val request = original.run {
                        val requestBuilder = newBuilder()
                        // The two IDs are drawn separately, so they differ from each other.
                        // header() replaces any value of the same name that is already set.
                        val uidRequest = UUID.randomUUID().toString()
                        requestBuilder.header("X-Request-ID", uidRequest)
                        val uidCorellation = UUID.randomUUID().toString()
                        requestBuilder.header("X-Correlation-ID", uidCorellation)
                        requestBuilder.build()
                    }
                    return chain.proceed(request)
                }
            })
        }.build()
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("otpdirekt.selfservice.url", "https://www.bank.example") + "/apps/sao/")
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        tokenService = retrofit.create(TokenService::class.java)
    }
    companion object {
        var instance: NvuTokenRepository? = null
            get() = field ?: NvuTokenRepository().also { field = it }
            private set
    }
}
