/*
 * Wraps the Thread constructor so that callers get a named thread for the runnable that has not
 * been started.
 */
package org.cocos2dx.javascript.box.utils;

public class ThreadUtil {

    /**
     * Creates a named thread; the caller starts it.
     */
    public static Thread newThread(String name, Runnable runnable) {
        return new Thread(runnable, name);
    }
}
