package com.ebay.app.postAd.views

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ebay.app.common.categories.models.CategoryPostMetadata
import com.ebay.app.common.models.ad.Ad
import com.ebay.app.postAd.activities.PostAdHost

/**
 * Base of the fields of the post-ad form. A field reads and writes the ad of the screen it sits
 * in (the [PostAdHost]); the form asks each field whether it is valid, where its first invalid
 * part is, and to show or clear its errors.
 */
open class PostAdBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** Whether the user changed the field since it was last filled from the ad. */
    var isDataChanged: Boolean = false
        private set

    val postAdHost: PostAdHost
        get() {
            var ctx: Context? = context
            while (ctx is ContextWrapper) {
                if (ctx is PostAdHost) return ctx
                ctx = ctx.baseContext
            }
            throw IllegalStateException("${javaClass.simpleName} is not in a PostAdHost")
        }

    val postingAd: Ad
        get() = postAdHost.ad

    val metadata: CategoryPostMetadata?
        get() = postAdHost.categoryMetadata

    val isEditing: Boolean
        get() = postAdHost.isEditMode

    fun setDataChanged(changed: Boolean) {
        isDataChanged = changed
    }

    /** The field wrote the ad: the host keeps the change. */
    fun refreshDisplay() {
        postAdHost.notifyAdChanged()
    }

    open fun isValid(): Boolean = true

    /** Classified ads are checked like any other unless a field says otherwise. */
    open fun isValid(isClassified: Boolean): Boolean = isValid()

    /** Offset of the first invalid part within this field, or -1 when it is valid. */
    open fun getFirstInvalidViewPosition(): Int = if (isValid()) -1 else 0

    /** Shows the field's errors. */
    open fun validate() {}

    /** Clears the field's errors. */
    open fun resetState() {}

    fun highlightError() = validate()

    fun clearError() = resetState()

    open fun hideHelpers() {}

    open fun updateHelpers() {}

    /** Enables or disables the field; returns the new state. */
    open fun setEnabledState(enabled: Boolean): Boolean {
        isEnabled = enabled
        return enabled
    }
}
