package com.ixnovio.adx.sdk.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Countdown with a fixed one-second tick. Ticks are scheduled against an absolute stop time, so
 * slow callbacks do not stretch the total length.
 */
public abstract class CountDownTimer2 {

    private final long millisInFuture;

    final long countdownInterval;

    long stopTimeMillis;

    boolean cancelled = false;

    /**
     * The no-argument Handler binds to the current thread's Looper, so the timer must be created
     * on a thread that has one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Holds the same lock as cancel and start, so a cancel cannot land partway through a
            // tick.
            synchronized (CountDownTimer2.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = stopTimeMillis - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;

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

    public CountDownTimer2(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = 1000;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized final void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }

    public synchronized final CountDownTimer2 start() {
        // Clears a prior cancel so the same timer can be started again.
        cancelled = false;
        // A zero or negative duration finishes at once, synchronously, with no ticks.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }


    private static final int MSG = 1;
}
