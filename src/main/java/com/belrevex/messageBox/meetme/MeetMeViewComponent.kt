package com.belrevex.messageBox.meetme

import android.content.Context
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StyleRes
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.core.content.ContextCompat

import com.belrevex.messageBox.R
import com.belrevex.messageBox.MessageBox
import com.belrevex.messageBox.extensions.unwrapContext
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.BOTTOM
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.END
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.START
import org.jetbrains.anko.constraint.layout.ConstraintSetBuilder.Side.TOP
import org.jetbrains.anko.constraint.layout.applyConstraintSet
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.themedConstraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.themedFrameLayout
import org.jetbrains.anko.themedTextView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent

class MeetMeViewComponent(@StyleRes private val themeId: Int = MessageBox.instance.provider.style.meetMeThemeId) :
    AnkoComponent<Context> {
    private val mapOptions by lazy {
        GoogleMapOptions().apply { liteMode(true) }
    }

    lateinit var mapView: MapView
    private lateinit var container: LinearLayout
    lateinit var subTitle: TextView
        private set
    lateinit var divider: View
        private set
    lateinit var location: TextView
        private set
    lateinit var dayTime: TextView
        private set
    private lateinit var cardView: androidx.cardview.widget.CardView
    lateinit var buttonAccept: FrameLayout
        private set
    lateinit var buttonDecline: FrameLayout
        private set
    lateinit var buttonNewTime: FrameLayout
        private set
    lateinit var buttonRetry: FrameLayout
        private set
    lateinit var buttonCancel: FrameLayout
        private set

    override fun createView(ui: AnkoContext<Context>): View {
        ui.apply {
            container = linearLayout {
                id = R.id.mb_id_meetme_view_container

                lparams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                cardView {
                    radius = 12f
                    cardElevation = 4f
                    id = R.id.mb_id_meetme_view_cardview

                    themedConstraintLayout(themeId) {
                        // Copy the theme of the unwrapped host context onto this layout's context
                        val hostTheme = (context.unwrapContext() as? ContextThemeWrapper)?.theme
                        if (hostTheme != null) {
                            (context as? ContextThemeWrapper)?.theme?.setTo(hostTheme)
                            // Apply the meet-me theme on top of the copied host theme
                            if (themeId != 0) {
                                (context as? ContextThemeWrapper)?.theme?.applyStyle(themeId, true)
                            }
                        }
                        id = R.id.mb_id_meetme_view_innerContainer
                        backgroundColor = ContextCompat.getColor(context, R.color.mb_color_meetme_background)

                        val title = themedTextView(R.style.mb_style_meetme_title) {
                            id = R.id.mb_id_meetme_view_title
                            horizontalPadding = dip(16)
                            textResource = R.string.mb_string_meetme_meeting_title
                            topPadding = dip(8)
                        }.lparams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                        subTitle = themedTextView(R.style.mb_style_meetme_subtitle) {
                            id = R.id.mb_id_meetme_view_subtitle
                            horizontalPadding = dip(16)
                            bottomPadding = dip(8)
                        }.lparams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                        divider = frameLayout {
                            id = R.id.mb_id_meetme_view_divider
                        }.apply {
                            val height = this@themedConstraintLayout.dip(2)
                            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height)
                        }

                        val options = mapOptions
                        mapView = ankoView({ MapView(it, options) }, theme = 0) {
                            id = R.id.mb_id_meetme_view_mapview
                            lparams(ViewGroup.LayoutParams.MATCH_PARENT, 0) {
                                dimensionRatio = "H, 9:2"
                            }
                        }

                        themedTextView(R.style.mb_style_meetme_hint) {
                            id = R.id.mb_id_meetme_view_locationHint
                            text = context.getString(R.string.mb_string_meetme_location)
                            setPadding(dip(16), dip(12), dip(16), dip(0))
                        }.lparams(0, ViewGroup.LayoutParams.WRAP_CONTENT)

                        location = themedTextView(R.style.mb_style_meetme_title) {
                            id = R.id.mb_id_meetme_view_location
                            setPadding(dip(16), dip(0), dip(16), dip(0))
                        }.lparams(0, ViewGroup.LayoutParams.WRAP_CONTENT)

                        themedTextView(R.style.mb_style_meetme_hint) {
                            id = R.id.mb_id_meetme_view_dayTimeHint
                            text = context.getString(R.string.mb_string_meetme_daytime)
                            setPadding(dip(16), dip(12), dip(16), dip(0))
                        }.lparams(0, ViewGroup.LayoutParams.WRAP_CONTENT)

                        dayTime = themedTextView(R.style.mb_style_meetme_title) {
                            id = R.id.mb_id_meetme_view_dayTime
                            setPadding(dip(16), dip(0), dip(16), dip(12))
                        }.lparams(0, ViewGroup.LayoutParams.WRAP_CONTENT)

                        buttonAccept = themedFrameLayout(R.style.mb_style_meetme_button_container) {
                            id = R.id.mb_id_meetme_view_accept

                            themedTextView(R.style.mb_style_meetme_button) {
                                isClickable = false
                                isAllCaps = true
                                text = context.getString(R.string.mb_string_meetme_button_accept)
                                textColor = ContextCompat.getColor(context, R.color.mb_color_meetme_accept)
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER
                            }
                        }.apply {
                            layoutParams = ConstraintLayout.LayoutParams(wrapContent, wrapContent)
                        }

                        buttonDecline = themedFrameLayout(R.style.mb_style_meetme_button_container) {
                            id = R.id.mb_id_meetme_view_decline

                            themedTextView(R.style.mb_style_meetme_button) {
                                isClickable = false
                                text = context.getString(R.string.mb_string_meetme_button_decline)
                                isAllCaps = true
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER
                            }
                        }.apply {
                            layoutParams = ConstraintLayout.LayoutParams(wrapContent, wrapContent)
                        }

                        buttonNewTime = themedFrameLayout(R.style.mb_style_meetme_button_container) {
                            id = R.id.mb_id_meetme_view_newTime

                            themedTextView(R.style.mb_style_meetme_button) {
                                isClickable = false
                                isAllCaps = true
                                text = context.getString(R.string.mb_string_meetme_button_newtime)
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER
                            }
                        }.apply {
                            layoutParams = ConstraintLayout.LayoutParams(wrapContent, wrapContent)
                        }

                        buttonCancel = themedFrameLayout(R.style.mb_style_meetme_button_container) {
                            visibility = View.VISIBLE
                            id = R.id.mb_id_meetme_view_cancel

                            textView {
                                maxLines = 1
                                isClickable = false
                                textSize = 16f
                                isAllCaps = true
                                textColor = Color.DKGRAY
                                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                                text = context.getString(R.string.mb_string_meetme_button_cancel)
                                setPadding(dip(16), dip(4), dip(16), dip(16))
                            }.lparams(matchParent, wrapContent)
                        }.apply {
                            layoutParams = ConstraintLayout.LayoutParams(0, wrapContent)
                        }

                        buttonRetry = themedFrameLayout(R.style.mb_style_meetme_button_container) {
                            visibility = View.VISIBLE
                            id = R.id.mb_id_meetme_view_retry

                            textView {
                                maxLines = 1
                                isClickable = false
                                textSize = 16f
                                isAllCaps = true
                                textAlignment = View.TEXT_ALIGNMENT_TEXT_END
                                text = context.getString(R.string.mb_string_meetme_button_retry)
                                setPadding(dip(16), dip(4), dip(16), dip(16))
                            }.lparams(matchParent, wrapContent)
                        }.apply {
                            layoutParams = ConstraintLayout.LayoutParams(0, wrapContent)
                        }

                        applyConstraintSet {
                            title {
                                connect(
                                        START to START of PARENT_ID,
                                        TOP to TOP of PARENT_ID,
                                        END to END of PARENT_ID
                                )
                            }
                            subTitle {
                                connect(
                                        START to START of PARENT_ID,
                                        TOP to BOTTOM of title,
                                        END to END of PARENT_ID
                                )
                            }
                            divider {
                                connect(
                                        START to START of PARENT_ID,
                                        TOP to BOTTOM of subTitle,
                                        END to END of PARENT_ID
                                )
                            }
                            mapView {
                                connect(
                                        START to START of PARENT_ID,
                                        TOP to BOTTOM of divider,
                                        END to END of PARENT_ID
                                )
                            }
                            R.id.mb_id_meetme_view_locationHint {
                                connect(
                                        START to START of PARENT_ID,
                                        TOP to BOTTOM of mapView,
                                        END to END of PARENT_ID
                                )
                            }
                            location {
                                connect(
                                        START to START of PARENT_ID,
                                        TOP to BOTTOM of R.id.mb_id_meetme_view_locationHint,
                                        END to END of PARENT_ID
                                )
                            }
                            R.id.mb_id_meetme_view_dayTimeHint {
                                connect(
                                        START to START of PARENT_ID,
                                        TOP to BOTTOM of location,
                                        END to END of PARENT_ID
                                )
                            }
                            dayTime {
                                connect(
                                        START to START of PARENT_ID,
                                        TOP to BOTTOM of R.id.mb_id_meetme_view_dayTimeHint,
                                        END to END of PARENT_ID
                                )
                            }
                            buttonNewTime {
                                connect(
                                        START to START of PARENT_ID,
                                        TOP to BOTTOM of dayTime,
                                        END to START of buttonDecline,
                                        BOTTOM to BOTTOM of PARENT_ID
                                )
                                verticalBias = .5f
                            }
                            buttonDecline {
                                connect(
                                        START to END of buttonNewTime,
                                        TOP to BOTTOM of dayTime,
                                        END to START of buttonAccept,
                                        BOTTOM to BOTTOM of PARENT_ID
                                )
                                verticalBias = .5f
                            }
                            buttonAccept {
                                connect(
                                        TOP to BOTTOM of dayTime,
                                        BOTTOM to BOTTOM of PARENT_ID,
                                        START to END of buttonDecline,
                                        END to END of PARENT_ID
                                )
                                verticalBias = .5f
                            }
                            buttonCancel {
                                connect(
                                        TOP to BOTTOM of dayTime,
                                        BOTTOM to BOTTOM of PARENT_ID,
                                        START to START of PARENT_ID,
                                        END to END of PARENT_ID
                                )
                                verticalBias = 0F
                            }
                            buttonRetry {
                                connect(
                                        TOP to BOTTOM of dayTime,
                                        BOTTOM to BOTTOM of PARENT_ID,
                                        START to START of PARENT_ID,
                                        END to END of PARENT_ID
                                )
                                verticalBias = 0F
                            }
                        }
                    }.lparams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }.apply {
                    lparams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
                        margin = this@linearLayout.dip(10)
                    }

                    cardView = this
                }
            }
        }
        return container
    }
}
