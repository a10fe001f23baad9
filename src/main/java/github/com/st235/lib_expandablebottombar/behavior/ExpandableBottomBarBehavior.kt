package github.com.st235.lib_expandablebottombar.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.snackbar.Snackbar.SnackbarLayout

open class ExpandableBottomBarBehavior<V : View>: CoordinatorLayout.Behavior<V> {
    constructor() :super()

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    /**
     * Always returns false, so the child never depends on the snackbar; the snackbar's params are
     * changed as a side effect.
     */
    final override fun layoutDependsOn(parent: CoordinatorLayout, child: V, dependency: View): Boolean {
        // A snackbar gets anchored on top of the bar
        if (dependency is SnackbarLayout) {
            // Only CoordinatorLayout params are rewritten; a snackbar with any other params is
            // left as it is.
            if (dependency.layoutParams is CoordinatorLayout.LayoutParams) {
                val lp = dependency.layoutParams as CoordinatorLayout.LayoutParams
                // Anchor to the bar's id; this drops the resolved anchor views
                lp.anchorId = child.id
                // Place the snackbar at the top of the anchor
                lp.gravity = Gravity.TOP
                lp.anchorGravity = Gravity.TOP
                dependency.setLayoutParams(lp)
            }
        }
        return false
    }
}
