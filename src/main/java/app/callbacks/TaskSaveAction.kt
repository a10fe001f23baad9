package app.callbacks

import app.countdown2.OnTaskSaveListener

/**
 * The save step of a TaskEditDialog for the TodoFragment owner. Kind 1 edits the fragment's
 * editedTask and extra is its colour before the edit; any other kind adds a task and extra is the
 * Context that loads the insert animation.
 */
class TaskSaveAction(val kind: Int, val extra: Any?, val owner: Any?) : OnTaskSaveListener
