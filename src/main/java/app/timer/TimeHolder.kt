package app.timer

/**
 * Milliseconds left until the countdown's target.
 */
class TimeHolder {
    var millis = 0L
}
