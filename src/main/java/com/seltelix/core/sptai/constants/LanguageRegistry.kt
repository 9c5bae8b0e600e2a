/*
 * Builds lookups from LanguageItem. languageMap goes from code to label, and getCameraLanguages
 * maps label back to code for three languages, building a new map on each call.
 */
package com.seltelix.core.sptai.constants

object LanguageRegistry {
    /** Language code to label, for every language the app knows. */
    val languageMap: Map<String, String> = LanguageItem.values().associate { it.code to it.lang }

    /** Label to code of the languages that text recognition reads. */
    fun getCameraLanguages(): Map<String, String> =
        listOf(LanguageItem.LANG_KO, LanguageItem.LANG_EN, LanguageItem.LANG_ES).associate { it.lang to it.code }
}
