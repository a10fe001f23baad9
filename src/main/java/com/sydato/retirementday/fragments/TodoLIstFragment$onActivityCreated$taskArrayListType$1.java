package com.sydato.retirementday.fragments;

import com.sydato.retirementday.todo.TaskArrayList;
import com.google.gson.reflect.TypeToken;

/**
 * Subclassing TypeToken lets Gson see the full TaskArrayList type at runtime.
 */
public final class TodoLIstFragment$onActivityCreated$taskArrayListType$1 extends TypeToken<TaskArrayList> {
    public TodoLIstFragment$onActivityCreated$taskArrayListType$1() {
        super();
    }
}
