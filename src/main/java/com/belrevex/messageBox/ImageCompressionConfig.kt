/*
 * Holds image compression settings; its nested mutable builder starts at 1600 for the longest
 * dimension and 90 for quality.
 */
package com.belrevex.messageBox

data class ImageCompressionConfig(val imageLongestDimension: Int, val imageQuality: Int, val imageCacheDir: String) {

    class ImageCompressionConfigBuilder {

        var imageLongestDimension: Int = 1600
        var imageQuality: Int = 90
        var imageCacheDir: String = ""

        fun build(): ImageCompressionConfig {
            return ImageCompressionConfig(imageLongestDimension, imageQuality, imageCacheDir)
        }
    }
}
