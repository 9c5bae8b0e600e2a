/*
 * Declares Retrofit calls for translation. Two endpoints post a raw request body with a fixed cp
 * header. A third posts form-encoded fields with client id and secret headers. Each returns the
 * response as a String through a Call that the caller executes or enqueues.
 */
package com.seltelix.core.sptai.network.translation

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

import java.util.HashMap

interface TranslateApi {

    @Headers(
        "cp: YOUR_APP_ID|YOUR_API_KEY"
    )
    @POST("trans")
    fun translate(@Body body: RequestBody): Call<String>

    @Headers(
        "cp: YOUR_APP_ID|YOUR_API_KEY"
    )
    @POST("transliterate")
    fun transliterate(@Body body: RequestBody): Call<String>

    @FormUrlEncoded
    @POST("v1/papago/n2mt")
    @Headers(
        "Content-type: application/x-www-form-urlencoded; charset=UTF-8",
        "X-Naver-Client-Id: YOUR_CLIENT_ID",
        "X-Naver-Client-Secret: YOUR_CLIENT_SECRET"
    )
    fun translatePapago(@FieldMap body: HashMap<String, String>): Call<String>

}
