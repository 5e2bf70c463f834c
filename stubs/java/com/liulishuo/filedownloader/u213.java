// Stand-in for FileDownloader (com.liulishuo.filedownloader, not served here), under the name its
// caller uses: ץ(Application) sets the downloader up for the app. Nothing downloads through it
// here, so the set-up is only logged.
package com.liulishuo.filedownloader;

import android.app.Application;
import android.util.Log;

public class u213 {

    public static void ץ(Application app) {
        Log.d("FileDownloader", "set up for " + (app == null ? null : app.getPackageName()));
    }
}
