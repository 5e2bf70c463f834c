/*
 * Wraps one ad item as a full-screen video ad: the getters read the first native asset when
 * AdUtils.hasAdMaterials passes, and fall back to empty, zero or null values otherwise. render()
 * inflates the layout once and fills both an in-video card and an end-of-play cover with the same
 * title, description, action label and icon. It also wires every click to AdUtils.handleAdClick
 * and then to the interaction listener. startVideo() posts playback to the main thread; when a
 * video completes, the video layer is hidden and the cover shown, and tapping the cover plays it
 * again. The interaction listener must be set before the first render() to receive
 * onRenderSuccess, while click and completion callbacks read it when they fire.
 */
package com.ixnovio.adx.sdk.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidDrawVideoAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.video.DrawVideoPlayer;
import com.ixnovio.adx.sdk.ad.widget.CircleImageView;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.tracker.log.TrackerLogger;

public final class DrawAdImpl implements LiquidDrawVideoAd {

    /**
     * Every getter reads this; only the constructor assigns it, so it may be null and each
     * material getter checks for that.
     */
    private AdResponse.AdItem adData;

    /**
     * Read when a click fires, not when render() runs, so a listener set after rendering still
     * reaches clicks.
     */
    private LiquidAdDownloadListener downloadListener;

    private LiquidDrawVideoAd.InteractionListener interactionListener;

    /**
     * Stays null until the first render(); once it is non-null, later render() calls skip all
     * binding.
     */
    private View view;

    private RelativeLayout videoLayout;

    private DrawVideoPlayer videoPlayer;

    /**
     * End-of-play overlay with its own logo, texts and button, shown by the player's onComplete
     * callback.
     */
    private RelativeLayout coverLayout;

    private ImageView preImg;

    private LinearLayout cardLayout;

    private CircleImageView logo;

    private TextView titleTv;

    private TextView descTv;

    private TextView btn;

    private CircleImageView coverLogo;

    private TextView coverTitleTv;

    private TextView coverDescTv;

    private TextView coverBtn;

    public DrawAdImpl(AdResponse.AdItem adData) {
        this.adData = adData;
    }


    @Override
    public String getActiveText() {
        // Maps the action code to a button label: codes 1, 2 and 6 give the view label, 3, 4, 5, 7
        // and 8 the download label, and 9 and 10 the add label. Any other code, missing data or
        // missing materials falls through to the view label, so action 4 yields the download text
        // and action 0 the view text.
        if (adData != null && AdUtils.hasAdMaterials(adData)) {
            switch (adData.action) {
                case 1:
                    return "立即查看 >";
                case 2:
                    return "立即查看 >";
                case 3:
                    return "立即下载 >";
                case 4:
                    return "立即下载 >";
                case 5:

                    return "立即下载 >";
                case 6:
                    return "立即查看 >";
                case 7:
                    return "立即下载 >";
                case 8:
                    return "立即下载 >";
                case 9:
                    return "立即添加 >";
                case 10:
                    return "立即添加 >";
            }

        }
        return "立即查看 >";
    }

    @Override
    public String getDescription() {
        // Reads the first asset and is guarded by hasAdMaterials; without materials it returns an
        // empty string, which render() replaces with the default text.
        if (adData != null && AdUtils.hasAdMaterials(adData)) {
            return adData.nativeAd.assets.get(0).desc;
        }
        return "";
    }


    @Override
    public String getExtraInfo() {
        // Only AdUtils.isSdkSource decides here, with no materials check, and the negative case
        // returns null rather than an empty string.
        if (AdUtils.isSdkSource(adData)) {
            return adData.extraInfo;
        }
        return null;
    }

    @Override
    public double getDuration() {
        if (adData != null && AdUtils.hasAdMaterials(adData)) {
            // Falls back to 0 when there are no materials, the same way getType does.
            return adData.nativeAd.assets.get(0).duration;
        }
        return 0;
    }

    @Override
    public String getIconUrl() {
        if (adData != null && AdUtils.hasAdMaterials(adData)) {
            // The icon can be absent even when materials exist; the empty string returned then
            // makes render() hide the card logo.
            AdResponse.AdItem.NativeAd.NativeAsset.ImageInfo icon = adData.nativeAd.assets.get(0).iconImage;
            return icon != null ? icon.url : "";
        }
        return "";
    }


    @Override
    public String getTitle() {
        if (adData != null && AdUtils.hasAdMaterials(adData)) {
            String sTitle = adData.nativeAd.assets.get(0).title;
            // In debug mode the ad system is appended in parentheses, so a title "Shoes" with
            // adSystem "x" becomes "Shoes(x)"; both text views in render() show this suffixed
            // form.
            if (AdTool.getAdTool().isDebug()) {
                sTitle = sTitle + "(" + adData.adSystem + ")";
            }
            return sTitle;
        }
        return "";
    }

    @Override
    public int getType() {
        if (adData != null && AdUtils.hasAdMaterials(adData)) {
            // The same code drives getActiveText's label and is passed to onAdClicked.
            return adData.action;
        }
        return 0;
    }

    @Override
    public String getPayload() {
        if (AdUtils.isSdkSource(adData)) {
            return adData.adSystem;
        }
        return null;
    }

    @Override
    public String getUuid() {
        if (AdUtils.isSdkSource(adData)) {
            return adData.uuid;
        }
        return null;
    }

    @Override
    public String getVideoUrl() {
        if (adData != null && AdUtils.hasAdMaterials(adData)) {
            return adData.nativeAd.assets.get(0).videoUrl;
        }
        return "";
    }


    // Detaches the view from any previous parent before handing it out.
    @Override
    public View getView() {
        // Returns null before render(). Removing the view from its old parent lets the caller add
        // it to a new container, since Android refuses to add a child that already has a parent.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }


    @Override
    public void render() {
        // Only the first call inflates and binds; later calls neither refresh the texts nor repeat
        // onRenderSuccess.
        if (view == null) {
            // Inflating with a null root means the XML root's layout params are not applied until
            // the caller adds the view to a parent.
            view = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_draw_video, null);

            TrackerLogger.debug("DrawAdImpl", "draw view 创建完毕");


            preImg = view.findViewById(R.id.ad_draw_pre_img);
            videoLayout = view.findViewById(R.id.ad_draw_video_rl);
            videoPlayer = view.findViewById(R.id.ad_draw_video_layout);
            cardLayout = view.findViewById(R.id.ad_draw_card_ll);
            logo = view.findViewById(R.id.ad_draw_logo);
            titleTv = view.findViewById(R.id.ad_draw_title_tv);
            descTv = view.findViewById(R.id.ad_draw_desc_tv);
            btn = view.findViewById(R.id.ad_draw_btn);

            coverLayout = view.findViewById(R.id.ad_draw_cover_rl);
            coverLogo = view.findViewById(R.id.ad_draw_cover_logo);
            coverTitleTv = view.findViewById(R.id.ad_draw_cover_title_tv);
            coverDescTv = view.findViewById(R.id.ad_draw_cover_desc_tv);
            coverBtn = view.findViewById(R.id.ad_draw_cover_btn);


            // Playback starts with the video showing and the cover hidden; onComplete and the
            // cover's click handler swap these two.
            coverLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);


            TrackerLogger.debug("DrawAdImpl", "draw view 控件查找完毕");


            preImg.setVisibility(View.GONE);

            TrackerLogger.debug("DrawAdImpl", "draw view 预览图隐藏");


            // The card and the cover get the same text, so the cover matches what was shown during
            // playback; an empty or null title gets the fixed default.
            if (TextUtils.isEmpty(getTitle())) {
                TrackerLogger.debug("DrawAdImpl", "draw view 标题设置 默认值");
                titleTv.setText("@Liquid广告君");
                coverTitleTv.setText("@Liquid广告君");
            } else {
                TrackerLogger.debug("DrawAdImpl", "draw view 标题设置 :" + getTitle());
                titleTv.setText(getTitle());
                coverTitleTv.setText(getTitle());
            }


            if (TextUtils.isEmpty(getDescription())) {
                TrackerLogger.debug("DrawAdImpl", "draw view 描述设置 默认值");
                descTv.setText("Liquid广告君的描述");
                coverDescTv.setText("Liquid广告君的描述");
            } else {
                TrackerLogger.debug("DrawAdImpl", "draw view 描述设置 :" + getDescription());
                descTv.setText(getDescription());
                coverDescTv.setText(getDescription());
            }

            btn.setText(getActiveText());
            coverBtn.setText(getActiveText());


            // The card and its button start hidden, and nothing in this class makes them visible
            // again.
            btn.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);


            TrackerLogger.debug("DrawAdImpl", "draw view 按钮设置 :" + btn.getText());


            // When an icon exists, it is loaded into both logos. Without one, only the card logo
            // is hidden, and the cover logo keeps whatever the layout supplies.
            if (!TextUtils.isEmpty(getIconUrl())) {
                TrackerLogger.debug("DrawAdImpl", "draw view logo设置 :" + getIconUrl());

                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(logo);

                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(coverLogo);
            } else {
                TrackerLogger.debug("DrawAdImpl", "draw view logo设置 : 隐藏");
                logo.setVisibility(View.GONE);
            }


            // A static field, so this assignment applies to every DrawVideoPlayer instance, not
            // only this ad's player.
            DrawVideoPlayer.NORMAL_ORIENTATION = 1;

            TrackerLogger.debug("DrawAdImpl", "draw view videoUrl设置 : " + getVideoUrl());

            videoPlayer.setVisibility(View.VISIBLE);


            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card and the in-video button pass position 0, while the cover button
                    // passes 1; the listener gets the tapped view and getType().
                    AdUtils.handleAdClick(btn, adData, 0, downloadListener);
                    if (interactionListener != null) {
                        TrackerLogger.debug("DrawAdImpl", "draw view 点击回调: onAdClicked");
                        interactionListener.onAdClicked(view, getType());
                    }
                }
            });


            coverBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdUtils.handleAdClick(btn, adData, 1, downloadListener);
                    if (interactionListener != null) {
                        TrackerLogger.debug("DrawAdImpl", "draw view 点击回调: onAdClicked");
                        interactionListener.onAdClicked(view, getType());
                    }
                }
            });


            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdUtils.handleAdClick(btn, adData, 0, downloadListener);
                    if (interactionListener != null) {
                        TrackerLogger.debug("DrawAdImpl", "draw view 点击回调: onAdClicked");
                        interactionListener.onAdClicked(view, getType());
                    }
                }
            });


            // Tapping the cover hides it and replays the video.
            coverLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // releaseAllVideos stops any running player first; startVideo then posts
                    // playCached, which releases again on the main thread before playing.
                    videoLayout.setVisibility(View.VISIBLE);
                    coverLayout.setVisibility(View.GONE);
                    Jzvd.releaseAllVideos();
                    startVideo();

                }
            });


            // Receives an empty URL when there are no materials, since getVideoUrl's fallback is
            // passed through unchanged.
            videoPlayer.setVideoUrl(getVideoUrl());
            videoPlayer.setCallback(new DrawVideoPlayer.Callback2() {
                @Override
                public void onStartVideo() {

                }

                @Override
                public void onComplete() {

                    TrackerLogger.debug("DrawAdImpl", "draw 视频完成: 播放回调: ");

                    // The listener is notified before the views swap, and only if one has been set
                    // by the time playback ends.
                    if (interactionListener != null) {
                        interactionListener.onPlayComplete();
                    }

                    // INVISIBLE rather than GONE keeps the video layout's space in the layout
                    // while the cover sits over it.
                    videoLayout.setVisibility(View.INVISIBLE);
                    coverLayout.setVisibility(View.VISIBLE);


                }

                @Override
                public void onVideoPlaying(float currPosSeconds, float allSeconds) {
                }
            });


            // Called synchronously inside the first render(), before the view has been attached or
            // measured, so width and height are still 0 at this point.
            if (interactionListener != null) {
                interactionListener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        }


    }


    @Override
    public void startVideo() {
        TrackerLogger.debug("DrawAdImpl", "adx draw start video");
        // Posting to the main looper lets callers invoke this from any thread and defers playback
        // until the current main-thread work finishes.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If render() has not run yet, the player is null and the posted task does
                // nothing, so render() must come first.
                if (videoPlayer != null) {
                    TrackerLogger.debug("DrawAdImpl", "adx draw start video adVideo is not null");
                    TrackerLogger.debug("DrawAdImpl", "adx draw start video adVideo start");
                    // Stops every other player first, so this ad's player is the only one playing.
                    Jzvd.releaseAllVideos();
                    videoPlayer.playCached();
                }
            }
        });
    }


    @Override
    public void destroy() {


    }


    @Override
    public void setInteractionListener(LiquidDrawVideoAd.InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener listener) {
        downloadListener = listener;

    }

    @Override
    public void setVideoCallbackListener(LiquidDrawVideoAd.VideoCallbackListener listener) {
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}
