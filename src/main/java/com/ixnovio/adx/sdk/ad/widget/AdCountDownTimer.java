/*
 * Subclasses supply onTick and onFinish; every change of state happens under the object's lock. A
 * single message code, MSG, drives the loop: start and resume post it, each handled message works
 * out the time left from stopTimeMillis and posts the next one, and pause and cancel remove it.
 */
package com.ixnovio.adx.sdk.ad.widget;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown with a fixed one-second tick. Ticks are scheduled against an absolute stop time, so
 * slow callbacks do not stretch the total length. pause() keeps the time left and resume() goes on
 * from it.
 */
public abstract class AdCountDownTimer {

    /**
     * Fixed at construction; start() reads it again, so a restart runs the full length once more.
     */
    private final long millisInFuture;

    final long countdownInterval;

    /**
     * An absolute end time on the elapsedRealtime clock, which keeps counting during deep sleep
     * and ignores changes to the wall clock.
     */
    long stopTimeMillis;

    /**
     * Checked first in each handled message, so a message that slips past removeMessages does
     * nothing after cancel.
     */
    boolean cancelled = false;

    /**
     * True from start() until the finish or a cancel; pause and resume act only on a running timer.
     */
    boolean running = false;

    boolean paused = false;

    /**
     * Read by resume() to rebuild the end time: paused with 4300 ms left, the new end becomes the
     * resume moment plus 4300.
     */
    long millisLeftAtPause;

    /**
     * The no-argument Handler binds to the current thread's Looper, so the timer must be created
     * on a thread that has one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Holds the same lock as cancel and start, so a cancel cannot land partway through a
            // tick.
            synchronized (AdCountDownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                // running is cleared before onFinish, so pause or resume called from onFinish do
                // nothing, while start() may be called from it to run again.
                if (millisLeft <= 0) {
                    running = false;
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;

                    // Example: 600 ms left and a 50 ms tick give a 550 ms delay, landing on the
                    // stop time; that message then finishes.
                    if (millisLeft < countdownInterval) {
                        // just delay until done
                        delay = millisLeft - lastTickDuration;

                        if (delay < 0) delay = 0;
                    } else {
                        // A 1200 ms tick gives -200, which becomes 800 after adding one interval,
                        // so one tick is skipped.
                        delay = countdownInterval - lastTickDuration;

                        while (delay < 0) delay += countdownInterval;
                    }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    public AdCountDownTimer(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        // The interval is always 1000 ms; no constructor sets another.
        this.countdownInterval = 1000;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * onFinish is not called. With running cleared, pause and resume are ignored until start()
     * runs again.
     */
    public synchronized final void cancel() {
        cancelled = true;
        running = false;
        paused = false;
        handler.removeMessages(MSG);
    }

    public synchronized final void pause() {
        if (!running || paused) {
            return;
        }
        paused = true;
        // Negative if the end has already passed; resume then posts a message that finishes at
        // once.
        millisLeftAtPause = stopTimeMillis - SystemClock.elapsedRealtime();
        handler.removeMessages(MSG);
    }

    public synchronized final void resume() {
        if (!running || !paused) {
            return;
        }
        paused = false;
        stopTimeMillis = SystemClock.elapsedRealtime() + millisLeftAtPause;
        // Posted without delay, so onTick fires right away with the time that was left.
        handler.sendMessage(handler.obtainMessage(MSG));
    }

    public synchronized final AdCountDownTimer start() {
        // Clears a prior cancel so the same timer can be started again.
        cancelled = false;
        // A zero or negative duration finishes at once, synchronously, with no ticks.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        running = true;
        paused = false;
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // The first message goes out at once, so the first onTick gets almost the full duration.
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }


    private static final int MSG = 1;
}
