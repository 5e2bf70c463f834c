/*
 * Stands in for Android in tests. settle repeatedly advances the main looper, launches whatever
 * activities the app started and tears down those that finished. It sleeps briefly between passes
 * so work on other threads can progress. Launched controllers are kept in a static list and the
 * newest activity in top, so tests can inspect and tap what is shown through describe and tap. Web
 * views in a newly launched activity get a faked page-finished call.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of Android around the app in tests and the start runner: runs the main looper
 * (with its clock) while the network answers, and launches the activities the app starts.
 */
public final class AppHost {
    /** The activity Android shows on top: the last one launched. */
    public static Activity top;
    /**
     * Controllers of the activities launched here, kept so that finished ones can be driven
     * through pause, stop and destroy. Activities that tests build directly are not in it.
     */
    private static final List<ActivityController<? extends Activity>> launched = new ArrayList<>();

    private AppHost() {
    }

    /** Runs the main looper for up to maxMillis, or until done says so. */
    public static void settle(long maxMillis, BooleanSupplier done) throws InterruptedException {
        // Each pass advances the looper clock by 100 ms but costs at least 20 ms of real time, so
        // looper time can run ahead of the wall clock. For example, a 5000 ms timer on the main
        // looper fires after about 50 passes, roughly a second of wall time. done is checked
        // before the first pass, so a condition that is already true returns at once.
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            launchStartedActivities();
            destroyFinishedActivities();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the latch is down, for up to maxMillis; true if it is down. */
    public static boolean await(CountDownLatch latch, long maxMillis) throws InterruptedException {
        // The count is read again after settle, because settle also returns on timeout.
        settle(maxMillis, () -> latch.getCount() == 0);
        return latch.getCount() == 0;
    }

    /** Creates, starts and resumes each activity the app asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static void launchStartedActivities() {
        Intent intent;
        // getNextStartedActivity removes each intent as it is read. The loop therefore drains
        // every start request queued since the last pass, including requests made by activities it
        // has just launched.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                continue; // a browser or store link: nothing of this app to show
            }
            try {
                // The intent's class name is loaded by reflection; a name that is not on the class
                // path becomes an IllegalStateException that fails the test.
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
                launched.add(controller);
                // setup runs the whole start-up through resume. After that, top points at the new
                // activity and its web views are told their pages finished.
                top = controller.get();
                finishPageLoads(top.getWindow().getDecorView());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Pauses, stops and destroys each launched activity that called finish(), as Android would. */
    public static void destroyFinishedActivities() {
        // Iterates over a copy, because the loop removes from launched as it goes.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(launched)) {
            if (controller.get().isFinishing()) {
                launched.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    /** Robolectric's WebView loads nothing: tell each web view's client that its page finished. */
    private static void finishPageLoads(View view) {
        if (view instanceof WebView) {
            WebView web = (WebView) view;
            String url = shadowOf(web).getLastLoadedUrl();
            // Only a web view that has loaded a URL and has a client gets the call; the search
            // goes depth first through every view group.
            if (url != null && shadowOf(web).getWebViewClient() != null) {
                shadowOf(web).getWebViewClient().onPageFinished(web, url);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishPageLoads(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Taps the first shown view whose id name has the given word, as a person would; false if none. */
    public static boolean tap(View view, String word) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A match needs an id, a click listener and an id entry name containing the word; for
        // example, "close" matches an id named btn_close. Invisible views and everything under
        // them are skipped, and the result is whatever performClick returns.
        if (view.getId() != View.NO_ID && view.hasOnClickListeners()
                && view.getResources().getResourceEntryName(view.getId()).contains(word)) {
            return view.performClick();
        }
        // Children are tried in order, and the first successful tap ends the search.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), word)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What a view tree shows: one line a visible view, with its text. */
    public static String describe(View view) {
        StringBuilder sb = new StringBuilder();
        describe(view, 0, sb);
        return sb.toString();
    }

    private static void describe(View view, int depth, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Adds two spaces of indent per depth level, and a TextView adds its text in quotes when
        // the text is not empty. A FrameLayout holding a TextView that shows "OK" gives
        // "FrameLayout", then "  TextView "OK"" on the next line.
        sb.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, sb);
            }
        }
    }
}
