/*
 * Reflection and permission-state helpers for PermissionDispatcher. findMethodWithRequestCode
 * scans a class's public methods, including inherited ones. It uses
 * isEqualRequestCodeFromAnnotation to compare each annotation's value with the request code.
 * getActivity turns an Activity or Fragment into the Activity needed for permission queries.
 * hasNeverAskAgainPermission checks the current permission state of the denied permissions.
 */
package org.cocos2dx.javascript.box.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.javascript.box.utils.LogUtil;
import org.cocos2dx.javascript.box.utils.permission.annotation.NeverAskAgain;
import org.cocos2dx.javascript.box.utils.permission.annotation.PermissionDenied;
import org.cocos2dx.javascript.box.utils.permission.annotation.PermissionGranted;

public final class PermissionUtils {

    /**
     * getMethods has no fixed order, so if two methods carry the same annotation and code, which
     * one is returned is not defined.
     */
    public static <A extends Annotation> Method findMethodWithRequestCode(Class cls, Class<A> anno, int requestCode) {
        for (Method method : cls.getMethods()) {
            // After the double negation, a method matches only when the annotation is present and
            // its value equals requestCode.
            if (!(!method.isAnnotationPresent(anno) || !isEqualRequestCodeFromAnnotation(method, anno, requestCode)))
                return method;
        }
        return null;
    }

    /**
     * A Fragment that is not attached returns null here, and any other type of object also yields
     * null.
     */
    public static Activity getActivity(Object obj) {
        if (obj instanceof Fragment) {
            return ((Fragment) obj).getActivity();
        }
        if (obj instanceof Activity) {
            return (Activity) obj;
        }
        return null;
    }

    /**
     * getAnnotation would return null on a method without the annotation, so callers must check
     * isAnnotationPresent first, as findMethodWithRequestCode does. Any class other than the three
     * annotations gives false.
     */
    public static boolean isEqualRequestCodeFromAnnotation(Method method, Class anno, int requestCode) {
        if (anno.equals(PermissionDenied.class)) {
            if (requestCode != method.getAnnotation(PermissionDenied.class).value()) {
                return false;
            }
            return true;
        } else if (anno.equals(PermissionGranted.class)) {
            if (requestCode != method.getAnnotation(PermissionGranted.class).value()) {
                return false;
            }
            return true;
        } else if (!anno.equals(NeverAskAgain.class)) {
            return false;
        } else {
            if (requestCode != method.getAnnotation(NeverAskAgain.class).value()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Returns true if any of the given permissions is denied and the system no longer shows its rationale.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasNeverAskAgainPermission(Activity activity, List<String> permissionsList) {
        if (activity == null) {
            return false;
        }
        boolean neverAskAgain = false;
        // An exception while querying is swallowed, and false is returned, because true is set
        // only immediately before the loop breaks.
        try {
            for (String permission : permissionsList) {
                LogUtil.log("boxdev", "hasNeverAskAgainPermission:" + permission);
                // A refused permission with no rationale to show counts as never-ask-again, and
                // the first one ends the search.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    neverAskAgain = true;
                    break;
                }
            }
        } catch (Exception e) {

        }
        return neverAskAgain;
    }
}
