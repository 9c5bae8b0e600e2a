/*
 * Each key is the same text as its constant's name and is used for Intent put and get calls.
 */
package com.seltelix.core.sptai.constants

/** Intent extras handed from the main screen to the capture screens. */
enum class IntentExtra(val key: String) {
    IN_SOURCE_LANG("IN_SOURCE_LANG"),
    IN_TARGET_LANG("IN_TARGET_LANG")
}
