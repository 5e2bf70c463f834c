/*
 * Routes an Android permission-request result to a method on the target object, found by
 * reflection through its annotation. onRequestPermissionsResult is the entry point and hands the
 * result to dispatchResult. dispatchResult collects the refused permissions and asks
 * PermissionUtils whether any of them can no longer be requested. It then looks for the
 * NeverAskAgain, PermissionDenied or PermissionGranted method whose value equals the request code.
 * That method is invoked with no arguments, and if no method matches, nothing is called.
 */
package org.cocos2dx.javascript.box.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.box.utils.LogUtil;
import org.cocos2dx.javascript.box.utils.permission.annotation.NeverAskAgain;
import org.cocos2dx.javascript.box.utils.permission.annotation.PermissionDenied;
import org.cocos2dx.javascript.box.utils.permission.annotation.PermissionGranted;

public class PermissionDispatcher {
    private static void invokeNeverAskAgain(Object target, int requestCode) {
        // The lookup returns null when the class has no public method with this annotation and
        // code, and then the result is dropped without a call.
        Method method = PermissionUtils.findMethodWithRequestCode(target.getClass(), NeverAskAgain.class, requestCode);
        if (!(method == null)) {
            executeMethod(target, method);
        }
    }

    /**
     * Any exception from the dispatch is only logged. This includes an index error when
     * permissions is shorter than grantResults, or an IllegalArgumentException from invoking a
     * handler that takes parameters.
     */
    public static void onRequestPermissionsResult(Activity act, int requestCode, String[] permissions, int[] grantResults) {
        try {
            dispatchResult(act, requestCode, permissions, grantResults);
        } catch (Exception e) {
            LogUtil.log("boxdev", "onRequestPermissionsResult error:" + e.getMessage());
        }
    }

    private static void invokeGranted(Object target, int requestCode) {
        Method method = PermissionUtils.findMethodWithRequestCode(target.getClass(), PermissionGranted.class, requestCode);
        if (!(method == null)) {
            executeMethod(target, method);
        }
    }

    /**
     * Exactly one callback runs. Granted needs every result to be 0; an empty grantResults, as
     * from an interrupted request, counts as denied.
     */
    private static void dispatchResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();
        // permissions[i] pairs with grantResults[i]. For example, results {0, -1} for {CAMERA,
        // STORAGE} give a denied list of [STORAGE].
        for (int i = 0; i < grantResults.length; i++) {
            if (!(grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                deniedPermissions.add(permissions[i]);
            }
        }
        LogUtil.log("boxdev", "deniedPermissions.size()=" + deniedPermissions.size());
        // With an empty grantResults, the denied list is also empty, so the never-ask check finds
        // nothing and the PermissionDenied handler is chosen.
        if (deniedPermissions.size() > 0 || grantResults.length == 0) {
            // A null activity makes the check return false, which also leads to the
            // PermissionDenied handler.
            if (PermissionUtils.hasNeverAskAgainPermission(PermissionUtils.getActivity(target), deniedPermissions)) {
                invokeNeverAskAgain(target, requestCode);
            } else {
                invokeDenied(target, requestCode);
            }
        } else {
            invokeGranted(target, requestCode);
        }
    }

    private static void invokeDenied(Object target, int requestCode) {
        Method method = PermissionUtils.findMethodWithRequestCode(target.getClass(), PermissionDenied.class, requestCode);
        if (!(method == null)) {
            executeMethod(target, method);
        }
    }

    private static void executeMethod(Object target, Method executeMethod) {
        // The empty argument array means handlers must declare no parameters, or invoke fails.
        executeMethodWithParam(target, executeMethod, new Object[0]);
    }

    private static void executeMethodWithParam(Object target, Method executeMethod, Object... args) {
        if (executeMethod != null) {
            try {
                LogUtil.log("boxdev", "executeMethodWithParam:" + executeMethod.getName() + "activity=" + target.getClass().getName());
                // setAccessible lets a public method be invoked even when it is declared in a
                // non-public class.
                if (!executeMethod.isAccessible()) {
                    executeMethod.setAccessible(true);
                }
                executeMethod.invoke(target, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
