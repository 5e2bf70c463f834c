/*
 * Describes one ad request. Builder fills the placement, size and type settings. The waterfall,
 * pricing and timing fields are set afterwards through setters. A built slot keeps the field
 * defaults for anything Builder does not copy: orientation 1, is_fs "0", wf_switch "0", cache_time
 * "0", wf_sort "-1" and req_count 1. clone() gives an independent copy because every field is a
 * primitive or a String.
 */
package com.ixnovio.union.sdk;

public class UnionAdSlot implements Cloneable {

    private long slotId;
    private boolean supportDeekLink;
    private int adCount;
    /**
     * Defaults to 1 here and in Builder, so a slot built without setOrientation still has 1.
     */
    private int orientation = 1;
    private int slotType;
    private String appInfo;
    private String webInfo;
    private float expressViewWidth;
    private float expressViewHeight;
    private int template;
    private boolean useLiquidOnly;
    //标记客户端是在插件环境中使用
    private boolean isPlugin;
    private String placementId;
    private boolean isForce;
    private String source;
    private String appId;
    private String unitId;
    private String userId;
    /**
     * Stored as a double and set only through setCpm; Builder does not copy it.
     */
    private double cpm;
    private boolean isDoudi;
    /**
     * 是否全屏  0：默认值  1：全屏
     */
    private String is_fs = "0";
    /**
     * 此代码位是否开启瀑布流
     */
    private String wf_switch = "0";
    /**
     * 瀑布流的缓存时间(分钟)
     */
    private String cache_time = "0";
    /**
     * 瀑布流排序
     */
    private String wf_sort = "-1";
    /**
     * 本条广告可用时间(时间戳)
     */
    private long valid_time;
    /**
     * 广告间隔时间(ms)
     */
    private long wait_time;
    /**
     * 重试次数
     */
    private int rty_cn;
    /**
     * 请求次数
     */
    private int req_count = 1;
    /**
     * 优先级广告开始请求时间
     */
    private long startFetchTime;


    public int getAdCount() {
        return adCount;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getCache_time() {
        return cache_time;
    }

    public double getCpm() {
        return cpm;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getReq_count() {
        return req_count;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public long getSlotId() {
        return slotId;
    }

    public int getSlotType() {
        return slotType;
    }

    public String getSource() {
        return source;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public int getTemplate() {
        return template;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUserId() {
        return userId;
    }

    public long getValid_time() {
        return valid_time;
    }

    public long getWait_time() {
        return wait_time;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public boolean isDoudi() {
        return isDoudi;
    }

    public boolean isForce() {
        return isForce;
    }

    public boolean isPlugin() {
        return isPlugin;
    }

    public boolean isSupportDeekLink() {
        return supportDeekLink;
    }

    public boolean isUseLiquidOnly() {
        return useLiquidOnly;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public void setDoudi(boolean doudi) {
        isDoudi = doudi;
    }

    public void setExpressViewHeight(float expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    /**
     * The setter is named setIsForce, while the getter is isForce().
     */
    public void setIsForce(boolean force) {
        this.isForce = force;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlugin(boolean plugin) {
        isPlugin = plugin;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public void setSupportDeekLink(boolean supportDeekLink) {
        this.supportDeekLink = supportDeekLink;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUseLiquidOnly(boolean useLiquidOnly) {
        this.useLiquidOnly = useLiquidOnly;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setWait_time(long wait_time) {
        this.wait_time = wait_time;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    @Override
    public String toString() {
        // Covers every field except placementId, isDoudi, is_fs, rty_cn, req_count and
        // startFetchTime, so these do not show up in logged output.
        return "UnionAdSlot{" +
                "slotId=" + slotId +
                ", supportDeekLink=" + supportDeekLink +
                ", adCount=" + adCount +
                ", orientation=" + orientation +
                ", slotType=" + slotType +
                ", appInfo='" + appInfo + '\'' +
                ", webInfo='" + webInfo + '\'' +
                ", expressViewWidth=" + expressViewWidth +
                ", expressViewHeight=" + expressViewHeight +
                ", template=" + template +
                ", useLiquidOnly=" + useLiquidOnly +
                ", isPlugin=" + isPlugin +
                ", isForce=" + isForce +
                ", source='" + source + '\'' +
                ", appId='" + appId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", userId='" + userId + '\'' +
                ", cpm=" + cpm +
                ", wf_switch='" + wf_switch + '\'' +
                ", cache_time='" + cache_time + '\'' +
                ", wf_sort='" + wf_sort + '\'' +
                ", valid_time=" + valid_time +
                ", wait_time=" + wait_time +
                '}';
    }

    @Override
    public UnionAdSlot clone() {
        UnionAdSlot o = null;
        try {
            // The class implements Cloneable, so super.clone gives a field-by-field copy. String
            // fields are immutable, so changing the copy never affects the original.
            o = (UnionAdSlot) super.clone();
        } catch (CloneNotSupportedException e) {
            // Returns the same instance rather than null, so callers always get a usable slot.
            return this;
        }
        return o;
    }

    /**
     * Collects only the fourteen request settings. build() can be called more than once, and each
     * call gives a new, independent slot.
     */
    public static class Builder {

        private long slotId;
        private boolean supportDeekLink;
        private int adCount;
        private int orientation = 1;
        private int slotType;
        private String appInfo;
        private String webInfo;
        private float expressViewWidth;
        private float expressViewHeight;
        private int template;
        private boolean useLiquidOnly;
        private boolean isPlugin;
        private boolean isForce;
        private String unitId;

        /**
         * Fields outside Builder, such as source, cpm and the waterfall strings, keep their
         * UnionAdSlot defaults and must be set on the built slot.
         */
        public UnionAdSlot build() {
            UnionAdSlot unionAdSlot = new UnionAdSlot();
            unionAdSlot.slotId = this.slotId;
            unionAdSlot.supportDeekLink = this.supportDeekLink;
            unionAdSlot.adCount = this.adCount;
            unionAdSlot.orientation = this.orientation;
            unionAdSlot.slotType = this.slotType;
            unionAdSlot.appInfo = this.appInfo;
            unionAdSlot.webInfo = this.webInfo;
            unionAdSlot.expressViewWidth = this.expressViewWidth;
            unionAdSlot.expressViewHeight = this.expressViewHeight;
            unionAdSlot.template = this.template;
            unionAdSlot.useLiquidOnly = this.useLiquidOnly;
            unionAdSlot.isPlugin = this.isPlugin;
            unionAdSlot.isForce = this.isForce;
            unionAdSlot.unitId = this.unitId;
            return unionAdSlot;
        }


        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        /**
         * Width and height are set together. Both stay 0 if this method is never called.
         */
        public Builder setExpressViewSize(float expressViewWidth, float expressViewHeight) {
            this.expressViewWidth = expressViewWidth;
            this.expressViewHeight = expressViewHeight;
            return this;
        }

        public Builder setIsForce(boolean isForce) {
            this.isForce = isForce;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            isPlugin = plugin;
            return this;
        }

        public Builder setSlotId(long slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setSlotType(int slotType) {
            this.slotType = slotType;
            return this;
        }

        public Builder setSupportDeekLink(boolean supportDeekLink) {
            this.supportDeekLink = supportDeekLink;
            return this;
        }

        public Builder setTemplate(int template) {
            this.template = template;
            return this;
        }

        public Builder setUnitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder setUseLiquidOnly(boolean useLiquidOnly) {
            this.useLiquidOnly = useLiquidOnly;
            return this;
        }


        public Builder setWebInfo(String webInfo) {
            this.webInfo = webInfo;
            return this;
        }
    }
}
