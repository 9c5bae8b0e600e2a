/*
 * Callers pass a key, e.g. PrefKey.PREF_FONT_SIZE.key, as the preference name instead of repeating
 * the text.
 */
package com.seltelix.core.sptai.constants

/** Keys of the app's shared preferences; PREF_NAME is the preference file itself. */
enum class PrefKey(val key: String) {
    PREF_NAME("translator_pref"),
    PREF_HISTORY_OPTION("history_option"),
    PREF_FONT_SIZE("font_size"),
    PREF_MAIN_THEME("main_theme"),
    PREF_CHECK_VISION_TEXT_LENGTH("check_vision_text_length"),
    PREF_EU_CONSENT("eu_consent")
}
