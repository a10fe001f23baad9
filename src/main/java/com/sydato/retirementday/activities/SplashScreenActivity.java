/*
 * Sets the splash layout, gets the Firebase Analytics instance, initializes CountdownPreferences,
 * and posts DelayedRunnable with code 11 to run after delayMillis.
 */
package com.sydato.retirementday.activities;

import com.sydato.retirementday.R;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.os.Handler;

import app.handlers.DelayedRunnable;

import com.google.firebase.analytics.FirebaseAnalytics;

import base.BaseActivity;

import app.countdown2.CountdownPreferences;


public final class SplashScreenActivity extends BaseActivity {
    /**
     * Delay in milliseconds before the posted DelayedRunnable task with code 11 runs.
     */
    public final long delayMillis = 500L;
    /**
     * Created and initialized in onCreate before the delayed task is posted, on a Handler bound to
     * the thread that runs onCreate.
     */
    public CountdownPreferences preferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash_screen);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        Intrinsics.checkNotNullExpressionValue(analytics, "getInstance(this)");
        (this.preferences = new CountdownPreferences(this)).initialize();
        (new Handler()).postDelayed(new DelayedRunnable(this, 11),this.delayMillis);
    }
}
