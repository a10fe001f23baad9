package app.listeners;

import com.sydato.retirementday.activities.HomeActivty;

public final class AdsStarter {
    public final HomeActivty activity;

    public AdsStarter(HomeActivty activity) {
        this.activity = activity;
    }

    /**
     * Does nothing unless consentInformation.canRequestAds() is true. getAndSet lets only the first
     * of several concurrent callers start the thread.
     */
    public final void startAdsIfAllowed() {
        HomeActivty activity = this.activity;
        // Initialize the ads SDK only once, on a background thread
        if (activity.consentInformation.canRequestAds() && !activity.adStarted.getAndSet(true)) {
            new Thread(new HomeActivityTask(activity, 1)).start();
        }
    }
}
