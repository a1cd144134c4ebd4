/*
 * Keeps the selection state of one picture slot and drives its view. A new path is shown
 * unselected, a first click on a non-empty path shows the delete control, and a second click
 * reports the path as removed.
 */
package com.ebay.app.postAd.activities.pictures.slot

class PictureSlotPresenter(private val view: PictureSlotView) {

    private lateinit var imagePath: String
    
    private var selected = false

    fun setImagePath(imagePath: String) {
        this.imagePath = imagePath
        // Resets selection whenever a new path arrives, so a reused slot does not keep the delete
        // control of its previous picture.
        setSelected(false)
        view.showImage(imagePath)
    }

    // The first click on a filled slot selects it, a second click removes the picture
    fun onPictureClicked() {
        val path = imagePath
        if (path.isNotEmpty()) {
            if (selected) {
                view.onPictureRemoved(path)
            } else {
                setSelected(true)
            }
        }
    }

    private fun setSelected(selected: Boolean) {
        this.selected = selected
        view.setDeleteVisible(selected)
    }

    public interface PictureSlotView {

        fun showImage(path: String)
        fun setDeleteVisible(visible: Boolean)
        fun onPictureRemoved(path: String)
    }
}
