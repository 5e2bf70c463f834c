// Stand-in for the Tapjoy SDK's TJConnectListener (the real SDK can't be had here), with the
// no-argument callbacks the project overrides.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
