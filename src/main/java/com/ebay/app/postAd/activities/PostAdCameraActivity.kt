/*
 * A camera screen for the post-ad flow: it shows a live rear-camera preview, lets the user take
 * photos or pick them from the gallery, and lists the chosen pictures in a horizontal strip. The
 * logic sits in PictureCapturePresenter, and this activity acts as its view, turning button taps
 * into presenter calls and presenter callbacks into UI changes. In onCreate the layout is set
 * first, then the toolbar and list, then the camera, and last the presenter, which needs the
 * camera. The camera runs only between onStart and onStop.
 */
package com.ebay.app.postAd.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ebay.app.R
import com.ebay.app.common.activities.BaseActivity
import com.ebay.app.common.adapters.animators.RecyclerItemAnimator
import com.ebay.app.common.glide.GlideImageLoader
import com.ebay.app.common.utils.Utils
import com.ebay.app.imagepicker.ImagePickerBuilder
import com.ebay.app.imagepicker.image_library.Image
import com.ebay.app.postAd.activities.pictures.PictureListAdapter
import com.ebay.app.postAd.activities.postflow.PictureCapturePresenter
import io.fotoapparat.Fotoapparat
import io.fotoapparat.selector.back
import java.io.File

class PostAdCameraActivity : BaseActivity(), PictureCapturePresenter.PictureCaptureView {

    /**
     * Storage folder for captured photos, derived from the app name string and passed to the
     * presenter.
     */
    private fun getAppFolder(): File = Utils.getCameraFolder(getString(R.string.app_name))

    private lateinit var camera: Fotoapparat
    private lateinit var presenter: PictureCapturePresenter
    private lateinit var adapter: PictureListAdapter
    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Each view is looked up on first access, so none can be touched before setContentView; before
     * that, findViewById returns null and the !! throws.
     */
    private val postAdCameraRootView by lazy { findViewById<View>(R.id.postAdCameraRootView)!! }
    private val cameraTextureView by lazy { findViewById<View>(R.id.cameraTextureView)!! }
    private val toolbar by lazy { findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!! }
    private val selectedImages by lazy { findViewById<RecyclerView>(R.id.selectedImages)!! }
    private val gallery by lazy { findViewById<ImageView>(R.id.gallery)!! }
    private val cameraCapture by lazy { findViewById<ImageView>(R.id.cameraCapture)!! }
    private val flashControl by lazy { findViewById<View>(R.id.flashControl)!! }
    private val flipCamera by lazy { findViewById<View>(R.id.flipCamera)!! }

    override fun getRootView(): View = postAdCameraRootView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.post_ad_camera_activity)
        setupToolbar()
        setupRecyclerView()
        // Must follow setContentView because cameraTextureView resolves from the layout; back()
        // selects the rear lens.
        camera = Fotoapparat(baseContext, cameraTextureView, null, back())
        setupPresenter()
    }

    private fun setupPresenter() {
        // Defaults to 1 when the caller sets no "imageCount" extra.
        val imageCount = intent.getIntExtra("imageCount", 1)
        val folder = getAppFolder()
        presenter = PictureCapturePresenter(this, camera, folder, imageCount).apply {
            onThumbnailReady(Utils.getCameraFolderImageThumbnailPath(baseContext))
        }
    }

    private fun setupToolbar() {
        toolbar.title = ""
        setSupportActionBar(toolbar as androidx.appcompat.widget.Toolbar)
        //for up navigation
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupRecyclerView() {
        // The list starts empty. The remove callback reads presenter only when it is invoked, so
        // it is safe to create this before setupPresenter assigns the lateinit field.
        adapter = PictureListAdapter(ArrayList()) { presenter.removePicture(it) }
        selectedImages.adapter = adapter
        selectedImages.overScrollMode = View.OVER_SCROLL_NEVER
        selectedImages.itemAnimator = RecyclerItemAnimator()

        //layout manager
        selectedImages.layoutManager = LinearLayoutManager(baseContext, RecyclerView.HORIZONTAL, false)

        selectedImages.isNestedScrollingEnabled = false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.action_bar_done, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Done asks the presenter to publish the pictures, while Up finishes without setting a result.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.done -> {
            presenter.showPicturesUpToLimit()
            true
        }
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun setupClickListeners() {
        // Runs on every onStart, but each call replaces the earlier listener, so taps are never
        // handled twice.
        gallery.setOnClickListener { presenter.showRemainingSlots() }
        cameraCapture.setOnClickListener { presenter.takePicture() }
        flashControl.setOnClickListener { presenter.toggleFlash() }
        flipCamera.setOnClickListener { presenter.toggleFrontCamera() }
    }

    override fun onStart() {
        super.onStart()
        camera.start()
        setupClickListeners()
    }

    override fun onStop() {
        super.onStop()
        // clear() disposes current subscriptions but leaves the composite reusable after the next
        // onStart.
        disposables.clear()
        camera.stop()
    }

    override fun onCaptureStarted() {
        // Shutter flash: the alpha goes from 1 to 0 over 150 ms, and one reverse repeat brings it
        // back, so the flash lasts 300 ms and ends fully visible.
        val anim = AlphaAnimation(1f, 0f)
        anim.duration = 150
        anim.repeatCount = 1
        anim.repeatMode = Animation.REVERSE
        cameraTextureView.startAnimation(anim)
    }

    override fun showPictures(pictures: List<String>) {
        // Swaps the whole list and redraws every row, with no per-item animations.
        adapter.replaceItems(pictures)
        adapter.notifyDataSetChanged()
    }

    override fun notifyPictureInserted(position: Int) {
        selectedImages.scrollToPosition(position)
    }

    /**
     * Opens the picker limited to the remaining slot count, with nothing preselected.
     */
    override fun showRemainingCount(count: Int) {
        // 4 is the request code checked in onActivityResult
        ImagePickerBuilder()
                .setLimit(count)
                .setSelectedItems(listOf())
                .setMultiSelect(true)
                .start(this, 4)
    }

    override fun showSelectedPictures(pictures: List<String>) {
        // Copied into an ArrayList because putStringArrayListExtra accepts only that type; the
        // caller reads it under "selectedImages".
        setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("selectedImages", ArrayList(pictures)))
        finish()
    }

    /**
     * A disabled capture button is tinted gray, and enabling it removes the tint.
     */
    override fun setAddButtonEnabled(enabled: Boolean) {
        cameraCapture.isEnabled = enabled
        if (enabled) {
            cameraCapture.clearColorFilter()
        } else {
            cameraCapture.setColorFilter(ContextCompat.getColor(this.baseContext, R.color.gray55))
        }
    }

    override fun hideProgress() {
        Toast.makeText(this, getString(R.string.NoSDCardError), Toast.LENGTH_SHORT).show()
    }

    override fun showThumbnail(path: String) {
        // Shows the latest image from the file path, center-cropped, in the gallery button.
        GlideImageLoader.with(gallery).load(File(path)).centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(gallery)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 4 matches showRemainingCount. resultCode is not checked, so only the
        // presence of the extra decides whether images are added.
        if (requestCode == 4) {
            val intent = data?.takeIf { it.hasExtra("SELECTED_IMAGES") }
            if (intent != null) {
                @Suppress("UNCHECKED_CAST")
                val pickedImages = intent.getSerializableExtra("SELECTED_IMAGES") as ArrayList<Image>
                // An extra holding some other serialized type would throw ClassCastException at
                // the cast above.
                presenter.addImages(pickedImages)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
