/*
 * Draws a formatted time centered in the view, optionally with an AM/PM line beneath it, or a
 * "now" label in place of the time. onMeasure sizes the view from unscaled text bounds and
 * padding, then calls updateTextMetrics. updateTextMetrics uses the measured height and the text
 * scale to work out baselines and a center line, which onDraw and getCenterLine use.
 * setTextSizeScale changes the scale and recomputes metrics without a new layout pass. Paint sizes
 * are multiplied by the scale only for the duration of each metrics or draw call.
 */
package com.allatro.android.views.pickers;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.allatro.resources.ResourceIds;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Custom widget to show and format time to the user. The AM/PM suffix is placed below the time text.
 */
public final class TimeView extends View {

    /**
     * Created lazily and shared by every instance; the time pattern comes from the is24Hour value
     * of whichever instance first asks for it.
     */
    private static SimpleDateFormat timeFormat;
    private static SimpleDateFormat amPmFormat;
    /**
     * Scratch objects shared by all instances and reused in measure and draw so that no allocation
     * happens there.
     */
    private static final Rect textBounds = new Rect();
    private static final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    private final TextPaint amPmPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final TextPaint timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

    /**
     * Starting text gives onMeasure something to measure before setTime is called.
     */
    private String text = "00:00";
    private Date time;
    /**
     * When true, text holds the "now" label and getTime returns the current moment.
     */
    private boolean now;
    private boolean is24Hour;
    private int amPmGap;
    /**
     * Begins equal to is24Hour, and setNow turns it on while the "now" label is shown.
     */
    private boolean alwaysHideAmPm;

    // calculated values
    private int textBaseline;
    private int amPmBaseline;
    private int centerLine;
    /**
     * Multiplies both paint sizes at metrics and draw time; the stored paint sizes keep the
     * unscaled values.
     */
    private float textScale = 1f;

    /**
     * Code-created views take both text sizes from the default dimensions.
     */
    public TimeView(Context context) {
        super(context);
        initPaints();

        final Resources resources = getResources();
        timePaint.setTextSize(resources.getDimensionPixelSize(ResourceIds.DimenIds.pickers_time_text_size));
        amPmPaint.setTextSize(resources.getDimensionPixelSize(ResourceIds.DimenIds.pickers_time_am_pm_size));
    }

    /**
     * Layout attributes override the default sizes and can start the view in "now" mode; the
     * TypedArray is recycled once it has been read.
     */
    public TimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();

        final Resources resources = getResources();
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.TimeView);
        final int amPmTextSize = resources.getDimensionPixelSize(ResourceIds.DimenIds.pickers_time_am_pm_size);
        final int defaultSize = resources.getDimensionPixelSize(ResourceIds.DimenIds.pickers_time_text_size);
        timePaint.setTextSize(array.getDimensionPixelSize(ResourceIds.Styleable.TimeView_android_textSize, defaultSize));
        amPmPaint.setTextSize(array.getDimensionPixelSize(ResourceIds.Styleable.TimeView_amPmTextSize, amPmTextSize));
        setNow(array.getBoolean(ResourceIds.Styleable.TimeView_now, false));
        array.recycle();
    }

    private void initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        final Resources resources = getResources();
        timePaint.setColor(resources.getColor(ResourceIds.MiscIds.pickers_time));
        timePaint.setTextAlign(Paint.Align.CENTER);
        amPmPaint.setColor(resources.getColor(ResourceIds.MiscIds.pickers_am_pm));
        amPmPaint.setTextAlign(Paint.Align.CENTER);
        // The gap is 8 dp in pixels; a density of 2.0 gives 16.
        amPmGap = (int) (resources.getDisplayMetrics().density * 8);
        is24Hour = DateFormat.is24HourFormat(getContext());
        alwaysHideAmPm = is24Hour;
    }

    private SimpleDateFormat getTimeFormat() {
        if (timeFormat == null) {
            // Pattern "HH:mm" or "hh:mm" depends on the 24-hour setting; the AM/PM marker is drawn
            // separately.
            timeFormat = new SimpleDateFormat(is24Hour ? "HH:mm" : "hh:mm", Locale.getDefault());
        }
        return timeFormat;
    }

    private SimpleDateFormat getAmPmFormat() {
        if (amPmFormat == null) {
            amPmFormat = new SimpleDateFormat("a", Locale.getDefault());
        }
        return amPmFormat;
    }

    /**
     * A layout is requested because the AM/PM line changes the measured height.
     */
    public void setAlwaysHideAmPm(boolean alwaysHideAmPm) {
        if (this.alwaysHideAmPm != alwaysHideAmPm) {
            this.alwaysHideAmPm = alwaysHideAmPm;
            requestLayout();
        }
    }

    /**
     * Changes the font size of the hour/minutes text by performing a multiplication with the current
     * textSize value.  This allows us to flexibly change the size of the text without losing the original font
     * size as it was set in the layout .xml
     *
     * @param scale the scale to change the textSize property of the TextPaint by.
     */
    public void setTextSizeScale(float scale) {
        // Zero is allowed and negative values throw. A changed scale recomputes metrics against
        // the current measured height, because measurement itself ignores the scale.
        if (scale < 0) {
            throw new IllegalArgumentException("Bad scale " + scale);
        }

        if (scale != textScale) {
            textScale = scale;
            updateTextMetrics();
            invalidate();
        }
    }

    public void setAmPmTextSize(float textSize) {
        amPmPaint.setTextSize(textSize);
        requestLayout();
    }

    /**
     * true shows the localized "now" string; false passes null.
     */
    public void setNow(boolean now) {
        setNow(now ? getResources().getString(ResourceIds.StringIds.pickers_now) : null);
    }

    /**
     * Acts only when the mode flips. A non-null text enters "now" mode, hides AM/PM and shows that
     * text. Another non-null text while already in "now" mode is ignored.
     */
    public void setNow(String text) {
        boolean newNow = text != null;
        if (now != newNow) {
            now = newNow;
            setAlwaysHideAmPm(now);
            this.text = text;
            updateContentDescription();
            requestLayout();
        }
    }

    public void setTime(Date time) {
        this.time = time;
        // The marker is left out here; onDraw and the content description add it when
        // shouldShowAmPm holds.
        text = getTimeFormat().format(time);
        updateContentDescription();
        requestLayout();
    }

    private void updateContentDescription() {
        // The spoken text adds the marker only when it is drawn, for example "09:30 AM".
        String contentDesc = shouldShowAmPm() ? " " + getAmPmFormat().format(time) : "";
        setContentDescription(text + contentDesc);
    }

    public Date getTime() {
        return now ? new Date() : time;
    }

    /**
     * The marker needs a time to format, so it stays hidden until setTime has been called.
     */
    private boolean shouldShowAmPm() {
        return !alwaysHideAmPm && !is24Hour && time != null;
    }

    /**
     * AT_MOST caps the wanted size, EXACTLY replaces it and UNSPECIFIED keeps it. A wanted 120
     * under AT_MOST 100 gives 100.
     */
    private static int resolveDimension(int specSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        switch (mode) {
            case MeasureSpec.AT_MOST:
                specSize = Math.min(specSize, size);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
            case MeasureSpec.EXACTLY:
                specSize = size;
                break;
            default:
                throw new IllegalStateException();
        }

        return specSize;
    }

    /**
     * Centers the text block vertically in the content height. With a measured height of 100, no
     * padding, a text height of 40 and no AM/PM, the baseline is 0 + (100 - 40) / 2 + 40 = 70.
     */
    private void updateTextMetrics() {
        // set scaled text sizes temporarily
        final float originalTextSize = timePaint.getTextSize();
        final float originalAmPmTextSize = amPmPaint.getTextSize();
        timePaint.setTextSize(originalTextSize * textScale);
        amPmPaint.setTextSize(originalAmPmTextSize * textScale);

        timePaint.getTextBounds(text, 0, text.length(), textBounds);
        int textHeight = textBounds.height();

        final int totalHeight;
        final int gap;

        if (shouldShowAmPm()) {
            amPmPaint.getTextBounds(text, 0, text.length(), textBounds);
            int amPmHeight = textBounds.height();
            // The gap grows with the scale, so a scale of 1.5 turns a 16-pixel gap into 24.
            gap = (int) (amPmGap * textScale);
            totalHeight = amPmHeight + gap + textHeight;
        } else {
            gap = 0;
            totalHeight = textHeight;
        }

        int paddingTop = getPaddingTop();
        int height = getMeasuredHeight() - getPaddingBottom() - paddingTop;
        textBaseline = paddingTop + (height - totalHeight) / 2 + textHeight;
        timePaint.getFontMetricsInt(fontMetrics);

        if (shouldShowAmPm()) {
            // The AM/PM baseline lies one gap plus the height measured just above below the time
            // baseline, and the center line is then the time baseline itself.
            amPmBaseline = textBaseline + gap + textBounds.height();
            centerLine = textBaseline;
        } else {
            // Without AM/PM, the center line is shifted from the baseline by half the font's
            // top-plus-bottom extent, which is negative above the baseline.
            centerLine = textBaseline + (fontMetrics.top + fontMetrics.bottom) / 2;
        }

        // set text sizes back to original
        timePaint.setTextSize(originalTextSize);
        amPmPaint.setTextSize(originalAmPmTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement uses the unscaled text size. The width is the text bounds plus horizontal
        // padding, raised to the layout width when that width is a positive value.
        timePaint.getTextBounds(text, 0, text.length(), textBounds);
        int width = textBounds.width() + getPaddingLeft() + getPaddingRight();
        final ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.width > 0) {
            width = Math.max(width, lp.width);
        }
        // The height is the text size plus vertical padding, plus the gap and marker height when
        // the marker is shown.
        int height = (int) timePaint.getTextSize() + getPaddingTop() + getPaddingBottom();

        if (shouldShowAmPm()) {
            amPmPaint.getTextBounds(text, 0, text.length(), textBounds);
            height += amPmGap + textBounds.height();
        }
        setMeasuredDimension(resolveDimension(width, widthMeasureSpec),
                             resolveDimension(height, heightMeasureSpec));

        // Runs after setMeasuredDimension because updateTextMetrics reads getMeasuredHeight.
        updateTextMetrics();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both paints are center-aligned, so x marks the middle of the content area between the
        // left and right padding.
        int centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;

        // set scaled text sizes temporarily
        final float originalTextSize = timePaint.getTextSize();
        final float originalAmPmTextSize = amPmPaint.getTextSize();
        timePaint.setTextSize(originalTextSize * textScale);
        amPmPaint.setTextSize(originalAmPmTextSize * textScale);

        canvas.drawText(text, centerX, textBaseline, timePaint);
        if (shouldShowAmPm()) {
            canvas.drawText(getAmPmFormat().format(time), centerX, amPmBaseline, amPmPaint);
        }

        // set text sizes back to original
        timePaint.setTextSize(originalTextSize);
        amPmPaint.setTextSize(originalAmPmTextSize);
    }

    /**
     * Vertical middle of the drawn time, usable to align other views with it once the view has
     * been measured.
     */
    public int getCenterLine() {
        return centerLine;
    }
}
