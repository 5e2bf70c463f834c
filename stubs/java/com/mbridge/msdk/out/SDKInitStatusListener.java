// Stand-in for the Mintegral SDK's SDKInitStatusListener (the real SDK can't be had here).
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String msg);
}
