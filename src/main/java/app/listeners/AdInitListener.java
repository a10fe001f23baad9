package app.listeners;

import com.sydato.retirementday.activities.QuotesActivity;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.countdown.MainFragment;

/**
 * Callback given to the ad SDK for when initialization finishes. Mode 0 and every other value take
 * separate branches, and neither reads the status argument.
 */
public final class AdInitListener implements OnInitializationCompleteListener {

    public final int mode;

    public AdInitListener(int mode) {
        this.mode = mode;
    }


    @Override
    public void onInitializationComplete(final InitializationStatus it) {
        switch (mode) {
            case 0:
                final int zeroConstant = QuotesActivity.zeroConstant;
                break;
            default:
                final int firstConstant = MainFragment.DEFAULT_STATE;
                break;
        }
    }

}
