package ru.fendavex.paintball.widgets;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A count down like android.os.CountDownTimer, run on the main looper, that can be paused and
 * resumed. create() sets it up with the full time left; it then runs at once only if runAtStart
 * was given, else it waits paused for resume().
 */
public abstract class CountDownTimer {
    private static final int MSG = 1;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final boolean mRunAtStart;

    /**
     * Uptime at which the count down ends; valid while running.
     */
    private long mStopTimeInFuture;
    /**
     * Time left when paused.
     */
    private long mPauseTimeRemaining;
    private boolean mPaused = true;

    public CountDownTimer(long millisInFuture, long countDownInterval, boolean runAtStart) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        mRunAtStart = runAtStart;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized CountDownTimer create() {
        mHandler.removeMessages(MSG);
        mPaused = true;
        mPauseTimeRemaining = mMillisInFuture;
        if (mRunAtStart) {
            resume();
        }
        return this;
    }

    /**
     * Stops the count down and keeps the time left. Does nothing while paused.
     */
    public synchronized void pause() {
        if (mPaused) {
            return;
        }
        mHandler.removeMessages(MSG);
        mPauseTimeRemaining = Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
        mPaused = true;
    }

    /**
     * Goes on counting down from the time left. Does nothing while running.
     */
    public synchronized void resume() {
        if (!mPaused) {
            return;
        }
        mPaused = false;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mPauseTimeRemaining;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDownTimer.this) {
                if (mPaused) {
                    return;
                }

                final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    // Finished: stays paused with no time left.
                    mPaused = true;
                    mPauseTimeRemaining = 0;
                    onFinish();
                } else if (millisLeft < mCountdownInterval) {
                    // No tick, just wait until done.
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // Take the time of onTick into account; skip ticks that took too long.
                    long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                    while (delay < 0) {
                        delay += mCountdownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };
}
