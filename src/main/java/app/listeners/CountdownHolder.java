/*
 * Keeps one OtherCountdownActivity in a final field and has no behavior of its own.
 */
package app.listeners;

import com.sydato.retirementday.activities.OtherCountdownActivity;

public final class CountdownHolder {
    public final OtherCountdownActivity activity;

    public CountdownHolder(OtherCountdownActivity activity) {
        this.activity = activity;
    }
}
