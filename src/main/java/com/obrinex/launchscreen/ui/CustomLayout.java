package com.obrinex.launchscreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Content of the launch screen popup. Progress is counted in seconds up to the maximum duration; a layout
 * built with a progress bar id shows it on that bar.
 */
public abstract class CustomLayout extends FrameLayout {
    private ProgressBar progressBar;
    /**
     * Stays 0 until setMaxProgress, so any progress call before then reaches the maximum.
     */
    private long maxProgress;

    public CustomLayout(Context context) {
        super(context);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomLayout(Context context, int layoutResId, int progressBarId) {
        super(context);
        inflate(context, layoutResId, this);
        // Null if the id isn't found in the layout; progress then updates no bar.
        progressBar = findViewById(progressBarId);
    }

    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
        if (progressBar != null) progressBar.setMax((int) maxProgress);
    }

    public void onProgressChanged(long progress) {
        // Clamped so the bar never shows more than its maximum.
        if (progressBar != null) progressBar.setProgress((int) Math.min(progress, maxProgress));
        // Fires on every call at or past the maximum, not just the first.
        if (progress >= maxProgress) onMaxTimerArrived(maxProgress);
    }

    public abstract void onMaxTimerArrived(long maxProgress);
}
