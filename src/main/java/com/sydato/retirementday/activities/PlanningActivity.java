/*
 * Shows retirement-planning advice as five expandable timelines, one for each time band, from more
 * than five years out down to less than one year. For each band, onCreate loads lines from a
 * string resource into a list through loadTimeLines, wraps the list in a TimeLineAdapter and
 * attaches it to a RecyclerView through setupRecycler. It then sets plus icons and click listeners
 * on the five titles. If a "yearnumber" extra is present, it clicks the title for that band.
 * highlightSelected puts the plus icon back on every title except the one passed in.
 */
package com.sydato.retirementday.activities;

import com.sydato.retirementday.R;

import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.retirementday.models.OrderStatus;
import com.sydato.retirementday.models.TimeLineModel;

import base.BaseActivity;

import app.listeners.PlanningClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adapters.TimeLineAdapter;

public final class PlanningActivity extends BaseActivity {
    /**
     * Each list is filled once in onCreate and then given to the adapter of the same band.
     */
    public final ArrayList<TimeLineModel> fiveAboveItems = new ArrayList();
    public final ArrayList<TimeLineModel> fiveItems = new ArrayList();
    public final ArrayList<TimeLineModel> twoYearItems = new ArrayList();
    public final ArrayList<TimeLineModel> oneYearItems = new ArrayList();
    public final ArrayList<TimeLineModel> closeItems = new ArrayList();
    public TimeLineAdapter fiveAboveAdapter;
    public TimeLineAdapter fiveAdapter;
    public TimeLineAdapter twoYearAdapter;
    public TimeLineAdapter oneYearAdapter;
    public TimeLineAdapter closeAdapter;

    public final LinkedHashMap viewCache = new LinkedHashMap();

    /**
     * Caches each found view in viewCache under its id. A lookup that returns null is not stored
     * and is tried again next time.
     */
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
        // FLAG_SECURE blocks screenshots and hides the content in the recent-apps preview.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        this.setContentView(R.layout.activity_planning);
        // The extra is a decimal string. A non-numeric value makes parseInt throw
        // NumberFormatException, which is not caught here.
        String years = this.getIntent().getStringExtra("yearnumber");
        Integer intYears = null;
        if(years != null) {
            intYears = Integer.parseInt(years);
        }

        TimeLineAdapter adapter;
        // For each band the list is filled before its adapter is made, so the adapter starts with
        // every entry. The null checks after each assignment cannot fire, because the field was
        // set just before.
        this.loadTimeLines(R.string.above_five_years, this.fiveAboveItems);
        this.fiveAboveAdapter = new TimeLineAdapter(this.fiveAboveItems);
        RecyclerView rv = (RecyclerView)this.findView(R.id.tv_detail_five_above);
        Intrinsics.checkNotNullExpressionValue(rv, "tv_detail_five_above");
        adapter = this.fiveAboveAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            throw null;
        }

        this.setupRecycler(rv, adapter);
        this.loadTimeLines(R.string.five_years, this.fiveItems);
        this.fiveAdapter = new TimeLineAdapter(this.fiveItems);
        rv = (RecyclerView)this.findView(R.id.tv_detail_five);
        Intrinsics.checkNotNullExpressionValue(rv, "tv_detail_five");
        adapter = this.fiveAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mFiveAdapter");
            throw null;
        }

        this.setupRecycler(rv, adapter);
        this.loadTimeLines(R.string.two_years, this.twoYearItems);
        this.twoYearAdapter = new TimeLineAdapter(this.twoYearItems);
        rv = (RecyclerView)this.findView(R.id.tv_detail_two_year);
        Intrinsics.checkNotNullExpressionValue(rv, "tv_detail_two_year");
        adapter = this.twoYearAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTwoAdapter");
            throw null;
        }

        this.setupRecycler(rv, adapter);
        this.loadTimeLines(R.string.one_year, this.oneYearItems);
        this.oneYearAdapter = new TimeLineAdapter(this.oneYearItems);
        rv = (RecyclerView)this.findView(R.id.tv_detail_one_year);
        Intrinsics.checkNotNullExpressionValue(rv, "tv_detail_one_year");
        adapter = this.oneYearAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mOneAdapter");
            throw null;
        }

        this.setupRecycler(rv, adapter);
        this.loadTimeLines(R.string.before_one_year, this.closeItems);
        this.closeAdapter = new TimeLineAdapter(this.closeItems);
        rv = (RecyclerView)this.findView(R.id.tv_detail_close);
        Intrinsics.checkNotNullExpressionValue(rv, "tv_detail_close");
        adapter = this.closeAdapter;
        if(adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCloseAdapter");
            throw null;
        }

        this.setupRecycler(rv, adapter);
        TextView tv = (TextView)this.findView(R.id.tv_start_calculator);
        tv.setOnClickListener(new PlanningClickListener(this, 0));
        tv = (TextView)this.findView(R.id.topBar);
        tv.setText(this.getString(R.string.planning_title));
        tv = (TextView)this.findView(R.id.tv_title_five_above);
        // Every title starts with the same plus icon on its right. highlightSelected later
        // restores this icon on the titles that are not selected.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_plus_100, 0);
        tv = (TextView)this.findView(R.id.tv_title_five);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_plus_100, 0);
        tv = (TextView)this.findView(R.id.tv_title_two_year);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_plus_100, 0);
        tv = (TextView)this.findView(R.id.tv_title_one_year);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_plus_100, 0);
        tv = (TextView)this.findView(R.id.tv_title_close);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_plus_100, 0);
        tv = (TextView)this.findView(R.id.tv_title_five_above);
        // Codes 1 to 5 go to the titles from the furthest band to the closest. The calculator text
        // gets code 0 and the icon gets code 6. These listeners must be set before the
        // performClick calls below, which only run a listener that is already attached.
        tv.setOnClickListener(new PlanningClickListener(this, 1));
        tv = (TextView)this.findView(R.id.tv_title_five);
        tv.setOnClickListener(new PlanningClickListener(this, 2));
        tv = (TextView)this.findView(R.id.tv_title_two_year);
        tv.setOnClickListener(new PlanningClickListener(this, 3));
        tv = (TextView)this.findView(R.id.tv_title_one_year);
        tv.setOnClickListener(new PlanningClickListener(this, 4));
        tv = (TextView)this.findView(R.id.tv_title_close);
        tv.setOnClickListener(new PlanningClickListener(this, 5));
        ImageView iconView = (ImageView)this.findView(R.id.imageView25);
        iconView.setOnClickListener(new PlanningClickListener(this, 6));
        // The band is chosen from the years: 0 or less opens the closest band, 1 the one-year
        // band, 2 the two-year band, 3 to 5 the five-year band, and anything above 5 the furthest
        // band. For example, 4 fails the two equality tests and passes the <= 5 test.
        if(intYears != null) {
            if(intYears.intValue() < 1) {
                tv = (TextView)this.findView(R.id.tv_title_close);
                tv.performClick();
            } else {
                if(intYears.intValue() == 1 && intYears.intValue() < 2) {
                    tv = (TextView)this.findView(R.id.tv_title_one_year);
                    tv.performClick();
                    return;
                }

                if(intYears.intValue() == 2 && intYears.intValue() < 3) {
                    tv = (TextView)this.findView(R.id.tv_title_two_year);
                    tv.performClick();
                    return;
                }

                if(intYears.intValue() <= 5) {
                    tv = (TextView)this.findView(R.id.tv_title_five);
                    tv.performClick();
                    return;
                }

                tv = (TextView)this.findView(R.id.tv_title_five_above);
                tv.performClick();
            }
        }

    }

    /**
     * A LinearLayoutManager lists the timeline entries in one vertical column by default.
     */
    public final void setupRecycler(RecyclerView rv, TimeLineAdapter adapter) {
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    /**
     * Splits the resource text at each newline by walking the regex matches, keeping empty pieces
     * between two adjacent newlines. For example, "A\nB\nC" becomes A, B and C. Only A and B are
     * added, each with an empty second field and INACTIVE status. Text with no newline becomes a
     * single line and adds nothing.
     */
    public final void loadTimeLines(int resourceValue, ArrayList<TimeLineModel> target) {
        String textToSplit = this.getString(resourceValue);
        Intrinsics.checkNotNullExpressionValue(textToSplit, "getString(resourceValue)");
        Pattern compiled = Pattern.compile("\n");
        Intrinsics.checkNotNullExpressionValue(compiled, "compile(pattern)");
        Matcher matcher = compiled.matcher(textToSplit);
        List list;
        if(matcher.find()) {
            ArrayList parts = new ArrayList(10);
            int startIndex = 0;

            do {
                String part = textToSplit.subSequence(startIndex, matcher.start()).toString();
                parts.add(part);
                startIndex = matcher.end();
            } while(matcher.find());

            String lastPart = textToSplit.subSequence(startIndex, textToSplit.length()).toString();
            parts.add(lastPart);
            list = parts;
        } else {
            list = Collections.singletonList(textToSplit);
        }

        String[] lines = (String[])list.toArray(new String[0]);
        int lineCount = lines.length;

        // every line except the last one becomes a timeline entry
        int index = 0;
        while(index < lineCount) {
            String text = lines[index];
            ++index;
            // index has already been advanced, so this test is false only for the last line.
            if(index < lines.length) {
                TimeLineModel model = new TimeLineModel(text, "", OrderStatus.INACTIVE);
                target.add(model);
            }
        }

    }

    /**
     * Puts the plus icon back on every title except selectedButton, whose icon is left as the
     * caller set it. Removal compares the views with equals, so if selectedButton is not one of
     * the five titles, all five are reset.
     */
    public final void highlightSelected(TextView selectedButton) {
        ArrayList<TextView> buttons = new ArrayList<>();
        buttons.add((TextView)this.findView(R.id.tv_title_close));
        buttons.add((TextView)this.findView(R.id.tv_title_one_year));
        buttons.add((TextView)this.findView(R.id.tv_title_two_year));
        buttons.add((TextView)this.findView(R.id.tv_title_five));
        buttons.add((TextView)this.findView(R.id.tv_title_five_above));
        buttons.remove(selectedButton);

        for(TextView button : buttons) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icons8_plus_100, 0);
        }

    }
}
