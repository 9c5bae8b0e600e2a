/*
 * Lists the portrait output sizes in ascending height; getSizes returns a new mutable list on each
 * call, so callers may sort or trim it.
 */
package com.seltelix.core.sptai.constants

/** A camera output size (portrait) that CameraSizes matches the screen width against. */
data class SizeEntry(val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun getSizes() = arrayListOf(
            SizeEntry(720, 1280), SizeEntry(1080, 1920), SizeEntry(1080, 2340),
            SizeEntry(1440, 2560), SizeEntry(1440, 3040)
        )
    }
}
