// Stand-in for Fotoapparat's lens position and flash selectors (io.fotoapparat:fotoapparat is not
// served): each picks its value from what the camera offers, or null when it offers none.
package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.parameter.Flash

typealias LensPositionSelector = Iterable<LensPosition>.() -> LensPosition?
typealias FlashSelector = Iterable<Flash>.() -> Flash?

fun front(): LensPositionSelector = { firstOrNull { it == LensPosition.Front } }

fun back(): LensPositionSelector = { firstOrNull { it == LensPosition.Back } }

fun off(): FlashSelector = { firstOrNull { it == Flash.Off } }

fun on(): FlashSelector = { firstOrNull { it == Flash.On } }
