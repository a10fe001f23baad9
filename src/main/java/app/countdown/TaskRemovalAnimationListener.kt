package app.countdown

import android.view.animation.Animation

/**
 * Ends the removal animation of the completed rows: the completed tasks leave the list.
 */
class TaskRemovalAnimationListener(val fragment: TodoFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        fragment.tasks!!.removeAll(fragment.completedTasks!!)
        fragment.adapter!!.notifyDataSetChanged()
    }
}
