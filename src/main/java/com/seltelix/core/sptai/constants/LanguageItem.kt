/*
 * Lists the languages the app offers, in a fixed order; each label holds two lines split by \n.
 */
package com.seltelix.core.sptai.constants

/** A language: the code the translation server takes and the label the screens show. */
enum class LanguageItem(val code: String, val lang: String) {
    LANG_KO("ko", "한국어\n(Korean)"),
    LANG_EN("en", "영어\n(English)"),
    LANG_CN("zh-CN", "중국어 간체\n(Chinese Simplified)"),
    LANG_JA("ja", "일본어\n(Japanese)"),
    LANG_TH("th", "태국어\n(Thai)"),
    LANG_VI("vi", "베트남어\n(Vietnamese)"),
    LANG_ES("es", "스페인어\n(Spanish)"),
    LANG_ID("id", "인도네시아어\n(Indonesian)"),
    LANG_FR("fr", "프랑스어\n(French)"),
    LANG_IT("it", "이탈리아어\n(Italian)");

    companion object {
        /**
         * Returns a new list in declaration order on every call, so callers may change it freely.
         */
        @JvmStatic
        fun getLanguageList(): List<LanguageItem> = values().toList()
    }
}
