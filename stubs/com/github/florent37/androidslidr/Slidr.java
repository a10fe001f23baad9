// Stand-in for the android-slidr library's Slidr: a SeekBar over [min, max] that draws the formatted
// value above its thumb and the max text below its end, and reports valueChanged to the attached listener
// when the user moves it or a value is set in code.
package com.github.florent37.androidslidr;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * This stub's Slidr is a SeekBar with 1000 steps, while the library's Slidr is a FrameLayout that
 * draws its own track, bubble and texts.
 */
public class Slidr extends SeekBar {
    private static final int STEPS = 1000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0f;
    private float max = 100f;
    private float currentValue;
    private String textMax;
    private TextFormatter textFormatter = String::valueOf;
    private Listener listener;

    public Slidr(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setMax(STEPS);
        TypedArray colors = context.obtainStyledAttributes(new int[] {android.R.attr.textColorPrimary});
        paint.setColor(colors.getColor(0, 0xFF000000));
        colors.recycle();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        int textHeight = (int) (paint.getTextSize() * 1.4f);
        setPadding(getPaddingLeft(), getPaddingTop() + textHeight, getPaddingRight(), getPaddingBottom() + textHeight);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentValue = min + (max - min) * progress / STEPS;
                    if (listener != null) {
                        listener.valueChanged(Slidr.this, currentValue);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setMin(float min) {
        this.min = min;
        setCurrentValue(currentValue);
    }

    public void setMax(float max) {
        this.max = max;
        setCurrentValue(currentValue);
    }

    public void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
        setProgress(Math.round((currentValue - min) / (max - min) * STEPS));
        invalidate();
        if (listener != null) {
            listener.valueChanged(this, currentValue);
        }
    }

    public void setTextMax(String textMax) {
        this.textMax = textMax;
        invalidate();
    }

    public void setTextFormatter(TextFormatter textFormatter) {
        this.textFormatter = textFormatter;
        invalidate();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(textFormatter.format(currentValue), getPaddingLeft() + track * getProgress() / (float) STEPS,
                paint.getTextSize(), paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(textMax != null ? textMax : textFormatter.format(max), getWidth() - getPaddingRight(),
                getHeight() - paint.descent(), paint);
    }

    public interface Listener {
        void valueChanged(Slidr slidr, float currentValue);

        /**
         * This stub never calls bubbleClicked, while the library calls it when the user taps the
         * value bubble above the thumb.
         */
        void bubbleClicked(Slidr slidr);
    }

    public interface TextFormatter {
        String format(float value);
    }
}
