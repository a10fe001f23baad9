package com.sydato.retirementday.todo;

/**
 * One to-do entry, stored with Gson inside a TaskArrayList. The id is also the reminder's alarm id;
 * 1500 means no alarm id has been given yet.
 */
public class TaskItem {
    public enum Color { RED, BLUE, YELLOW, GREEN }

    private String text;
    private Color color;
    private boolean checked;
    private long taskTime;
    private boolean useAlarm;
    private int id = 1500;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void toggleChecked() {
        checked = !checked;
    }

    public long getTaskTime() {
        return taskTime;
    }

    public void setTaskTime(long taskTime) {
        this.taskTime = taskTime;
    }

    public boolean getUseAlarm() {
        return useAlarm;
    }

    public void setUseAlarm(boolean useAlarm) {
        this.useAlarm = useAlarm;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
