// Stand-in for Google Mobile Ads' FullScreenContentCallback: told when a shown ad is dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
