package app.input;

/**
 * Marker for the calculator's input listeners.
 */
public interface InputChangeListener {
}
