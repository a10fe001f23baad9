/*
 * Gson TypeToken subclass that captures TaskArrayList as a type for JSON deserialization.
 */
package com.sydato.retirementday.fragments;

import com.sydato.retirementday.todo.TaskArrayList;
import com.google.gson.reflect.TypeToken;

public final class TaskArrayListType extends TypeToken<TaskArrayList> {
    public TaskArrayListType() {
        super();
    }
}
