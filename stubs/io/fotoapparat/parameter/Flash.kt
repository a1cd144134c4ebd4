// Stand-in for Fotoapparat's Flash (io.fotoapparat:fotoapparat is not served): the flash modes.
package io.fotoapparat.parameter

sealed class Flash {
    object Off : Flash()
    object On : Flash()
}
