package app.listeners;

import app.countdown.CountFragment;
import app.countdown.DaysFragment;
import app.countdown.InfoFragment;
import app.countdown.TodoFragment;

import A4.c0_2;
import A4.d0_2;
import A4.k_2;
import A4.m0_2;
import F4.t_2;

import android.view.View;

import com.sydato.retirementday.activities.HomeActivty;

import g4.a_2;
import i4.n_2;
import r4.p_2;
import s4.j_2;

/**
 * kind 0 handles menu item selection for a HomeActivty. Other kinds fold over context elements
 * against the map D of an E4.h_2 owner.
 */
public final class MenuActionHandler extends j_2 implements p_2 {
    public final int kind;
    public final Object owner;

    public MenuActionHandler(Object owner, int kind) {
        super(2);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                View view = (View) p1;
                a_2 menuItem = (a_2) p2;
                int itemId = menuItem.a;
                // Each known item loads an interstitial before showing its fragment under a fixed
                // tag. Unknown ids change nothing.
                if (itemId == 2131230962) {
                    HomeActivty activity = (HomeActivty) owner;
                    activity.loadInterstitialAd();
                    activity.showFragment(new CountFragment(), "count");
                } else if (itemId == 2131231396) {
                    HomeActivty activity = (HomeActivty) owner;
                    activity.loadInterstitialAd();
                    activity.showFragment(new DaysFragment(), "days");
                } else if (itemId == 2131231181) {
                    HomeActivty activity = (HomeActivty) owner;
                    activity.loadInterstitialAd();
                    activity.showFragment(activity.todoFragment = new TodoFragment(), "todo");
                } else if (itemId == 2131230815) {
                    HomeActivty activity = (HomeActivty) owner;
                    activity.loadInterstitialAd();
                    activity.showFragment(new InfoFragment(), "info");
                }
                return n_2.a;
            }
            default: {
                // count grows by one for each element that is the same object stored under its key
                // in the owner's D.
                int count = ((Number) p1).intValue();
                l4.h_2 element = (l4.h_2) p2;
                l4.i_2 key = element.getKey();
                l4.h_2 collectElement = ((E4.h_2) owner).D.get(key);
                // For key c0_2.C, different jobs still pass when the emitting job reaches the
                // collecting one through a chain of t_2 parents.
                if (key == c0_2.C) {
                    d0_2 collectJob = (d0_2) collectElement;
                    d0_2 emissionJob = (d0_2) element;
                    // Walk up past scope coroutines to the job that actually emits
                    while (true) {
                        d0_2 parentJob = null;
                        if (emissionJob == null) {
                            emissionJob = null;
                            break;
                        }
                        if (emissionJob == collectJob || !(emissionJob instanceof t_2)) {
                            break;
                        }
                        m0_2 jobSupport = (m0_2) emissionJob;
                        k_2 parentHandle = (k_2) m0_2.D.get(jobSupport);
                        if (parentHandle != null) {
                            parentJob = parentHandle.getParent();
                        }
                        emissionJob = parentJob;
                    }
                    // Any emitting job other than the collecting one throws IllegalStateException.
                    // When both are null, the check passes.
                    if (emissionJob != collectJob) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                                + emissionJob + ", expected child of " + collectJob
                                + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                                .toString());
                    }
                    // A null collecting job adds nothing to the count.
                    return collectJob != null ? count + 1 : count;
                }
                // For other keys, an element that is not the stored one returns Integer.MIN_VALUE
                // instead of a count.
                return element != collectElement ? Integer.MIN_VALUE : count + 1;
            }
        }
    }
}
