/*
 * Shared integer codes for the reward-video click area, screen orientation, native creative mode
 * and ad action type, plus the string key of the H5 format.
 */
package com.ixnovio.adx.sdk;

public class LiquidAdConstant {
    public static final String ADX_H5 = "h5mb";
    public static final int REWARD_VIDEO_AD_CLICK_BOTTOM = 0;
    public static final int REWARD_VIDEO_AD_CLICK_COVER = 1;
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;
    /**
     * The mode values are not contiguous (1, 2, 5, 7), so compare against these constants rather
     * than treating them as a range.
     */
    public static final int AD_MODE_LARGE_IMG = 1;//原生大图图片素材
    public static final int AD_MODE_SMALL_IMG = 2;//原生小图图片素材
    public static final int AD_MODE_GROUP_IMG = 5;//原生组图图片素材
    public static final int AD_MODE_VIDEO = 7;//原生视频素材
    public static final int AD_TYPE_LANDING_PAGE = 1;
    public static final int AD_TYPE_DOWNLOAD = 5;
}
