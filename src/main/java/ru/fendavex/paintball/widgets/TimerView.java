/*
 * Shows a countdown as mm:ss text. Each setTime call pauses any running timer, shows the full
 * time, and builds a new timer. That timer rewrites the text on every one-second tick and shows
 * 00:00 at the end. start and stop resume and pause it.
 */
package ru.fendavex.paintball.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerView extends TextView {

    private CountDownTimer mTimer;

    public TimerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setTimeInMin(long minutes) {
        // Minutes become seconds and then milliseconds, so 3 becomes 180000 ms.
        setTimeInSec(minutes * 60);
    }

    public void setTimeInSec(long seconds) {
        setTimeInMills(seconds * 1000);
    }

    public void setTimeInMills(long mills) {
        if (mTimer != null) {
            mTimer.pause();
        }
        updateView(mills);
        mTimer = new CountDownTimer(mills, 1000, false) {
            @Override
            public void onTick(long millisUntilFinished) {
                TimerView.this.updateView(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                TimerView.this.updateView(0);
            }
        }.create();
    }

    private void updateView(long mills) {
        // Whole minutes and leftover seconds, both truncated: 125900 ms shows as 02:05.
        long min = mills / (1000 * 60);
        long sec = mills / 1000 % 60;

        setText(String.format("%02d:%02d", min, sec));
    }

    public void start() {
        mTimer.resume();
    }

    public void stop() {
        mTimer.pause();
    }
}
