// Stand-in for Fotoapparat's CameraView (io.fotoapparat:fotoapparat is not served): the preview
// surface, a plain view that shows nothing since there is no camera device.
package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CameraView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
