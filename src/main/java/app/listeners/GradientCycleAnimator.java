/*
 * Animates a rounded top-to-bottom gradient behind a screen's main card by stepping a shared
 * colour index through paired colour arrays. Each constructor fixes `kind` from the activity type
 * it receives: 0 for the quotes screen and 1 for the share-countdown screen. `redraw` and `step`
 * run the same code. Each call advances `cycle.index`, wraps it, builds a gradient from the two
 * arrays at that index and sets it as the card background. Because `cycle` is an outside object,
 * every holder of it sees the same position.
 */
package app.listeners;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sydato.retirementday.R;
import com.sydato.retirementday.activities.QuotesActivity;
import com.sydato.retirementday.activities.ShareCountdownActivity;

import app.countdown2.GestureHandler;
import base.BaseActivity;
import state.ColorCycle;

/**
 * Inherits from `GestureHandler`, which receives the host activity, so `redraw` and `step` are the
 * hooks that run each colour change.
 */
public final class GradientCycleAnimator extends GestureHandler {
    public final BaseActivity host;
    public final ColorCycle cycle;
    public final String[] fromColors;
    public final String[] toColors;
    /**
     * Selects the branch, and so which cast is applied to `host`. It is 0 for the quotes screen
     * and 1 for the share screen.
     */
    public final int kind;

    public GradientCycleAnimator(QuotesActivity host, ColorCycle cycle, String[] fromColors, String[] toColors) {
        super(host);
        kind = 0;
        this.host = host;
        this.cycle = cycle;
        this.fromColors = fromColors;
        this.toColors = toColors;
    }

    public GradientCycleAnimator(ShareCountdownActivity host, ColorCycle cycle, String[] fromColors, String[] toColors) {
        super(host);
        kind = 1;
        this.host = host;
        this.cycle = cycle;
        this.fromColors = fromColors;
        this.toColors = toColors;
    }

    @Override
    public final void redraw() {
        // Quotes screen: 6 colour pairs. Any other kind: 8 pairs. So `fromColors` and `toColors`
        // need at least that many entries each.
        switch (kind) {
            case 0:
                // Pre-increment, then wrap on exact equality. For example, index 5 becomes 6 and
                // resets to 0, so pair 0 is drawn. The index must be below 6 on entry for the wrap
                // to fire.
                if (++cycle.index == 6) {
                    cycle.index = 0;
                }

                // `Color.parseColor` throws `IllegalArgumentException` for any entry it cannot
                // parse, so both arrays must hold valid colour strings.
                final GradientDrawable background = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{
                                Color.parseColor(fromColors[cycle.index]),
                                Color.parseColor(toColors[cycle.index])
                        }
                );

                background.setCornerRadius(10f);
                ((ConstraintLayout) ((QuotesActivity) host).findView(R.id.tv_parents_main))
                        .setBackground(background);
                break;
            default:
                // The share screen cycles through 8 pairs. Index 7 becomes 8 and resets to 0.
                if (++cycle.index == 8) {
                    cycle.index = 0;
                }

                final GradientDrawable backgroundShare = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{
                                Color.parseColor(fromColors[cycle.index]),
                                Color.parseColor(toColors[cycle.index])
                        }
                );

                // Before the new background is set, the share image's resource is cleared, and on
                // newer APIs its foreground too.
                backgroundShare.setCornerRadius(10f);
                ((ImageView) ((ShareCountdownActivity) host).findView(R.id.img_share)).setImageResource(0);

                // The foreground is cleared only on API 23 and later. Earlier versions skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((ImageView) ((ShareCountdownActivity) host).findView(R.id.img_share)).setForeground(null);
                }

                ((ConstraintLayout) ((ShareCountdownActivity) host).findView(R.id.tv_parents_main))
                        .setBackground(backgroundShare);
                break;
        }
    }

    @Override
    public final void step() {
        // Same as `redraw`: each call advances the shared index once more.
        switch (kind) {
            case 0:
                if (++cycle.index == 6) {
                    cycle.index = 0;
                }

                final GradientDrawable background = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{
                                Color.parseColor(fromColors[cycle.index]),
                                Color.parseColor(toColors[cycle.index])
                        }
                );

                background.setCornerRadius(10f);
                ((ConstraintLayout) ((QuotesActivity) host).findView(R.id.tv_parents_main))
                        .setBackground(background);
                break;
            default:
                if (++cycle.index == 8) {
                    cycle.index = 0;
                }

                final GradientDrawable backgroundShare = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{
                                Color.parseColor(fromColors[cycle.index]),
                                Color.parseColor(toColors[cycle.index])
                        }
                );

                backgroundShare.setCornerRadius(10f);
                ((ImageView) ((ShareCountdownActivity) host).findView(R.id.img_share)).setImageResource(0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ((ImageView) ((ShareCountdownActivity) host).findView(R.id.img_share)).setForeground(null);
                }

                ((ConstraintLayout) ((ShareCountdownActivity) host).findView(R.id.tv_parents_main))
                        .setBackground(backgroundShare);
                break;
        }
    }
}
