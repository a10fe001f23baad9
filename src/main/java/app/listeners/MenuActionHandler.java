/*
 * A bottom-bar selection handler. For kind 0 it maps the tapped menu item's id to a fragment, asks
 * the HomeActivty to load an interstitial ad and shows a new fragment instance under a tag.
 * Unknown ids and other kinds change nothing. Every path returns Unit.INSTANCE, as a Kotlin
 * Function2 must return a value.
 */
package app.listeners;

import com.sydato.retirementday.R;

import app.countdown.CountdownFragment;
import app.countdown.DaysFragment;
import app.countdown.MainFragment;
import app.countdown.TodoFragment;

import android.view.View;

import com.sydato.retirementday.activities.HomeActivty;

import github.com.st235.lib_expandablebottombar.MenuItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * kind 0 handles menu item selection for a HomeActivty.
 */
public final class MenuActionHandler extends Lambda<Unit> implements Function2<View, MenuItem, Unit> {
    public final int kind;
    public final Object owner;

    public MenuActionHandler(Object owner, int kind) {
        // The value 2 passed to the Lambda base is the arity, matching the two arguments of
        // invoke.
        super(2);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Unit invoke(View view, MenuItem menuItem) {
        switch (kind) {
            case 0: {
                int itemId = menuItem.getId();
                if (itemId == R.id.home_tab) {
                    HomeActivty activity = (HomeActivty) owner;
                    activity.loadInterstitialAd();
                    activity.showFragment(new CountdownFragment(), "count");
                } else if (itemId == R.id.workdays) {
                    HomeActivty activity = (HomeActivty) owner;
                    activity.loadInterstitialAd();
                    activity.showFragment(new DaysFragment(), "days");
                } else if (itemId == R.id.schedule) {
                    HomeActivty activity = (HomeActivty) owner;
                    activity.loadInterstitialAd();
                    activity.showFragment(activity.todoFragment = new TodoFragment(), "todo");
                } else if (itemId == R.id.bar_info) {
                    HomeActivty activity = (HomeActivty) owner;
                    activity.loadInterstitialAd();
                    activity.showFragment(new MainFragment(), "info");
                }
                return Unit.INSTANCE;
            }
        }
        return Unit.INSTANCE;
    }
}
