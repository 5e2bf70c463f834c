/*
 * Carries one ADX request's slot values from the union side into the request and the reports;
 * LiquidAdTracker.realSlot reads the slot id, plugin flag, source, app info and web info from it.
 * Builder writes straight into one private instance and the getters read that instance back. The
 * user id alone is not stored: it is looked up from AdxManager on each call.
 */
package com.ixnovio.adx.sdk;

import com.ixnovio.adx.sdk.model.UserInfo;

/**
 * One ADX ad request: the slot and what the union slot it comes from tells about it. Built only
 * through Builder.
 */
public class LiquidAdSlot {
    /**
     * Any field Builder never sets keeps its default, so an unset slot id reports as 0 and an
     * unset source as null.
     */
    private long slotId;
    private String unitId;
    private int orientation;
    private String appInfo;
    private String webInfo;
    private String source;
    private boolean plugin;

    private LiquidAdSlot() {
    }

    public long getSlotId() {
        return slotId;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * The id of the user that the app set through LiquidAdManager.setUserInfo, "" before that.
     */
    public String getUserId() {
        // Read at call time, so a user set after the slot was built is still seen.
        UserInfo userInfo = AdxManager.get().getUserInfo();
        return userInfo == null ? "" : userInfo.userId;
    }

    public String getSource() {
        return source;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public static class Builder {
        /**
         * One instance per Builder: build() returns this very object, so a setter called after
         * build() changes the slot already handed out, and a second build() returns the same slot.
         */
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setUnitId(String unitId) {
            slot.unitId = unitId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setSource(String source) {
            slot.source = source;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
