/*
 * Feeds permission results straight to PermissionDispatcher.onRequestPermissionsResult for a
 * launched activity and checks, through one string of calls, which annotated method each result
 * reaches, and that a malformed result neither throws nor calls anything.
 */
package org.cocos2dx.javascript.box.utils.permission;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.cocos2dx.javascript.box.utils.permission.annotation.NeverAskAgain;
import org.cocos2dx.javascript.box.utils.permission.annotation.PermissionDenied;
import org.cocos2dx.javascript.box.utils.permission.annotation.PermissionGranted;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionDispatcherTest {

    /**
     * Each method is tagged with request code 7 and appends its own marker, so the string shows
     * the order of dispatch.
     */
    public static class TargetActivity extends Activity {
        final StringBuilder calls = new StringBuilder();

        @PermissionGranted(7)
        public void granted() {
            calls.append("granted;");
        }

        @PermissionDenied(7)
        public void denied() {
            calls.append("denied;");
        }

        @NeverAskAgain(7)
        public void never() {
            calls.append("never;");
        }
    }

    /**
     * One permission, so a single grant result lines up with it.
     */
    private static final String[] PERMS = {Manifest.permission.READ_PHONE_STATE};

    @Test
    public void resultReachesTheAnnotatedMethodForItsRequestCode() {
        TargetActivity act = Robolectric.buildActivity(TargetActivity.class).setup().get();
        PermissionDispatcher.onRequestPermissionsResult(act, 7, PERMS, new int[]{PackageManager.PERMISSION_GRANTED});
        // Refused with no rationale to show: the never-ask-again callback.
        PermissionDispatcher.onRequestPermissionsResult(act, 7, PERMS, new int[]{PackageManager.PERMISSION_DENIED});
        // A request code that matches no method calls nothing.
        PermissionDispatcher.onRequestPermissionsResult(act, 8, PERMS, new int[]{PackageManager.PERMISSION_GRANTED});
        // An interrupted request gives empty arrays: denied, not granted.
        PermissionDispatcher.onRequestPermissionsResult(act, 7, new String[0], new int[0]);
        // Trace: granted for the grant, never for the refusal, nothing for code 8, then denied for
        // the empty arrays.
        assertEquals("granted;never;denied;", act.calls.toString());
    }

    @Test
    public void malformedResultIsLoggedNotThrown() {
        TargetActivity act = Robolectric.buildActivity(TargetActivity.class).setup().get();
        // More results than permissions: the lookup fails inside and no callback runs.
        PermissionDispatcher.onRequestPermissionsResult(act, 7, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        // No callback ran, and reaching this line shows nothing was thrown.
        assertEquals("", act.calls.toString());
    }
}
