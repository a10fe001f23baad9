/*
 * When a task's check animation ends, this toggles that task, re-sorts the fragment's task list,
 * updates the clear button and refreshes the adapter. It then finds the task's row at its new
 * index and replays the stored animation on it.
 */
package app.countdown

import android.view.View
import android.view.animation.Animation
import android.widget.ListView
import com.sydato.retirementday.R
import com.sydato.retirementday.todo.TaskItem

class TaskCheckAnimationListener(val fragment: TodoFragment, val position: Int, val task: TaskItem, val animation: Animation) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }
    override fun onAnimationRepeat(animation: Animation) {

    }
    override fun onAnimationEnd(animation: Animation) {


        var item = fragment.tasks!![position]
        item?.toggleChecked()



        // Sorting can move the toggled task, so its index is looked up again afterwards.
        fragment.tasks!!.sort(fragment.tasks!![position])

        if (fragment.tasks!!.hasCompletedTasks()){
            // The clear button is shown only if completed tasks exist and the add button is
            // visible.
            if (fragment.addButton!!.visibility == View.VISIBLE) fragment.clearButton!!.show()
            else fragment.clearButton!!.hide()
        } else {
            fragment.clearButton!!.hide()
        }
        fragment.adapter!!.notifyDataSetChanged()
        val newPosition = fragment.tasks!!.indexOf(task)
        val listView = fragment.mView.findViewById<ListView>(R.id.task_list)
        // The safe call below skips the replay when no visible row is returned for the new
        // position.
        val listItem =  TodoFragment.getVisibleChild(newPosition, listView)
        // Replays the stored animation on the task's row at its new position
        listItem?.startAnimation(this.animation)
    }



}
