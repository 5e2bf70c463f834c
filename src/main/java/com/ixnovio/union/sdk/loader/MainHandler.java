/*
 * Wraps a Handler bound to the main looper, for posting work to the UI thread.
 */
package com.ixnovio.union.sdk.loader;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {

    public Handler handler = new Handler(Looper.getMainLooper());

}
