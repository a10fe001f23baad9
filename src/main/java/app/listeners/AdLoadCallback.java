package app.listeners;

import S1.a_2;
import S1.b_2;
import H1.j_2;

import android.util.Log;

import com.sydato.retirementday.activities.HomeActivty;

/**
 * kind fixes what target is: 0 means a HomeActivty, 1 means a b4.d_2, and any other value means an
 * e4.c_2. A mismatched target throws ClassCastException.
 */
public final class AdLoadCallback extends b_2 {
    public final int kind;
    public final Object target;

    public AdLoadCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void A(j_2 error) {
        int code = error.a;
        switch (kind) {
            case 0:
                Log.d("HomeActivity", error.b);
                ((HomeActivty) target).interstitialAd = null;
                return;
            case 1:
                ((b4.d_2) target).d.onAdFailedToLoad(code, error.toString());
                return;
            default:
                ((e4.c_2) target).d.onAdFailedToLoad(code, error.toString());
                return;
        }
    }

    @Override
    public final void B(Object ad) {
        switch (kind) {
            case 0:
                handleAdLoaded((a_2) ad);
                return;
            case 1:
                handleAdLoaded((a_2) ad);
                return;
            default:
                handleAdLoaded((a_2) ad);
                return;
        }
    }

    public final void handleAdLoaded(a_2 ad) {
        switch (kind) {
            case 0:
                Log.d("HomeActivity", "Ad was loaded.");
                ((HomeActivty) target).interstitialAd = ad;
                return;
            case 1: {
                b4.d_2 loader = (b4.d_2) target;
                loader.d.onAdLoaded();
                // For the loaders, the order is: notify d, pass f to the ad, store the ad in c,
                // and notify b last, only when it is set.
                ad.b(loader.f);
                loader.c.a = ad;
                U3.b_2 listener = loader.b;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                return;
            }
            default: {
                e4.c_2 loader = (e4.c_2) target;
                loader.d.onAdLoaded();
                ad.b(loader.f);
                loader.c.a = ad;
                U3.b_2 listener = loader.b;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                return;
            }
        }
    }
}
