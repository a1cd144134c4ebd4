// Stand-in for Fotoapparat's WhenDoneListener (io.fotoapparat:fotoapparat is not served).
package io.fotoapparat.result

interface WhenDoneListener<in T> {
    fun whenDone(it: T?)
}
