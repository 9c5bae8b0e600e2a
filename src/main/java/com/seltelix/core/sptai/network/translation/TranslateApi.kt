package com.seltelix.core.sptai.network.translation

import f.h0

import i.a0.e_2
import i.a0.k
import i.a0.o
import i.d_2

import java.util.HashMap

interface TranslateApi {

    /**
     * Every call sends a fixed "cp" header with an id and key joined by "|".
     */
    @k(
        "cp: YOUR_APP_ID|YOUR_API_KEY"
    )
    @o("trans")
    fun translate(@i.a0.a body: h0): d_2<String>

    @k(
        "cp: YOUR_APP_ID|YOUR_API_KEY"
    )
    @o("transliterate")
    fun transliterate(@i.a0.a body: h0): d_2<String>

    @e_2
    @o("v1/papago/n2mt")
    @k(
        "Content-type: application/x-www-form-urlencoded; charset=UTF-8",
        "X-Naver-Client-Id: YOUR_CLIENT_ID",
        "X-Naver-Client-Secret: YOUR_CLIENT_SECRET"
    )
    fun translatePapago(@i.a0.d_2 body: HashMap<String, String>): d_2<String>

}
