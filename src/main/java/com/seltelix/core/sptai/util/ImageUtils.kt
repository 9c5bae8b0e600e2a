package com.seltelix.core.sptai.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageUtils {
    suspend fun convertUriToBitmap(image: String): Bitmap? {
        // The file is read and decoded on the IO dispatcher, keeping disk access off the caller's
        // thread. Default options decode the image at full size; a missing or undecodable file
        // gives null.
        return withContext(Dispatchers.IO) {
            val file = File(image)
            val options = BitmapFactory.Options()
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
            bitmap
        }
    }
}
