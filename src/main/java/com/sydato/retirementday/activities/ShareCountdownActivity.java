/*
 * Shows a live countdown to a target time passed as a long in the "quote" extra, with an editable
 * caption on a gradient card, and shares a cached image. onCreate starts four CountdownView timers
 * with the remaining milliseconds and presets the caption before attaching a TextChangeWatcher. It
 * then hands touches on the card to GradientCycleAnimator with eight color pairs. The close and
 * share views get ShareCountdownClickListener codes 0 and 1. shareImage sends images/image.png
 * from the cache directory through a chooser.
 */
package com.sydato.retirementday.activities;

import com.sydato.retirementday.R;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import cn.iwgang.countdownview.CountdownView;

import base.BaseActivity;

import app.listeners.GradientCycleAnimator;
import app.listeners.ShareCountdownClickListener;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

import watchers.TextChangeWatcher;

import ads.AdsManager;

import state.ColorCycle;

public final class ShareCountdownActivity extends BaseActivity {

    /**
     * The target moment in epoch milliseconds, or 0 when the extra is absent.
     */
    public long targetMillis;

    public final LinkedHashMap viewCache = new LinkedHashMap();

    public final View findView(int id) {
        View v = (View)this.viewCache.get(id);
        if(v == null) {
            v = this.findViewById(id);
            if(v != null) {
                this.viewCache.put(id, v);
            }
        }
        return v;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_share_countdown);
        AdsManager adsManager = AdsManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(adsManager, "getInstance()");
        this.targetMillis = this.getIntent().getLongExtra("quote", 0L);
        Calendar now = Calendar.getInstance(Locale.getDefault());
        long nowMillis = now.getTimeInMillis();
        // For example, a target 90,000 ms after now gives 90000 for every timer. A past or missing
        // target gives a zero or negative diff, and the else branch starts each timer at 0.
        long diff = this.targetMillis - nowMillis;

        CountdownView countdown;
        if(diff > 0L) {
            // All four views receive the same whole remaining time.
            countdown = (CountdownView)this.findView(R.id.timer_days);
            countdown.start(diff);
            countdown = (CountdownView)this.findView(R.id.timer_seconds);
            countdown.start(diff);
            countdown = (CountdownView)this.findView(R.id.timer_minutes);
            countdown.start(diff);
            countdown = (CountdownView)this.findView(R.id.timer_hours);
            countdown.start(diff);
        } else {
            countdown = (CountdownView)this.findView(R.id.timer_days);
            countdown.start(0L);
            countdown = (CountdownView)this.findView(R.id.timer_seconds);
            countdown.start(0L);
            countdown = (CountdownView)this.findView(R.id.timer_minutes);
            countdown.start(0L);
            countdown = (CountdownView)this.findView(R.id.timer_hours);
            countdown.start(0L);
        }

        EditText et = (EditText)this.findView(R.id.tv_caption);
        et.setText(this.getString(R.string.type_caption));
        et = (EditText)this.findView(R.id.tv_caption);
        // Places the cursor after the preset caption, so typing adds to the end of it.
        et.setSelection(((EditText)this.findView(R.id.tv_caption)).getText().length());
        et = (EditText)this.findView(R.id.tv_caption);
        // The watcher receives this activity and code 2. It is added after the preset text is set,
        // so setting that text does not reach the watcher.
        et.addTextChangedListener(new TextChangeWatcher(this, 2));
        TextView tv = (TextView)this.findView(R.id.topBar);
        tv.setText(this.getString(R.string.share_title));
        View closeButton = this.findView(R.id.ic_close);
        closeButton.setOnClickListener(new ShareCountdownClickListener(this, 0));
        // The eight pairs are matched by index, so both arrays must keep equal length.
        String[] startColors = new String[]{"#2E0E68", "#2c3e50", "#000428", "#7b4397", "#667eea", "#232b2b", "#517c56", "#5e5368"};
        String[] endColors = new String[]{"#331d89", "#000000", "#004e92", "#dc2430", "#764ba2", "#232b2b", "#87cf90", "#000000"};
        ColorCycle cycle = new ColorCycle();
        ConstraintLayout container = (ConstraintLayout)this.findView(R.id.tv_parents_main);
        container.setOnTouchListener(new GradientCycleAnimator(this, cycle, startColors, endColors));
        tv = (TextView)this.findView(R.id.tv_share);
        tv.setOnClickListener(new ShareCountdownClickListener(this, 1));
    }

    /**
     * Follows the same steps as in QuotesActivity. It gets a content URI from FileProvider for
     * images/image.png in the cache directory, grants the receiver read permission and opens a
     * chooser titled with the app name. A null URI sends nothing.
     */
    public final void shareImage() {
        File cachePath = new File(this.getCacheDir(), "images");
        Uri uri = FileProvider.getUriForFile(this, "com.sydato.retirementday.fileprovider", new File(cachePath, "image.png"));
        if(uri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(uri, this.getContentResolver().getType(uri));
            shareIntent.putExtra("android.intent.extra.STREAM", uri);
            this.startActivity(
                    Intent.createChooser(shareIntent, this.getString(
                            R.string.app_name
                    ))
            );
        }

    }
}
