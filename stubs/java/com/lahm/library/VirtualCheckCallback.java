// Stand-in for EasyProtector (com.lahm.library, not served here): told when the app seems to run
// inside another app's virtual container.
package com.lahm.library;

public interface VirtualCheckCallback {
    void findSuspect();
}
