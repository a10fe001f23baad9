/*
 * Shows a quote passed in the "quote" extra on a gradient card and offers to share a cached image
 * through a chooser. onCreate initializes Mobile Ads and sets the quote text and the title. It
 * then hands touches on the card to GradientCycleAnimator, together with six start and end color
 * pairs and a new ColorCycle. The close and share views get QuotesClickListener with codes 0 and
 * 1. shareImage sends images/image.png from the cache directory as a content URI.
 */
package com.sydato.retirementday.activities;

import com.sydato.retirementday.R;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.MobileAds;

import base.BaseActivity;

import app.listeners.AdInitListener;
import app.listeners.QuotesClickListener;
import app.listeners.GradientCycleAnimator;

import java.io.File;
import java.util.LinkedHashMap;

import ads.AdsManager;

import state.ColorCycle;

public final class QuotesActivity extends BaseActivity {

    /**
     * Holds the quote after onCreate has shortened its runs of spaces.
     */
    public String quoteText = "";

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
        this.setContentView(R.layout.activity_quotes);
        AdsManager adsManager = AdsManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(adsManager, "getInstance()");
        MobileAds.initialize(this, new AdInitListener(0));
        String quote = this.getIntent().getStringExtra("quote");
        // A missing "quote" extra makes checkNotNull throw, so this activity cannot start without
        // it.
        Intrinsics.checkNotNull(quote);
        this.quoteText = quote;
        // Before display, each run of sixteen spaces becomes eight spaces.
        this.quoteText = this.quoteText.replace("                ", "        ");
        TextView tv = (TextView)this.findView(R.id.tv_quote);
        tv.setText(this.quoteText);
        tv = (TextView)this.findView(R.id.topBar);
        tv.setText(this.getString(R.string.quotes_title));
        View closeButton = this.findView(R.id.ic_close);
        closeButton.setOnClickListener(new QuotesClickListener(this, 0));
        // The first background uses the same two colors as the last pair in the arrays below,
        // #667eea to #764ba2.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#667eea"), Color.parseColor("#764ba2")});
        gradient.setCornerRadius(10.0F);
        ConstraintLayout container = (ConstraintLayout)this.findView(R.id.tv_parents_main);
        container.setBackground(gradient);
        // Start and end colors are paired by index, so both arrays must keep the same length, six
        // here.
        String[] startColors = new String[]{"#eb3349", "#0f9b0f", "#000428", "#7b4397", "#2C3E50", "#667eea"};
        String[] endColors = new String[]{"#f45c43", "#000000", "#004e92", "#dc2430", "#000000", "#764ba2"};
        ColorCycle cycle = new ColorCycle();
        container = (ConstraintLayout)this.findView(R.id.tv_parents_main);
        container.setOnTouchListener(new GradientCycleAnimator(this, cycle, startColors, endColors));
        TextView shareButton = (TextView)this.findView(R.id.tv_share);
        shareButton.setOnClickListener(new QuotesClickListener(this, 1));
    }

    /**
     * Builds a content URI through FileProvider for image.png in the images folder of the cache
     * directory. The authority string must match a provider declared for the app, otherwise
     * getUriForFile throws IllegalArgumentException. The file's existence is not checked here.
     */
    public final void shareImage() {
        File cachePath = new File(this.getCacheDir(), "images");
        Uri uri = FileProvider.getUriForFile(this, "com.sydato.retirementday.fileprovider", new File(cachePath, "image.png"));
        if(uri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction("android.intent.action.SEND");
            // Lets the receiving app read the content URI.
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
