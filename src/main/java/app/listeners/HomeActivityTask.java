/*
 * A Runnable whose action code picks the work. Action 0 clears the activity's backPressedOnce
 * flag. Action 1 initializes the Mobile Ads SDK on the current thread and then posts action 2 to
 * the UI thread. Any other code loads an interstitial ad.
 */
package app.listeners;

import com.sydato.retirementday.activities.HomeActivty;
import com.google.android.gms.ads.MobileAds;

public final class HomeActivityTask implements Runnable {
    public final int action;
    public final HomeActivty activity;

    public HomeActivityTask(HomeActivty activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                activity.backPressedOnce = false;
                return;
            case 1:
                MobileAds.initialize(activity);
                // The ad load is posted only after initialize returns, and it runs on the UI
                // thread.
                activity.runOnUiThread(new HomeActivityTask(activity, 2));
                return;
            default:
                activity.loadInterstitialAd();
                return;
        }
    }
}
