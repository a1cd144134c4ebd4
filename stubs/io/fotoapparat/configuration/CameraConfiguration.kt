// Stand-in for Fotoapparat's CameraConfiguration (io.fotoapparat:fotoapparat is not served): the
// camera settings the app changes (the flash).
package io.fotoapparat.configuration

import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.off

data class CameraConfiguration(val flashMode: FlashSelector = off()) {
    companion object {
        @JvmStatic
        fun default(): CameraConfiguration = CameraConfiguration()
    }
}
