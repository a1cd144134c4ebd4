/*
 * Builds the tiles and button label for a photo grid of the posting form from an ad's pictures, or
 * hides the grid when the add-photos test is off. Pictures become tiles first, and then empty
 * slots are padded up to the configured maximum. Only the slot right after the last picture is
 * flagged to add a picture. For an even maximum, one extra placeholder tile is appended. The view
 * contract is implemented elsewhere and receives the finished list in one setTiles call.
 */
package com.ebay.app.postAd.views.fields

import com.ebay.app.R
import com.ebay.app.abTesting.AddPhotosPostAdAbTest
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.postAd.config.DefaultPostConfig
import com.ebay.app.postAd.models.AdPicture2

class PostAdPictureGrid(
    private val pictureGrid: PictureGridView,
    private val abTesting: AddPhotosPostAdAbTest = AddPhotosPostAdAbTest(),
    private val postConfig: DefaultPostConfig = DefaultPostConfig.get()
) {

    fun bindAd(ad: Ad) {
        if (abTesting.isAddPhotosEnabled()) {
            pictureGrid.clearTiles()
            pictureGrid.showGrid()
            pictureGrid.setTiles(buildPictureTiles(ad))
            pictureGrid.setButtonLabel(getActionLabelRes(ad.pictures.size))
        } else {
            pictureGrid.hideGrid()
        }
    }

    private fun getActionLabelRes(pictureCount: Int): Int {
        return when {
            pictureCount == 0 -> R.string.add
            // With maxPhotos 10: 0 pictures gives add, 1 to 9 give addOrEdit, and 10 or more give
            // Edit.
            1 <= pictureCount && postConfig.maxPhotos - 1 >= pictureCount -> R.string.addOrEdit
            else -> R.string.Edit
        }
    }

    private fun buildPictureTiles(ad: Ad): List<AdPicture2> {
        val tiles = mutableListOf<AdPicture2>()
        with(createGridPictures(ad)) {
            for (i in 0 until postConfig.maxPhotos) {
                // Here getOrNull and count act on the picture list. With maxPhotos 4 and 2
                // pictures, slots 0 and 1 hold pictures, slot 2 is the add tile and slot 3 is
                // blank; pictures past the maximum are dropped.
                tiles += getOrNull(i) ?: AdPicture2(addPicture = i == count())
            }

            if (postConfig.maxPhotos % 2 == 0) {
                // For the same example this adds a fifth tile with addPlaceholder false, because
                // it is true only when the grid is full.
                tiles += AdPicture2(addPlaceholder = count() == postConfig.maxPhotos)
            }
        }
        return tiles
    }

    private fun createGridPictures(ad: Ad): List<AdPicture2> = ad.pictures.map {
        AdPicture2(uri = it.detailsUrl ?: it.papiImageUrl, path = it.localPath)
    }

    interface PictureGridView {
        fun clearTiles()

        fun setTiles(gridPictures: List<AdPicture2>)

        fun showGrid()

        fun hideGrid()

        fun setButtonLabel(labelRes: Int)
    }
}
