package app.countdown2

/**
 * What TaskEditDialog runs on save; TaskSaveAction is the one kind.
 */
interface OnTaskSaveListener
