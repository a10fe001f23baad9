package app.countdown

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ListView
import android.widget.RelativeLayout
import com.sydato.retirementday.R

/**
 * action 0 and 1 both open the edit dialog; any other value removes completed tasks.
 */
class TaskDeleteClickListener(private val fragment: TodoFragment, private val action: Int) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                fragment.showEditDialog()
            }
            1 -> {
                fragment.showEditDialog()
            }
            else -> {
                // Both layouts must have RelativeLayout params, or the casts below throw.
                val add_layout = fragment.mView.findViewById<View>(R.id.add_task_layout_id)
                val add_layout_params = (add_layout.layoutParams as RelativeLayout.LayoutParams)
                val add_bottom_margin = add_layout_params.bottomMargin
                val rel_layout = fragment.mView.findViewById<View>(R.id.main_task_layout_id)
                val rel_layout_params = (rel_layout.layoutParams as RelativeLayout.LayoutParams)
                val rel_bottom_margin = rel_layout_params.bottomMargin

                // The completed tasks are stored on the fragment before any row animation starts.
                fragment.completedTasks = (fragment.tasks!!.completedTasks)

                val animation = AnimationUtils.loadAnimation(fragment.context, R.anim.todo_scale)
                animation.setAnimationListener(TaskRemovalAnimationListener(fragment))

                for (task in fragment.completedTasks!!) {
                    val index = fragment.tasks!!.indexOf(task)
                    val view = TodoFragment.getVisibleChild(index, fragment.mView.findViewById<ListView>(R.id.task_list))
                    // Rows with a view are only animated here; tasks without one are removed now,
                    // and the adapter is refreshed after each removal.
                    if (view != null) {
                        view.startAnimation(animation)
                    } else {
                        fragment.tasks!!.remove(task)
                        fragment.adapter!!.notifyDataSetChanged()
                    }
                }
                // No completed task is left to clear
                fragment.clearButton!!.hide()

                val increaseBottomMargin = AnimationUtils.loadAnimation(fragment.context, R.anim.add_bottom_margin)
                increaseBottomMargin.setAnimationListener(MarginAnimationListener(fragment, rel_bottom_margin, add_bottom_margin, 0))
                val decreaseBottomMargin = AnimationUtils.loadAnimation(fragment.context, R.anim.remove_bottom_margin)
                // The same two margins are passed in swapped order, with mode 0 for the increase
                // and mode 1 for the decrease.
                decreaseBottomMargin.setAnimationListener(MarginAnimationListener(fragment, add_bottom_margin, rel_bottom_margin, 1))
                // The clear button is gone, so the add button moves down
                fragment.addButton!!.startAnimation(decreaseBottomMargin)
            }
        }
    }
}
