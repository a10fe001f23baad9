/*
 * Receives the result of an interstitial ad load. On failure it logs the error message and clears
 * the target's interstitialAd field. On success it goes through handleAdLoaded, which logs and
 * stores the ad. Both paths act only when kind is 0.
 */
package app.listeners;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.LoadAdError;

import android.util.Log;

import com.sydato.retirementday.activities.HomeActivty;

/**
 * kind 0 means target is a HomeActivty, which gets the loaded interstitial. A mismatched target
 * throws ClassCastException.
 */
public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final int kind;
    public final Object target;

    public AdLoadCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // Any kind other than 0 falls out of the switch, so the target is left as it was and
        // nothing is logged.
        switch (kind) {
            case 0:
                Log.d("HomeActivity", error.getMessage());
                ((HomeActivty) target).interstitialAd = null;
                return;
        }
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        // All three branches make the same call, so the kind is only checked inside
        // handleAdLoaded.
        switch (kind) {
            case 0:
                handleAdLoaded(ad);
                return;
            case 1:
                handleAdLoaded(ad);
                return;
            default:
                handleAdLoaded(ad);
                return;
        }
    }

    public final void handleAdLoaded(InterstitialAd ad) {
        switch (kind) {
            case 0:
                Log.d("HomeActivity", "Ad was loaded.");
                ((HomeActivty) target).interstitialAd = ad;
                return;
        }
    }
}
