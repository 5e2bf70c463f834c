// Stand-in for EasyProtector (com.lahm.library, not served here), under the name its caller uses:
// ᬆ() gives the shared instance, ը() tells whether the Xposed framework is loaded in this process.
package com.lahm.library;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class u630_2 {
    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";
    private static final u630_2 INSTANCE = new u630_2();

    public static u630_2 ᬆ() {
        return INSTANCE;
    }

    public boolean ը() {
        try {
            Class.forName(XPOSED_BRIDGE, false, ClassLoader.getSystemClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError ignored) {
            // not on the class path: look at the mapped files
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("XposedBridge")) {
                    return true;
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }
}
