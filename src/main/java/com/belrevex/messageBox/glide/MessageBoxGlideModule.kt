/*
 * Glide library module that replaces GlideUrl-to-InputStream loading with GlideUrlLoader.Factory,
 * so URL image loads go through MessageBoxStreamFetcher.
 */
package com.belrevex.messageBox.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.module.LibraryGlideModule
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream

class MessageBoxGlideModule : LibraryGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.replace(GlideUrl::class.java, InputStream::class.java, GlideUrlLoader.Factory())
    }
}
