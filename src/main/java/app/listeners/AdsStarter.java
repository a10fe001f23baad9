package app.listeners;

import com.sydato.retirementday.activities.HomeActivty;

import t2.Z_2;

public final class AdsStarter {
    public final HomeActivty activity;

    public AdsStarter(HomeActivty activity) {
        this.activity = activity;
    }

    /**
     * Does nothing unless consentInformation.a() is true. getAndSet lets only the first of several
     * concurrent callers start the thread.
     */
    public final void startAdsIfAllowed() {
        HomeActivty activity = this.activity;
        Z_2 consentInformation = activity.consentInformation;
        // Initialize the ads SDK only once, on a background thread
        if (consentInformation.a() && !activity.adsInitializeCalled.getAndSet(true)) {
            new Thread(new HomeActivityTask(activity, 1)).start();
        }
    }
}
