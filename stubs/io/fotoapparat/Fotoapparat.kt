// Stand-in for Fotoapparat (io.fotoapparat:fotoapparat is not served): a camera with no device
// behind it. It keeps the lens and flash chosen, and a picture taken is a placeholder image.
package io.fotoapparat

import android.content.Context
import android.view.View
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.parameter.Flash
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.LensPositionSelector

class Fotoapparat(
        context: Context,
        view: View,
        focusView: View?,
        lensPosition: LensPositionSelector
) {
    private var lens: LensPosition? = lensPosition(LENSES)
    private var flash: Flash? = CameraConfiguration.default().flashMode(FLASHES)
    private var started = false

    fun start() {
        started = true
    }

    fun stop() {
        started = false
    }

    fun takePicture(): PhotoResult = PhotoResult()

    fun switchTo(lensPosition: LensPositionSelector, cameraConfiguration: CameraConfiguration) {
        lens = lensPosition(LENSES)
        flash = cameraConfiguration.flashMode(FLASHES)
    }

    fun updateConfiguration(cameraConfiguration: CameraConfiguration) {
        flash = cameraConfiguration.flashMode(FLASHES)
    }

    private companion object {
        val LENSES = listOf(LensPosition.Back, LensPosition.Front)
        val FLASHES = listOf(Flash.Off, Flash.On)
    }
}
