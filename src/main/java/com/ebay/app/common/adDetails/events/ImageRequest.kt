/*
 * Holds an image URL, a fallback URL, a target view and a context, each nullable.
 */
package com.ebay.app.common.adDetails.events

import android.content.Context
import android.widget.ImageView

class ImageRequest(val imageUrl: String?, val fallbackUrl: String?, val imageView: ImageView?, val context: Context?)
