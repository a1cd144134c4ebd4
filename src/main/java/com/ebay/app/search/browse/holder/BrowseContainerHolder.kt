/*
 * Binds a BrowseFilterModel by showing the model's own view inside the container. A null model is
 * ignored. determineUi runs only while isUiDetermined is false. The view is swapped in only when
 * it is not already the container's first child.
 */
package com.ebay.app.search.browse.holder

import android.view.View
import android.view.ViewGroup
import com.ebay.app.search.browse.models.BrowseFilterModel

class BrowseContainerHolder(private val container: View): BaseHolder<BrowseFilterModel>(container) {
    private var widget: BrowseFilterModel? = null

    override fun bind(model: BrowseFilterModel?) {
        model?.let { widget ->
            this.widget = widget
            if(widget.isUiDetermined.not()) {
                widget.determineUi(container.context)
            }

            widget.getView()?.let { view ->
                if(container is ViewGroup) {
                    if(view != container.getChildAt(0)) {
                        (view.parent as? ViewGroup)?.removeView(view)
                        container.removeAllViews()
                        container.addView(view)
                    }
                }
            }
        }
    }

}
