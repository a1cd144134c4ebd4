// Stand-in for Anko's constraint-layout DSL (org.jetbrains.anko.constraint.layout): the
// ConstraintLayout containers, barrier, matchConstraint, and applyConstraintSet with its builders
// (`view { connect(START to END of other margin dip(8)) }`), applied through a real ConstraintSet.
package org.jetbrains.anko.constraint.layout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import org.jetbrains.anko.custom.ankoView

/** Width or height 0: the size follows the constraints. */
const val matchConstraint: Int = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT

open class _ConstraintLayout(ctx: Context) : ConstraintLayout(ctx) {
    inline fun <T : View> T.lparams(
        width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        init: ConstraintLayout.LayoutParams.() -> Unit = {}
    ): T {
        val layoutParams = ConstraintLayout.LayoutParams(width, height)
        layoutParams.init()
        this.layoutParams = layoutParams
        return this
    }
}

inline fun ViewManager.constraintLayout(theme: Int = 0, init: _ConstraintLayout.() -> Unit = {}): _ConstraintLayout =
    ankoView({ _ConstraintLayout(it) }, theme, init)

inline fun ViewManager.themedConstraintLayout(theme: Int, init: _ConstraintLayout.() -> Unit = {}): _ConstraintLayout =
    ankoView({ _ConstraintLayout(it) }, theme, init)

inline fun ViewManager.barrier(init: Barrier.() -> Unit = {}): Barrier = ankoView({ Barrier(it) }, 0, init)

/**
 * Takes the layout's current constraints, lets the builder change them, and applies the result
 * to the layout. Every child needs an id.
 */
fun ConstraintLayout.applyConstraintSet(init: ConstraintSetBuilder.() -> Unit): ConstraintSet =
    ConstraintSetBuilder().also {
        it.clone(this)
        it.init()
        it.applyTo(this)
    }

class ConstraintSetBuilder : ConstraintSet() {

    enum class Side(val value: Int) {
        LEFT(ConstraintSet.LEFT),
        RIGHT(ConstraintSet.RIGHT),
        TOP(ConstraintSet.TOP),
        BOTTOM(ConstraintSet.BOTTOM),
        BASELINE(ConstraintSet.BASELINE),
        START(ConstraintSet.START),
        END(ConstraintSet.END)
    }

    /** One side of the constrained view tied to a side of another view (or the parent, id 0). */
    data class Connection(val startSide: Side, val endSide: Side, val endId: Int, val margin: Int = 0)

    operator fun Int.invoke(init: ViewConstraintBuilder.() -> Unit) {
        ViewConstraintBuilder(this, this@ConstraintSetBuilder).init()
    }

    operator fun View.invoke(init: ViewConstraintBuilder.() -> Unit) = id.invoke(init)

    infix fun Pair<Side, Side>.of(targetViewId: Int): Connection = Connection(first, second, targetViewId)

    infix fun Pair<Side, Side>.of(targetView: View): Connection = of(targetView.id)

    infix fun Connection.margin(value: Int): Connection = copy(margin = value)
}

/** Sets the constraints of one view in the set. */
class ViewConstraintBuilder(private val viewId: Int, private val constraintSet: ConstraintSet) {

    fun connect(vararg connections: ConstraintSetBuilder.Connection) {
        for (c in connections) {
            constraintSet.connect(viewId, c.startSide.value, c.endId, c.endSide.value, c.margin)
        }
    }

    var horizontalBias: Float = 0.5f
        set(value) {
            field = value
            constraintSet.setHorizontalBias(viewId, value)
        }

    var verticalBias: Float = 0.5f
        set(value) {
            field = value
            constraintSet.setVerticalBias(viewId, value)
        }

    var horizontalChainStyle: Int = ConstraintSet.CHAIN_SPREAD
        set(value) {
            field = value
            constraintSet.setHorizontalChainStyle(viewId, value)
        }

    var verticalChainStyle: Int = ConstraintSet.CHAIN_SPREAD
        set(value) {
            field = value
            constraintSet.setVerticalChainStyle(viewId, value)
        }

    var width: Int = 0
        set(value) {
            field = value
            constraintSet.constrainWidth(viewId, value)
        }

    var height: Int = 0
        set(value) {
            field = value
            constraintSet.constrainHeight(viewId, value)
        }

    var maxWidth: Int = 0
        set(value) {
            field = value
            constraintSet.constrainMaxWidth(viewId, value)
        }
}
