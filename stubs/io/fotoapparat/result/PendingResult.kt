// Stand-in for Fotoapparat's PendingResult (io.fotoapparat:fotoapparat is not served): a result
// worked out off the main thread and handed to the listener on the main thread.
package io.fotoapparat.result

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

class PendingResult<T> internal constructor(private val work: () -> T) {

    fun whenDone(listener: WhenDoneListener<T>) {
        executor.execute {
            val result = work()
            Handler(Looper.getMainLooper()).post { listener.whenDone(result) }
        }
    }

    private companion object {
        val executor = Executors.newSingleThreadExecutor()
    }
}
