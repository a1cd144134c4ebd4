/*
 * Glide DataFetcher that downloads an image through the provider's ImageRepository rather than
 * through Glide's own networking. loadData subscribes to downloadImage and hands either the
 * wrapped response stream or the error to Glide's callback. cancel drops the subscription, and
 * cleanup also closes the stream.
 */
package com.belrevex.messageBox.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.util.ContentLengthInputStream
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.ImageRepository
import com.belrevex.messageBox.MessageBoxProvider
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.IOException
import java.io.InputStream
import okhttp3.ResponseBody

class MessageBoxStreamFetcher(private val url: GlideUrl,
                              private val messageBoxProvider: MessageBoxProvider = MessageBox.instance.provider
): DataFetcher<InputStream> {

    private var stream: InputStream? = null

    @Volatile
    private var disposable: Disposable? = null

    /**
     * Read from the provider on each access, so loadData uses whatever imageService the provider
     * holds at that moment.
     */
    private val service: ImageRepository
        get() = messageBoxProvider.imageService

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun cleanup() {
        try {
            stream?.close()
        } catch (e: IOException) {
            // noop
        }

        stream = null
        disposable?.dispose()
        disposable = null
    }

    override fun getDataSource(): DataSource = DataSource.REMOTE

    override fun cancel() {
        disposable?.dispose()
        disposable = null
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        disposable = service.downloadImage(url.toStringUrl())
                .subscribe(Consumer<ResponseBody> {
                    // ContentLengthInputStream pairs the body with its reported length, and the
                    // stream is kept so that cleanup can close it.
                    stream = ContentLengthInputStream.obtain(it.byteStream(), it.contentLength())
                    callback.onDataReady(stream)
                }, ErrorConsumer(callback))
    }

    private class ErrorConsumer(private val callback: DataFetcher.DataCallback<in InputStream>): Consumer<Throwable> {
        override fun accept(t: Throwable) = notifyError(t)

        fun notifyError(t: Throwable) {
            // onLoadFailed takes an Exception, so a Throwable that is not one, such as an Error,
            // is wrapped in IllegalStateException.
            callback.onLoadFailed((t as? Exception) ?: IllegalStateException(t))
        }
    }
}
