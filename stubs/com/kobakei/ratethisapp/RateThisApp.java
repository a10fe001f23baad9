// Stand-in for the RateThisApp library: counts launches and the install time in its own preferences and,
// once both thresholds pass, asks for a rating in a plain dialog; "rate" and "never" end the asking.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class RateThisApp {
    private static final int MIN_DAYS = 7;
    private static final int MIN_LAUNCHES = 10;

    private RateThisApp() {
    }

    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains("install_time")) {
            editor.putLong("install_time", System.currentTimeMillis());
        }
        editor.putInt("launches", prefs.getInt("launches", 0) + 1).apply();
    }

    /**
     * The library's showRateDialogIfNeeded returns whether it showed the dialog; this stub returns
     * nothing.
     */
    public static void showRateDialogIfNeeded(Context context) {
        SharedPreferences prefs = prefs(context);
        long days = (System.currentTimeMillis() - prefs.getLong("install_time", System.currentTimeMillis())) / 86400000L;
        if (prefs.getBoolean("opt_out", false) || prefs.getInt("launches", 0) < MIN_LAUNCHES || days < MIN_DAYS) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    prefs.edit().putBoolean("opt_out", true).apply();
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                })
                .setNeutralButton("Later", (dialog, which) -> prefs.edit()
                        .putLong("install_time", System.currentTimeMillis()).putInt("launches", 0).apply())
                .setNegativeButton("No, thanks", (dialog, which) -> prefs.edit().putBoolean("opt_out", true).apply())
                .show();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE);
    }
}
