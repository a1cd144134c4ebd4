/*
 * Builds the location-picker screen in code with Anko: a white search bar across the top, a map
 * below it and a set-location button pinned to the bottom, all inside one ConstraintLayout.
 * createView builds the views and stores them in lateinit properties so the owning fragment can
 * read them once createView has returned. Reading any of those properties before then throws
 * UninitializedPropertyAccessException. The map options and the fade gradient are created lazily,
 * once per instance, and reused if createView runs again.
 */
package com.belrevex.messageBox.meetme.hub.locationPicker

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.belrevex.messageBox.AppComponentHolder
import com.belrevex.messageBox.R
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.appcompat.v7.themedTintedImageButton
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.themedTextView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

/**
 * The default is read from the app-wide component each time the class is built without an
 * argument, so AppComponentHolder must be ready by then.
 */
class LocationPickerUi(private val configValue: Int = AppComponentHolder.instance().configuration().meetMeConfiguration().locationPickerValue()) :
	AnkoComponent<Fragment> {
	/**
	 * Unlike the other view properties, this one keeps a public setter; createView assigns it.
	 */
	lateinit var mapView: MapView
	/**
	 * Each of these is assigned exactly once inside createView, and the private setter keeps other
	 * classes from replacing it.
	 */
	lateinit var locationInput: EditText
		private set
	lateinit var clearInputButton: ImageButton
		private set
	lateinit var setLocationButton: TextView
		private set
	lateinit var errorText: TextView
		private set
	lateinit var progressBar: ProgressBar
		private set
	private val mapOptionsLazy =
		lazy {
			GoogleMapOptions().apply {
				// With lite mode off, the map is fully rendered and interactive rather than a
				// static image.
				liteMode(false)
			}
		}
	private val mapOptions by mapOptionsLazy
	private val gradientDrawableLazy =
		lazy {
			// RIGHT_LEFT puts opaque white at the right edge, fading to fully transparent white at
			// the left. Over the end of the input, this softly hides text that runs under the
			// clear button area.
			val gradientDrawable = GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT,
				intArrayOf(
					Color.WHITE,
					androidx.core.graphics.ColorUtils.setAlphaComponent(Color.WHITE, 0)
				)
			)
			gradientDrawable.shape = GradientDrawable.RECTANGLE
			gradientDrawable
		}
	private val gradientDrawable by gradientDrawableLazy

	override fun createView(ui: AnkoContext<Fragment>): View = with(ui) {
		constraintLayout {
			backgroundColor = ContextCompat.getColor(context, R.color.mb_color_meetme_background)
			id = R.id.mb_id_meetme_hub_container
			// Resolves the theme's borderless ripple to a resource id. If the attribute is
			// missing, the id is 0, which leaves the clear button with no background.
			val attrs = intArrayOf(R.attr.selectableItemBackgroundBorderless)
			val ta = context.obtainStyledAttributes(attrs)
			val selectableItemBackgroundBorderless = ta.getResourceId(0, 0)
			// The TypedArray must be recycled after use; the id has already been copied out.
			ta.recycle()
			// The map view is built with its options, so it is created through ankoView directly
			mapView = ankoView({ MapView(it, mapOptions) }, theme = 0) {
				isClickable = false
				id = R.id.mb_id_meetme_hub_mapview
				// A height of 0 is match-constraint, so the map stretches between the search bar
				// and the button container once the constraints below are applied.
				layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
			}
			val searchSpoke = constraintLayout {
				id = R.id.mb_id_meetme_picker_location_input_container
				backgroundColor = Color.WHITE
				// The 2dp elevation lifts the search bar above the map so it casts a shadow onto
				// it.
				ViewCompat.setElevation(this, dip(2).toFloat())
				val leftContainer = frameLayout {
					id = R.id.mb_id_meetme_picker_location_left_container
					locationInput = editText {
						id = R.id.mb_id_meetme_picker_location_input
						maxLines = 1
						background = null
						ellipsize = TextUtils.TruncateAt.END
						setPadding(dip(16), dip(16), 0, dip(16))
						inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
						imeOptions = EditorInfo.IME_ACTION_DONE
						textSize = 16f
					}.lparams(matchParent, wrapContent)
					// Added after the input in the same FrameLayout, so it draws on top of the
					// input's right 20dp.
					frameLayout {
						background = gradientDrawable
					}.lparams(width = dip(20), height = matchParent) {
						gravity = Gravity.END
					}
					// Sits in the same frame as the input, aligned to the bottom inside the
					// input's 16dp bottom padding, so an error message does not add height.
					errorText = textView {
						id = R.id.mb_id_meetme_picker_location_input_error
						textColor = Color.RED
						maxLines = 1
						ellipsize = TextUtils.TruncateAt.END
						textSize = 12f
					}.lparams {
						gravity = Gravity.BOTTOM
						leftMargin = dip(16)
						bottomMargin = dip(2)
					}
				}.lparams(width = matchConstraint, height = wrapContent)
				// The clear button and the progress bar share one 24dp box. Hiding one and showing
				// the other swaps them in place, and the progress bar starts out GONE.
				val rightContainer = frameLayout {
					id = R.id.mb_id_meetme_picker_location_right_container
					clearInputButton = themedTintedImageButton(theme = R.style.mb_style_meetme_button_clear_input) {
						id = R.id.mb_id_sendImageButton
						backgroundResource = selectableItemBackgroundBorderless
					}

					progressBar = progressBar {
						isIndeterminate = true
						visibility = View.GONE
					}
				}.lparams(width = dip(24), height = dip(24))

				applyConstraintSet {
					// The left container has match-constraint width, so it fills from the parent
					// start to 8dp before the right container.
					leftContainer {
						connect(
							Side.START to Side.START of ConstraintSet.PARENT_ID,
							Side.TOP to Side.TOP of ConstraintSet.PARENT_ID,
							Side.BOTTOM to Side.BOTTOM of ConstraintSet.PARENT_ID,
							Side.END to Side.START of rightContainer margin dip(8)
						)
					}
					rightContainer {
						connect(
							Side.TOP to Side.TOP of ConstraintSet.PARENT_ID,
							Side.END to Side.END of ConstraintSet.PARENT_ID margin dip(16),
							Side.BOTTOM to Side.BOTTOM of ConstraintSet.PARENT_ID
						)
					}
				}
			}.lparams(width = matchParent, height = wrapContent)
			val buttonContainer = frameLayout {
				id = R.id.mb_id_meetme_hub_send_button
				// A 4dp elevation, higher than the search bar's, lifts the bottom button bar above
				// the map.
				ViewCompat.setElevation(this, dip(4).toFloat())
				backgroundColor = Color.WHITE
				setLocationButton = themedTextView(theme = R.style.mb_style_meetme_hub_button) {
					setText(R.string.mb_string_meetme_hub_setlocation_button)
				}.lparams(width = matchParent, height = wrapContent) {
					horizontalMargin = dip(10)
					verticalMargin = dip(10)
				}
			}.lparams(width = matchParent, height = wrapContent)

			// Search bar on top, button at the bottom, map filling the space between them
			applyConstraintSet {
				searchSpoke {
					connect(
						Side.START to Side.START of ConstraintSet.PARENT_ID,
						Side.TOP to Side.TOP of ConstraintSet.PARENT_ID,
						Side.END to Side.END of ConstraintSet.PARENT_ID
					)
				}
				// Pinning top and bottom to the neighbouring views, rather than to the parent,
				// keeps the map from sliding under either bar.
				mapView {
					connect(
						Side.START to Side.START of ConstraintSet.PARENT_ID,
						Side.END to Side.END of ConstraintSet.PARENT_ID,
						Side.TOP to Side.BOTTOM of searchSpoke,
						Side.BOTTOM to Side.TOP of buttonContainer
					)
				}
				buttonContainer {
					connect(
						Side.START to Side.START of ConstraintSet.PARENT_ID,
						Side.END to Side.END of ConstraintSet.PARENT_ID,
						Side.BOTTOM to Side.BOTTOM of ConstraintSet.PARENT_ID
					)
				}
			}
		}
	}
}
