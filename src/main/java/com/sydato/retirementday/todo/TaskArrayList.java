package com.sydato.retirementday.todo;

import java.util.ArrayList;

/**
 * The to-do list, kept in order: unchecked tasks before checked ones, then by colour in the order
 * of TaskItem.Color. Tasks that order the same keep the order they were added in.
 */
public class TaskArrayList extends ArrayList<TaskItem> {

    /** Adds the task after every task that orders before it or the same. */
    public void insert(TaskItem task) {
        int index = 0;
        while (index < size() && compare(get(index), task) <= 0) {
            index++;
        }
        add(index, task);
    }

    /** Moves the task to the place that its checked state and colour now give it. */
    public void sort(TaskItem task) {
        remove(task);
        insert(task);
    }

    public boolean hasCompletedTasks() {
        for (TaskItem task : this) {
            if (task.getChecked()) {
                return true;
            }
        }
        return false;
    }

    /** A separate list of the checked tasks, so callers can remove them from this one while iterating. */
    public ArrayList<TaskItem> getCompletedTasks() {
        ArrayList<TaskItem> completed = new ArrayList<>();
        for (TaskItem task : this) {
            if (task.getChecked()) {
                completed.add(task);
            }
        }
        return completed;
    }

    private static int compare(TaskItem a, TaskItem b) {
        if (a.getChecked() != b.getChecked()) {
            return a.getChecked() ? 1 : -1;
        }
        return Integer.compare(a.getColor().ordinal(), b.getColor().ordinal());
    }
}
