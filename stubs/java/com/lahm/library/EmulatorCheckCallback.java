// Stand-in for EasyProtector (com.lahm.library, not served here): told what made the device look
// like an emulator.
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String info);
}
