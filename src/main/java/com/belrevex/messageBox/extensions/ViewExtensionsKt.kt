/*
 * Provides View and ViewGroup helpers that read layout sizes, margins, padding, gravity and
 * backgrounds from style resources. It also inflates Anko components, observes visibility changes
 * and linkifies phone numbers. Each style reader obtains a TypedArray for one or two attributes,
 * reads them with a default and recycles the array.
 */
package com.belrevex.messageBox.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.util.Linkify
import android.util.Patterns
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.belrevex.messageBox.utils.Margins
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.Callable
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.UI

/**
 * The false argument builds the view without attaching it to a parent.
 */
internal fun AnkoComponent<Context>.view(context: Context): View =
    createView(AnkoContext.create(context, context, false))

internal fun AnkoComponent<Fragment>.view(fragment: Fragment): View =
    createView(fragment.UI { })

/** Change '[View.getVisibility]' from boolean */
fun View.changeVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Create Layout Params size based on style attributes
 *
 * @param style Style containing layout_width and layout_height values
 */
fun <T : View> T.lparamsFromStyle(@StyleRes style: Int) = apply {
    val (width, height) = sizeFromStyle(style, context)
    // This always builds ConstraintLayout params and replaces any existing ones; the next function
    // is the RelativeLayout counterpart.
    this.layoutParams = ConstraintLayout.LayoutParams(width, height)
}

fun <T : View> T.lparamsInRelativeLayoutFromStyle(@StyleRes style: Int) = apply {
    val (width, height) = sizeFromStyle(style, context)
    this.layoutParams = RelativeLayout.LayoutParams(width, height)
}

fun <T : View> T.backgroundFromStyle(@StyleRes style: Int): Drawable? {
    val attrs = intArrayOf(android.R.attr.background)
    val ta = context.obtainStyledAttributes(style, attrs)
    // The result is null when the style sets no background.
    val background = ta.getDrawable(0)
    ta.recycle()
    return background
}

/**
 * Tries to locate view on screen.
 *
 * @return Location on screen as `Rect`, or `null` when view can't be located.
 */
fun <T : View> T.locateView(): Rect? {
    val location = IntArray(2)
    try {
        getLocationOnScreen(location)
    } catch (e: NullPointerException) {
        return null
    }
    // Right and bottom come from the current width and height, so before layout the rect is
    // zero-sized at the view's position.
    return Rect().apply {
        left = location[0]
        top = location[1]
        right = left + width
        bottom = top + height
    }
}

fun <T : View> T.dimenFromStyle(@AttrRes id: Int, @StyleRes style: Int): Float {
    val attrs = intArrayOf(id)
    val ta = context.obtainStyledAttributes(style, attrs)
    // The float variant returns 0f when the attribute is absent, whereas the Int variant below
    // returns the rounded pixel size or the caller's default.
    val padding = ta.getDimension(0, 0f)
    ta.recycle()
    return padding
}

fun <T : View> T.dimenFromStyle(@AttrRes id: Int, @StyleRes style: Int, defaultValue: Int): Int {
    val attrs = intArrayOf(id)
    val ta = context.obtainStyledAttributes(style, attrs)
    val padding = ta.getDimensionPixelSize(0, defaultValue)
    ta.recycle()
    return padding
}

@SuppressLint("RtlHardcoded")
fun <T : View> T.gravityFromStyle(@StyleRes style: Int): Int {
    val attrs = intArrayOf(android.R.attr.gravity)
    val ta = context.obtainStyledAttributes(style, attrs)
    // The gravity defaults to centred on both axes when the style sets none.
    val padding = ta.getInt(0, Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
    ta.recycle()
    return padding
}

fun <T : View> T.marginsFromStyle(@StyleRes style: Int, defaultMargins: Margins): Margins {
    val start = resolveMargin(style, android.R.attr.layout_marginStart, defaultMargins.start)
    val top = resolveMargin(style, android.R.attr.layout_marginTop, defaultMargins.top)
    val end = resolveMargin(style, android.R.attr.layout_marginEnd, defaultMargins.end)
    val bottom = resolveMargin(style, android.R.attr.layout_marginBottom, defaultMargins.bottom)
    return Margins(start, top, end, bottom)
}

private fun <T : View> T.resolveMargin(style: Int, @AttrRes marginAttr: Int, fallbackDp: Int): Int {
    // -1 marks a side the style does not set; that side then falls back to layout_margin, and then
    // to the default converted from dp. For example, with layout_margin of 8dp and no
    // layout_marginTop, top becomes 8dp in pixels; with neither set, top becomes
    // dip(defaultMargins.top).
    val margin = dimenFromStyle(marginAttr, style, -1)
    return if (margin == -1) dimenFromStyle(android.R.attr.layout_margin, style, context.dip(fallbackDp)) else margin
}

fun <T : View> T.paddingFromStyle(@StyleRes style: Int): Float {
    // This returns pixels as a float, or 0f when the style sets no padding; the same holds for
    // textSize below.
    return this.dimenFromStyle(android.R.attr.padding, style)
}

fun <T : View> T.textSizeFromStyle(@StyleRes style: Int): Float {
    return this.dimenFromStyle(android.R.attr.textSize, style)
}

fun <T : View> T.minHeightFromStyle(@StyleRes style: Int): Int {
    val attrs = intArrayOf(android.R.attr.minHeight)
    val a = context.obtainStyledAttributes(style, attrs)
    // The minHeight defaults to 0 when the style sets none.
    val minHeight = a.getDimensionPixelSize(0, 0)
    a.recycle()
    return minHeight
}

fun sizeFromStyle(@StyleRes style: Int, context: Context): Pair<Int, Int> {
    val a = context.obtainStyledAttributes(style, intArrayOf(android.R.attr.layout_width, android.R.attr.layout_height))
    // getLayoutDimension returns MATCH_PARENT, WRAP_CONTENT or a pixel size. A missing attribute
    // gives 40 raw pixels, not dp.
    val size = a.getLayoutDimension(0, 40) to a.getLayoutDimension(1, 40)
    a.recycle()
    return size
}

fun sizeFromThemeAttr(@AttrRes attr: Int, context: Context): Pair<Int, Int> {
    val tv = TypedValue()
    context.theme.resolveAttribute(attr, tv, true)
    // Resolves the theme attribute to a style resource id and then reads that style's width and
    // height.
    return sizeFromStyle(tv.resourceId, context)
}

/**
 * children builds an eager list snapshot, while childrenSequence reads children lazily at
 * iteration time.
 */
fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }

fun ViewGroup.childrenSequence() = (0 until childCount).asSequence().map { getChildAt(it) }

fun View.visibilityChanges(): Observable<Int> {
    // Deferring gives each subscriber its own subject and global layout listener. The subject
    // starts with the current visibility and is updated after every layout pass, and
    // distinctUntilChanged drops repeats. Disposing removes that subscriber's listener.
    return Observable.defer(Callable {
        val subject = BehaviorSubject.createDefault(visibility)
        val listener = GlobalLayoutCallback { subject.onNext(visibility) }
        viewTreeObserver.addOnGlobalLayoutListener(listener)
        subject.doOnDispose(Action { viewTreeObserver.removeOnGlobalLayoutListener(listener) })
            .distinctUntilChanged()
    })
}

fun TextView.linkifyPhoneNumbers() {
    // Links Patterns.PHONE matches with the tel: scheme. Matches are filtered by phoneMatchFilter,
    // and the URL is built with Linkify's standard phone transform.
    Linkify.addLinks(this, Patterns.PHONE, "tel:", phoneMatchFilter, Linkify.sPhoneNumberTransformFilter)
}

/**
 * One filter instance is shared by every linkifyPhoneNumbers call.
 */
private val phoneMatchFilter = PhoneMatchFilter()
