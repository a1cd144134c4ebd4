// Stand-in for Fotoapparat's LensPosition (io.fotoapparat:fotoapparat is not served): which camera.
package io.fotoapparat.characteristic

sealed class LensPosition {
    object Front : LensPosition()
    object Back : LensPosition()
    object External : LensPosition()
}
