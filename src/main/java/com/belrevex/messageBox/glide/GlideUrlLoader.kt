/*
 * Glide model loader that turns every GlideUrl into load data backed by MessageBoxStreamFetcher.
 * The nested Factory builds a fresh loader on each call and is what MessageBoxGlideModule
 * registers.
 */
package com.belrevex.messageBox.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class GlideUrlLoader: ModelLoader<GlideUrl, InputStream> {
    override fun buildLoadData(url: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        return ModelLoader.LoadData(url, MessageBoxStreamFetcher(url))
    }

    /**
     * Accepts every GlideUrl, so no URL falls through to another loader.
     */
    override fun handles(glideUrl: GlideUrl): Boolean = true

    class Factory: ModelLoaderFactory<GlideUrl, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> = GlideUrlLoader()

        override fun teardown() {}
    }
}
