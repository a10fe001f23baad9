/*
 * Moves the fragment's add and clear buttons when an animation finishes by rewriting their
 * RelativeLayout bottom margins. The mode given at construction decides the layout: mode 0 derives
 * a lowered layout from bottomMargin, and any other mode applies bottomMargin and lowerMargin
 * directly.
 */
package app.countdown

import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout
import com.sydato.retirementday.R

class MarginAnimationListener(val fragment: TodoFragment, val bottomMargin: Int, val lowerMargin: Int, val mode: Int): Animation.AnimationListener{
    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        when(mode){
            // Mode 0 lowers the clear button and keeps the add button's offset above it
            0 -> {
                val lp = fragment.mView.findViewById<View>(R.id.clear_button).layoutParams as RelativeLayout.LayoutParams
                // The result is truncated to an int. With bottomMargin 100 and lowerMargin 40, the
                // clear button gets 60 and the add button gets 60 + 60 = 120.
                var clearMargin = (bottomMargin * 0.6F).toInt()
                lp.bottomMargin = clearMargin
                val lp2 = fragment.mView.findViewById<View>(R.id.add_button).layoutParams as RelativeLayout.LayoutParams
                lp2.bottomMargin =  clearMargin + (bottomMargin - lowerMargin)
                // Editing layoutParams in place does not re-lay out a view, so both buttons
                // request a layout pass.
                fragment.addButton!!.requestLayout()
                fragment.clearButton!!.requestLayout()
            }
            else -> {
                // The clear button goes to bottomMargin and the add button to lowerMargin.
                val lp = fragment.mView.findViewById<View>(R.id.clear_button).layoutParams as RelativeLayout.LayoutParams
                lp.bottomMargin = bottomMargin
                val lp2 = fragment.mView.findViewById<View>(R.id.add_button).layoutParams as RelativeLayout.LayoutParams
                lp2.bottomMargin = lowerMargin
                fragment.addButton!!.requestLayout()
                fragment.clearButton!!.requestLayout()
            }
        }

    }
}
