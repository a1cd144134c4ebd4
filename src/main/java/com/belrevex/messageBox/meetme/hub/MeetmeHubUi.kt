/*
 * Builds a fragment's screen in code with Anko: a lite-mode map across the top, three spoke fields
 * for location, day and time stacked below it, and a send button pinned to the bottom. createView
 * creates each view, keeps it in a lateinit property, then applies a ConstraintSet that ties every
 * view to the parent or to the view above it. The properties exist only once createView has run,
 * and reading one earlier throws UninitializedPropertyAccessException.
 */
package com.belrevex.messageBox.meetme.hub

import android.graphics.Color
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.fragment.app.Fragment
import com.belrevex.messageBox.extensions.getColorFromAttr
import com.belrevex.messageBox.meetme.MeetmeSpokeField
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.themedTextView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

class MeetmeHubUi : AnkoComponent<Fragment> {

    /**
     * Assigned only inside createView, and the private setter stops callers from replacing it.
     */
    lateinit var spokeLocation: MeetmeSpokeField
        private set

    lateinit var spokeDate: MeetmeSpokeField
        private set

    lateinit var spokeTime: MeetmeSpokeField
        private set

    lateinit var mapView: MapView

    lateinit var sendMeetmeButton: TextView
        private set

    /**
     * Lite mode makes the map draw a static image rather than an interactive map. The lazy block
     * builds the options once per instance, the first time createView asks for them.
     */
    private val mapOptions by lazy {
        GoogleMapOptions().also {
            it.liteMode(true)
        }
    }

    override fun createView(ui: AnkoContext<Fragment>) = with(ui) {

        // The constraint layout is returned from the with block as the root view of the component.
        return@with constraintLayout {
            // The background comes from the theme's windowBackground attribute, so it follows the
            // current theme.
            backgroundColor = context.getColorFromAttr(android.R.attr.windowBackground)
            id = com.belrevex.messageBox.R.id.mb_id_meetme_hub_container

            // theme = 0 adds no theme wrapper, and the MapView is built directly with the
            // lite-mode options.
            mapView = ankoView({ MapView(it, mapOptions) }, theme = 0) {
                id = com.belrevex.messageBox.R.id.mb_id_meetme_hub_mapview
                isClickable = false
            }.lparams(width = matchParent, height = matchConstraint) {
                // The H prefix derives the height from the width at a 2:1 ratio, so a width of
                // 1080 px gives a height of 540 px.
                dimensionRatio = "H, 2:1"
            }

            // Only the location field gets a right chevron drawable. The day and time fields show
            // just a hint.
            spokeLocation = ankoView({ MeetmeSpokeField(it) }, theme = 0) {
                id = com.belrevex.messageBox.R.id.mb_id_meetme_hub_location
                setHint(com.belrevex.messageBox.R.string.mb_string_meetme_hub_spoke_location)
                setCompoundDrawableRight(com.belrevex.messageBox.R.drawable.mb_image_meetme_chevron_right)
            }.lparams(matchParent, wrapContent)

            spokeDate = ankoView({ MeetmeSpokeField(it) }, theme = 0) {
                id = com.belrevex.messageBox.R.id.mb_id_meetme_hub_day
                setHint(com.belrevex.messageBox.R.string.mb_string_meetme_hub_spoke_day)
            }.lparams(matchParent, wrapContent)

            spokeTime = ankoView({ MeetmeSpokeField(it) }, theme = 0) {
                id = com.belrevex.messageBox.R.id.mb_id_meetme_hub_time
                setHint(com.belrevex.messageBox.R.string.mb_string_meetme_hub_spoke_time)
            }.lparams(matchParent, wrapContent)

            // The container is kept in a local value because only the constraint set below refers
            // to it. Its white background sits behind the button.
            val buttonContainer = frameLayout {
                id = com.belrevex.messageBox.R.id.mb_id_meetme_hub_send_button
                backgroundColor = Color.WHITE

                sendMeetmeButton = themedTextView(theme = com.belrevex.messageBox.R.style.mb_style_meetme_hub_button) {
                    setText(com.belrevex.messageBox.R.string.mb_string_meetme_hub_send_button)

                }.lparams(matchParent, wrapContent) {
                    // The 8 dp margins inset the button inside its white container on every side.
                    horizontalMargin = dip(8)
                    verticalMargin = dip(8)
                }

            }.lparams(matchParent, wrapContent)

            // This runs after every view has been added, because the connections resolve through
            // the view ids set above.
            applyConstraintSet {
                // The map has no bottom constraint, so its height comes only from the dimension
                // ratio.
                mapView {
                    connect(
                            START to START of PARENT_ID,
                            TOP to TOP of PARENT_ID,
                            END to END of PARENT_ID
                    )
                }

                spokeLocation {
                    connect(
                            START to START of PARENT_ID,
                            END to END of PARENT_ID,
                            TOP to BOTTOM of mapView
                    )
                }

                // Day sits 8 dp below location, and time sits only 2 dp below day.
                spokeDate {
                    connect(
                            START to START of PARENT_ID,
                            END to END of PARENT_ID,
                            TOP to BOTTOM of spokeLocation margin dip(8)
                    )
                }

                spokeTime {
                    connect(
                            START to START of PARENT_ID,
                            END to END of PARENT_ID,
                            TOP to BOTTOM of spokeDate margin dip(2)
                    )
                }

                // The container is tied to the parent's bottom and not to the time field, so its
                // position does not depend on the fields above it.
                buttonContainer {
                    connect(
                            START to START of PARENT_ID,
                            END to END of PARENT_ID,
                            BOTTOM to BOTTOM of PARENT_ID
                    )
                }

            }
        }

    }

}
