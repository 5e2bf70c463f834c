/*
 * Holds one chosen ad source with its unit and the values copied onto a slot. Each field is only
 * read or written through its plain getter and setter, with no checks and nothing derived, so a
 * field never set stays at the Java default: null, 0 or 0.0.
 */
package com.ixnovio.adx.sdk;

/**
 * The ad source picked for a slot, with the unit and the values the union loaders copy onto the
 * slot.
 */
public class AdTypeInfo {
    private String source;
    private String unitId;
    private double cpm;
    private int st;
    private long valid_time;
    private int wf_sort;
    private String videoAdType;
    private String placementId;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public double getCpm() {
        return cpm;
    }

    /**
     * Stored as given, fractions included; no rounding or range check is applied.
     */
    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
