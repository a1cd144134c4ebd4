/*
 * Manages the pictures taken or picked while posting an ad, capped at maxCount, and tells a
 * PictureCaptureView what to show. Captures go through the Fotoapparat camera into files from the
 * FileCreator. When a save finishes, the path joins the shared pictures list, the list is redrawn
 * padded to maxCount slots, and the add button is re-evaluated. Library images, removals and
 * thumbnail readiness update the same list and view, while the camera and flash toggles keep their
 * own flags.
 */
package com.ebay.app.postAd.activities.postflow

import com.ebay.app.common.utils.FileCreator
import com.ebay.app.imagepicker.image_library.Image
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.result.WhenDoneListener
import io.fotoapparat.selector.back
import io.fotoapparat.selector.front
import io.fotoapparat.selector.off
import io.fotoapparat.selector.on
import java.io.File

public class PictureCapturePresenter(
        private val view: PictureCaptureView,
        private val camera: Fotoapparat,
        private val file: File?,
        private val maxCount: Int,
        private var fileCreator: FileCreator = FileCreator(file, "IMG_", "jpg")
) {

    private var frontCamera = false
    private var flashOn = false

    private var pictures: MutableList<String> = arrayListOf()

    fun takePicture() {
        // Ignores the request once the list already holds maxCount paths.
        if (pictures.size < maxCount) {
            view.onCaptureStarted()
            capturePhoto(fileCreator.createFile())
        }
    }
    
    private fun capturePhoto(photoFile: File) {
        // The list changes only in the done callback, after the file has been written, so the new
        // path is not counted before then.
        camera.takePicture()
                .saveToFile(photoFile)
                .whenDone(object : WhenDoneListener<Unit> {
                    override fun whenDone(it: Unit?) {
                        onPictureAdded(photoFile.absolutePath)
                        updateAddButton()
                    }
                })

    }

    fun onThumbnailReady(thumbnailPath: String) {
        // With no target directory, no picture list is shown and adding stays disabled.
        if (file == null) {
            view.hideProgress()
            view.setAddButtonEnabled(false)
        } else {
            view.showPictures(getPaddedPictures())
            view.showThumbnail(thumbnailPath)
            view.setAddButtonEnabled(true)
        }
    }

    fun addImages(images: List<Image>) {
        addPaths(images.map {
            it.finalPath
        })
    }

    private fun addPaths(paths: List<String>) {
        // Paths already in the list are skipped, so adding the same image twice keeps one entry.
        val newPaths = paths.filterNot { pictures.contains(it) }
        pictures.addAll(newPaths)
        view.showPictures(getPaddedPictures())
    }

    fun toggleFrontCamera() {
        frontCamera = !frontCamera
        camera.switchTo(if (frontCamera) front() else back(), CameraConfiguration.default())
    }

    fun toggleFlash() {
        flashOn = !flashOn
        camera.updateConfiguration(CameraConfiguration.default().copy(flashMode = if (flashOn) on() else off()))
    }

    private fun onPictureAdded(path: String) {
        addPaths(listOf(path))
        // The new path is the last entry, so its index is the size minus one.
        view.notifyPictureInserted(pictures.size - 1)
    }
    
    fun showRemainingSlots() {
        view.showRemainingCount(maxCount - pictures.size)
    }

    fun showPicturesUpToLimit() {
        view.showSelectedPictures(pictures.take(maxCount))
    }

    // Fills the free slots up to maxCount with empty paths
    private fun getPaddedPictures(): List<String> {
        val pictures = ArrayList<String>()
        // For example, with maxCount 3 and pictures [a], the result is [a, "", ""]. The empty
        // strings become slots that ignore clicks.
        for (i in 0 until maxCount) {
            pictures.add(this.pictures.getOrNull(i) ?: "")
        }

        return pictures
    }

    private fun updateAddButton() {
        view.setAddButtonEnabled(pictures.size < maxCount)
    }

    fun removePicture(imagePath: String) {
        pictures.find { it == imagePath }?.let {
            pictures.remove(imagePath)
            view.showPictures(getPaddedPictures())
        }

        updateAddButton()
    }

    interface PictureCaptureView {

        fun onCaptureStarted()
        fun showPictures(pictures: List<String>)
        fun showThumbnail(path: String)
        fun setAddButtonEnabled(enabled: Boolean)
        fun notifyPictureInserted(position: Int)
        fun hideProgress()
        fun showSelectedPictures(pictures: List<String>)
        fun showRemainingCount(count: Int)
    }
}
