package app.listeners;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Callback given to the ad SDK for when initialization finishes. Nothing is done then, in any mode,
 * and the status argument is not read.
 */
public final class AdInitListener implements OnInitializationCompleteListener {

    public final int mode;

    public AdInitListener(int mode) {
        this.mode = mode;
    }


    @Override
    public void onInitializationComplete(final InitializationStatus status) {
    }

}
