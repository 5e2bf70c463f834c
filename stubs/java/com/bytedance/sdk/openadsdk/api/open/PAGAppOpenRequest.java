// Stand-in for the Pangle SDK's PAGAppOpenRequest (the real SDK can't be had here).
package com.bytedance.sdk.openadsdk.api.open;

public class PAGAppOpenRequest {
    private int timeout;

    /**
     * Stored only; loads in this stub never time out.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
