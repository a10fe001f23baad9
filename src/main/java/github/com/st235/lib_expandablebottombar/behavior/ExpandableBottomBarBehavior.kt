package github.com.st235.lib_expandablebottombar.behavior

import C.b_2
import C.e_2

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.snackbar.Snackbar.SnackbarLayout

open class ExpandableBottomBarBehavior<V : View>: b_2<V> {
    constructor() :super()

    constructor(context: Context, attributeSet: AttributeSet) : super()

    /**
     * Always returns false, so the child is never reported as changed; the snackbar's params are
     * changed as a side effect.
     */
    final override fun b(parent: CoordinatorLayout, child: V, dependency: View?): Boolean {
        // A snackbar gets anchored on top of the bar
        if (dependency is SnackbarLayout) {
            // Only params of type e_2 are rewritten; a snackbar with any other params is left as
            // it is.
            if (dependency.layoutParams is e_2) {
                val lp = dependency.layoutParams as e_2
                // Id of the bar the snackbar is anchored to
                val bottomAppBar = child.id
                // Drop the resolved anchor views and anchor to the bar's id
                lp.l = null
                lp.k = null
                lp.f = bottomAppBar
                // Place the snackbar at the top of the anchor
                lp.c = Gravity.TOP
                lp.d = Gravity.TOP
                dependency.setLayoutParams(lp)
            }
        }
        return false
    }
}
