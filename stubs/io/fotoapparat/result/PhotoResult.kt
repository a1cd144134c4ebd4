// Stand-in for Fotoapparat's PhotoResult (io.fotoapparat:fotoapparat is not served): there is no
// camera device here, so the "photo" is a plain grey placeholder image.
package io.fotoapparat.result

import android.graphics.Bitmap
import android.graphics.Color
import java.io.File
import java.io.FileOutputStream

class PhotoResult internal constructor() {

    fun saveToFile(file: File): PendingResult<Unit> = PendingResult {
        val bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.LTGRAY)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        bitmap.recycle()
    }

    private companion object {
        const val WIDTH = 640
        const val HEIGHT = 480
    }
}
