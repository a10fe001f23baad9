package listeners;

/**
 * Runs the given callback at once. BusinessDaysActivity builds one whenever its inputs change, so
 * the count on screen is redone.
 */
public final class DatePickerHelper {

    public DatePickerHelper(Runnable callback) {
        callback.run();
    }
}
