/*
 * Runs a full-screen landscape rewarded video ad, using the ad that AdxHelper returns for the
 * intent's "ad_cache_index" extra and finishing at once if there is none. onCreate binds the video
 * to a local cache path and creates a countdown of the ad's duration rounded up to whole seconds.
 * It also wires a mute toggle and a bottom call-to-action bar chosen by the link's action type.
 * Whichever ends first, the player's complete callback or the countdown's onFinish, builds the end
 * cover once, shows it and fires the reward and completion callbacks and trackers; the shared
 * videoFinished and rewardGiven flags stop the other path from repeating that work. onResume
 * starts or resumes playback and the countdown and schedules a close after 60 seconds, while
 * onPause pauses both and drops that scheduled close.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidAdConstant;
import com.ixnovio.adx.sdk.LiquidAdDownloadListener;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.widget.AdCountDownTimer;
import com.ixnovio.adx.sdk.ad.widget.ProportionImageView;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.model.AdResponse;
import com.ixnovio.adx.sdk.model.RewardVideoAd2;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

import java.io.File;

/**
 * All state lives in fields shared by the lifecycle methods and the anonymous listeners created in
 * onCreate; those listeners read fields such as muteButton, bottomBar and countdownContainer that
 * onCreate assigns only after creating them.
 */
public class RewardVideoLandscapeActivity extends AppCompatActivity {
    /**
     * Ad item of the cached reward ad; every lookup reads asset index 0 of its native ad without a
     * size check, so the ad needs at least one asset. Nulled in onDestroy.
     */
    AdResponse.AdItem adData;
    RelativeLayout coverLayout;
    /**
     * Ending image of the first asset. When it is non-null with a non-empty url, the end cover
     * shows this picture with title, description and button instead of the app or social-account
     * panel, and the bottom bar takes the asset's ctaText.
     */
    AdResponse.AdItem.NativeAd.NativeAsset.ImageInfo adCreative;
    ImageView muteButton;
    TextView countdownText;
    /**
     * Starts false, so the button first shows the unmuted icon and the first tap sets the volume
     * to 0.
     */
    boolean muted;
    /**
     * Set to true together with rewardGiven by whichever completion path runs first; the
     * countdown's onFinish gates on this flag, and onPause and onResume skip all playback work
     * once either flag is set.
     */
    boolean videoFinished;
    /**
     * Gates the player's complete callback; because both completion paths set both flags, the
     * reward callbacks and trackers run at most once per activity instance.
     */
    boolean rewardGiven;
    LiquidRewardVideoAd.InteractionListener interactionListener;
    LiquidAdDownloadListener downloadListener;
    private AdCountDownTimer countdownTimer;
    /**
     * Built with the no-argument constructor on the thread that creates the activity, so posted
     * runnables run on that looper; it holds only the auto-close runnable from onResume, which
     * onPause clears with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();
    RewardVideoPlayer videoPlayer;
    /**
     * Leaving is left to the cover's close button or the auto-close posted in onResume.
     */
    @Override
    public void onBackPressed() {
        // Back presses are ignored
    }
    /**
     * Checks the ad before anything else, so a missing ad finishes without recording a show; then
     * sets up the player, countdown, mute button and bottom bar. Neither playback nor the
     * countdown is started here; onResume does that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_land_reward_video);
        // A null result, or one without an ad item, ends the activity before any tracking or UI
        // setup.
        RewardVideoAd2 rewardVideoAd = AdxHelper.useRewardVideoAd(
                getIntent().getStringExtra("ad_cache_index"));
        if (rewardVideoAd == null) {
            finish();
            return;
        }
        adData = rewardVideoAd.adItem;
        if (null == adData) {
            finish();
            return;
        }
        // Either listener may be null; every call on interactionListener below checks for null,
        // and downloadListener is passed to handleAdClick as it is.
        interactionListener = rewardVideoAd.getInteractionListener();
        downloadListener = rewardVideoAd.getDownloadListener();
        adCreative = adData.nativeAd.assets.get(0).endingImage;
        // The icon URL is read only when an ending image exists, since only the ending-image cover
        // uses it; this expects iconImage to be present whenever endingImage is.
        if(adCreative != null){
            iconUrl = adData.nativeAd.assets.get(0).iconImage.url;
        }
        // The impression is reported as soon as the ad is known to be valid, before the player is
        // set up.
        LiquidAdTracker.show(adData);

        // Releases any other player the Jzvd library is managing so this ad's player is the only
        // active one.
        Jzvd.releaseAllVideos();
        // NORMAL_ORIENTATION is a static field, so this sets it for the RewardVideoPlayer class as
        // a whole, not just this view.
        RewardVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        videoPlayer = findViewById(R.id.reward_ad_video);
        // Duration is rounded up to whole seconds for the countdown: 15.2 becomes 16, and the
        // timer below runs 16000 ms.
        int originalDuration = (int) Math.ceil(adData.nativeAd.assets.get(0).duration);
        // Completion path one, the player reporting the end of the video. It does the same work as
        // the countdown's onFinish below but gates on rewardGiven instead of videoFinished and
        // does not release the player afterwards.
        videoPlayer.setCompleteListener(new RewardVideoPlayer.CompleteListener() {
            @Override
            public void onComplete() {
                // Callbacks can arrive after finish(); isDestroyed exists only from API 17, so
                // older devices rely on isFinishing alone.
                if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) return;
                if (!rewardGiven) {
                    videoFinished = true;
                    rewardGiven = true;

                    // Cover views are looked up and filled only the first time, because
                    // coverLayout stays null until this block or its copy in onFinish runs; a
                    // change to the cover has to be made in both copies.
                    if (coverLayout == null) {
                        // 5: app download, 9: WeChat, 10: Alipay, 11: QQ, 12: WeChat official account
                        int actionType = adData.nativeAd.link.action;
                        coverLayout = findViewById(R.id.reward_ad_cover);

                        // 判断是否有落地页素材
                        if (adCreative!=null && !TextUtils.isEmpty(adCreative.url)) {
                            // Ending-image cover: a white card with the image, the icon from
                            // iconUrl, title, description and a button, all loaded by Glide
                            // asynchronously against this activity.
                            LinearLayout fly_root = coverLayout.findViewById(R.id.ll_fly_root);
                            ImageView iv_content = coverLayout.findViewById(R.id.iv_content);
                            TextView tv_title = coverLayout.findViewById(R.id.tv_title);
                            TextView tv_desc = coverLayout.findViewById(R.id.tv_desc);
                            ImageView iv_icon = coverLayout.findViewById(R.id.iv_icon);
                            TextView tv_btn = coverLayout.findViewById(R.id.tv_btn);
                            coverLayout.setBackgroundResource(R.color.ad_color_ffffffff);
                            fly_root.setVisibility(View.VISIBLE);
                            Glide.with(RewardVideoLandscapeActivity.this).load(adCreative.url).into(iv_content);
                            Glide.with(RewardVideoLandscapeActivity.this).load(iconUrl).into(iv_icon);
                            // Title and description keep the layout's own text when the asset
                            // values are empty.
                            String title = adData.nativeAd.assets.get(0).title;
                            String desc = adData.nativeAd.assets.get(0).data;
                            if (!TextUtils.isEmpty(title)) {
                                tv_title.setText(title);
                            }
                            if (!TextUtils.isEmpty(desc)) {
                                tv_desc.setText(desc);
                            }
                            if (!TextUtils.isEmpty(adData.nativeAd.assets.get(0).ctaText)) {
                                tv_btn.setText(adData.nativeAd.assets.get(0).ctaText);
                            } else {
                                // Hard-coded fallback button label for an asset without ctaText;
                                // unlike the other labels it is not a string resource.
                                tv_btn.setText("立即前往");
                            }
                        } else {
                            // No ending image: fill the app or social-account panel instead, keyed
                            // on the link action type; coverAppView and coverActionText are kept
                            // in fields.
                            coverAppView = coverLayout.findViewById(R.id.reward_ad_cover_app);
                            coverActionText = coverLayout.findViewById(R.id.reward_ad_cover_action);
                            LinearLayout ll_comment = coverLayout.findViewById(R.id.ll_comment);
                            ll_comment.setVisibility(View.VISIBLE);
                            // Download ads show the app icon, hidden when logoUrl is empty, the
                            // app name, star rating, comment count and a download button.
                            if (actionType == LiquidAdConstant.AD_TYPE_DOWNLOAD) {
                                ImageView appIcon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                                String appIconUrl = adData.nativeAd.assets.get(0).logoUrl;
                                if (TextUtils.isEmpty(appIconUrl)) {
                                    appIcon.setVisibility(View.GONE);
                                } else {
                                    Glide.with(RewardVideoLandscapeActivity.this).load(appIconUrl).into(appIcon);
                                }
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(adData.nativeAd.link.appName);
                                ImageView ratingStars = findViewById(R.id.reward_ad_cover_app_score);
                                // The star value is cast to int before the drawable is picked, so
                                // 4.7 becomes 4.
                                ratingStars.setImageResource(AdUtils.getStarDrawable((int) adData.nativeAd.assets.get(0).star));
                                ratingStars.setVisibility(View.VISIBLE);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(
                                        String.format(getString(R.string.ad_comment_number), adData.nativeAd.assets.get(0).commentNum)
                                );
                                coverAppView.setVisibility(View.VISIBLE);
                                // The download button gets white text on the confirm-button
                                // background, the same style as the fallback view-detail case.
                                coverActionText.setText(R.string.free_download);
                                coverActionText.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                                coverActionText.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                            } else if (actionType == 9) {
                                ((ProportionImageView) coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_wechat);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(
                                        getResources().getString(R.string.ad_video_wechat_number) + " " + adData.nativeAd.assets.get(0).wechat
                                );
                                // Social-account types hide the rating. For each of types 9 to 12
                                // the account text comes from the asset's wechat field, joined to
                                // the type's label with one space, and the asset's data text goes
                                // in the comment line.
                                findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(adData.nativeAd.assets.get(0).data);
                                coverAppView.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.add_now);
                            } else if (actionType == 10) {
                                ((ProportionImageView) coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_alipay);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(
                                        getResources().getString(R.string.ad_video_alipay_number) + " " + adData.nativeAd.assets.get(0).wechat
                                );
                                findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(adData.nativeAd.assets.get(0).data);
                                coverAppView.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.follow_now);
                            } else if (actionType == 11) {
                                ((ProportionImageView) coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_qq);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(
                                        getResources().getString(R.string.ad_video_qq_number) + " " + adData.nativeAd.assets.get(0).wechat
                                );
                                findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(adData.nativeAd.assets.get(0).data);
                                coverAppView.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.inquire_now);
                            } else if (actionType == 12) {
                                ((ProportionImageView) coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_wechat);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(
                                        getResources().getString(R.string.ad_video_wepub_number) + " " + adData.nativeAd.assets.get(0).wechat
                                );
                                findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(adData.nativeAd.assets.get(0).data);
                                coverAppView.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.follow_now);
                            } else {
                                // Any other action type hides the app panel and leaves only a
                                // view-detail button.
                                coverAppView.setVisibility(View.GONE);
                                coverActionText.setText(R.string.view_detail);
                                coverActionText.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                                coverActionText.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                            }
                        }
                        // Setting even an empty click listener makes the wrapper clickable, so it
                        // absorbs taps on its own area.
                        closeWrapper = findViewById(R.id.reward_ad_close_wrapper);
                        closeWrapper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        // Errors from the tracker or the host's listener are swallowed so that
                        // finish() still runs.
                        closeButton = findViewById(R.id.reward_ad_close);
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    LiquidAdTracker.close(adData);
                                    if (interactionListener != null) interactionListener.onAdClose();
                                } catch (Exception ignore) {
                                }
                                finish();
                            }
                        });
                        // A tap anywhere else on the cover counts as a cover click; handleAdClick
                        // receives the bottom bar's action view, not the cover, together with the
                        // ad and the download listener.
                        coverLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (interactionListener != null) {
                                    interactionListener.onAdClick(LiquidAdConstant.REWARD_VIDEO_AD_CLICK_COVER);
                                }
                                // The host hears about the click before handleAdClick acts on it.
                                AdUtils.handleAdClick(bottomBarAction, adData, LiquidAdConstant.REWARD_VIDEO_AD_CLICK_COVER, downloadListener);
                            }
                        });

                    }
                    // The cover is still hidden after its build, so this swaps it in once and
                    // hides the countdown, mute button and bottom bar under it.
                    if (coverLayout != null && coverLayout.getVisibility() == View.GONE) {
                        countdownContainer.setVisibility(View.GONE);
                        muteButton.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        coverLayout.setVisibility(View.VISIBLE);
                    }
                    // onRewardVerify is called before onVideoComplete, and the reward tracker
                    // fires before the complete tracker.
                    if (interactionListener != null) {
                        interactionListener.onRewardVerify();
                        interactionListener.onVideoComplete();
                    }

                    LiquidAdTracker.reward(adData);
                    LiquidAdTracker.complete(adData);
                }
            }
        });
        // Playback uses the path VideoCacheUtil derives from the remote URL and the video_cache
        // folder under the app cache directory, not the remote URL itself.
        String videoUrl = adData.nativeAd.assets.get(0).videoUrl;
        String playUrl = VideoCacheUtil.getCachedPath(new File(getApplication().getCacheDir(), "video_cache"), videoUrl);
        JZDataSource dataSource = new JZDataSource(playUrl, "");
        // setUp only binds the source; startVideo in onResume begins playback.
        videoPlayer.setUp(dataSource, Jzvd.SCREEN_NORMAL, JZMediaSystem.class);
        countdownContainer = findViewById(R.id.reward_ad_countdown_container);
        // The countdown container is visible during playback and hidden when the cover is swapped
        // in.
        countdownContainer.setVisibility(View.VISIBLE);
        countdownText = findViewById(R.id.reward_ad_countdown);
        // Completion path two: a countdown of originalDuration seconds, so the cover and reward
        // also come when the timer runs out first. It is created here but started in onResume,
        // where countdownStarted chooses between start and resume.
        countdownTimer = new AdCountDownTimer(originalDuration * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()))
                    return;
                // Remaining seconds use integer division, so 15999 ms shows 15 and the last second
                // shows 0.
                String text = String.format(getString(R.string.red_packet_dialog_timer), millisUntilFinished / 1000);
                countdownText.setText(text);
            }

            @Override
            public void onFinish() {
                if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()))
                    return;
                // Gated on videoFinished; the player's callback sets it too, so after the video
                // has completed this does nothing.
                if (!videoFinished) {
                    videoFinished = true;
                    rewardGiven = true;

                    // Same cover construction as in the player's complete callback; a non-null
                    // coverLayout means the cover is already built.
                    if (coverLayout == null) {
                        // 5: app download, 9: WeChat, 10: Alipay, 11: QQ, 12: WeChat official account
                        int actionType = adData.nativeAd.link.action;
                        coverLayout = findViewById(R.id.reward_ad_cover);

                        // 判断是否有落地页素材
                        if (adCreative!=null && !TextUtils.isEmpty(adCreative.url)) {
                            // Ending-image cover, built exactly as in the player's complete
                            // callback.
                            LinearLayout fly_root = coverLayout.findViewById(R.id.ll_fly_root);
                            ImageView iv_content = coverLayout.findViewById(R.id.iv_content);
                            TextView tv_title = coverLayout.findViewById(R.id.tv_title);
                            TextView tv_desc = coverLayout.findViewById(R.id.tv_desc);
                            ImageView iv_icon = coverLayout.findViewById(R.id.iv_icon);
                            TextView tv_btn = coverLayout.findViewById(R.id.tv_btn);
                            coverLayout.setBackgroundResource(R.color.ad_color_ffffffff);
                            fly_root.setVisibility(View.VISIBLE);
                            Glide.with(RewardVideoLandscapeActivity.this).load(adCreative.url).into(iv_content);
                            Glide.with(RewardVideoLandscapeActivity.this).load(iconUrl).into(iv_icon);
                            String title = adData.nativeAd.assets.get(0).title;
                            String desc = adData.nativeAd.assets.get(0).data;
                            if (!TextUtils.isEmpty(title)) {
                                tv_title.setText(title);
                            }
                            if (!TextUtils.isEmpty(desc)) {
                                tv_desc.setText(desc);
                            }
                            if (!TextUtils.isEmpty(adData.nativeAd.assets.get(0).ctaText)) {
                                tv_btn.setText(adData.nativeAd.assets.get(0).ctaText);
                            } else {
                                tv_btn.setText("立即前往");
                            }
                        } else {
                            // App or social-account cover, built exactly as in the player's
                            // complete callback.
                            coverAppView = coverLayout.findViewById(R.id.reward_ad_cover_app);
                            coverActionText = coverLayout.findViewById(R.id.reward_ad_cover_action);
                            LinearLayout ll_comment = coverLayout.findViewById(R.id.ll_comment);
                            ll_comment.setVisibility(View.VISIBLE);
                            if (actionType == LiquidAdConstant.AD_TYPE_DOWNLOAD) {
                                ImageView appIcon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                                String appIconUrl = adData.nativeAd.assets.get(0).logoUrl;
                                if (TextUtils.isEmpty(appIconUrl)) {
                                    appIcon.setVisibility(View.GONE);
                                } else {
                                    Glide.with(RewardVideoLandscapeActivity.this).load(appIconUrl).into(appIcon);
                                }
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(adData.nativeAd.link.appName);
                                ImageView ratingStars = findViewById(R.id.reward_ad_cover_app_score);
                                ratingStars.setImageResource(AdUtils.getStarDrawable((int) adData.nativeAd.assets.get(0).star));
                                ratingStars.setVisibility(View.VISIBLE);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(
                                        String.format(getString(R.string.ad_comment_number), adData.nativeAd.assets.get(0).commentNum)
                                );
                                coverAppView.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.free_download);
                                coverActionText.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                                coverActionText.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                            } else if (actionType == 9) {
                                ((ProportionImageView) coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_wechat);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(
                                        getResources().getString(R.string.ad_video_wechat_number) + " " + adData.nativeAd.assets.get(0).wechat
                                );
                                findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(adData.nativeAd.assets.get(0).data);
                                coverAppView.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.add_now);
                            } else if (actionType == 10) {
                                ((ProportionImageView) coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_alipay);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(
                                        getResources().getString(R.string.ad_video_alipay_number) + " " + adData.nativeAd.assets.get(0).wechat
                                );
                                findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(adData.nativeAd.assets.get(0).data);
                                coverAppView.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.follow_now);
                            } else if (actionType == 11) {
                                ((ProportionImageView) coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_qq);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(
                                        getResources().getString(R.string.ad_video_qq_number) + " " + adData.nativeAd.assets.get(0).wechat
                                );
                                findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(adData.nativeAd.assets.get(0).data);
                                coverAppView.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.inquire_now);
                            } else if (actionType == 12) {
                                ((ProportionImageView) coverLayout.findViewById(R.id.reward_ad_cover_app_icon)).setImageResource(R.mipmap.ad_video_app_wechat);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_name)).setText(
                                        getResources().getString(R.string.ad_video_wepub_number) + " " + adData.nativeAd.assets.get(0).wechat
                                );
                                findViewById(R.id.reward_ad_cover_app_score).setVisibility(View.GONE);
                                ((TextView) coverLayout.findViewById(R.id.reward_ad_cover_app_comment)).setText(adData.nativeAd.assets.get(0).data);
                                coverAppView.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.follow_now);
                            } else {
                                coverAppView.setVisibility(View.GONE);
                                coverActionText.setText(R.string.view_detail);
                                coverActionText.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                                coverActionText.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                            }
                        }
                        closeWrapper = findViewById(R.id.reward_ad_close_wrapper);
                        closeWrapper.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        closeButton = findViewById(R.id.reward_ad_close);
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    LiquidAdTracker.close(adData);
                                    if (interactionListener != null) interactionListener.onAdClose();
                                } catch (Exception ignore) {
                                }
                                finish();
                            }
                        });
                        coverLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                if (interactionListener != null) {
                                    interactionListener.onAdClick(LiquidAdConstant.REWARD_VIDEO_AD_CLICK_COVER);
                                }
                                AdUtils.handleAdClick(bottomBarAction, adData, LiquidAdConstant.REWARD_VIDEO_AD_CLICK_COVER, downloadListener);
                            }
                        });

                    }
                    // Same one-time swap: hides the countdown, mute button and bottom bar and
                    // shows the cover.
                    if (coverLayout != null && coverLayout.getVisibility() == View.GONE) {
                        countdownContainer.setVisibility(View.GONE);
                        muteButton.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        coverLayout.setVisibility(View.VISIBLE);
                    }
                    // Reward and completion callbacks and trackers run in the same order as in the
                    // player's path.
                    if (interactionListener != null) {
                        interactionListener.onRewardVerify();
                        interactionListener.onVideoComplete();
                    }

                    LiquidAdTracker.reward(adData);
                    LiquidAdTracker.complete(adData);
                    // When the timer ends first, this forces the player to its completed state and
                    // releases it; if that call reaches the complete listener, the rewardGiven
                    // flag set above stops a second reward.
                    try {
                        videoPlayer.onVideoComplete();
                        Jzvd.releaseAllVideos();
                    } catch (Exception ignore) {
                    }
                }
            }
        };
        muteButton = findViewById(R.id.reward_ad_mute);
        // Icon follows the muted field, which is false at creation.
        muteButton.setImageResource(muted ? R.mipmap.ad_video_mute_on : R.mipmap.ad_video_mute_off);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between volume 1 and 0 on both channels and swaps the icon; errors from
                // the media interface are swallowed, so the flag and icon change even if the
                // volume call fails.
                float volume = 0;
                if (muted) {
                    muted = false;
                    volume = 1f;
                    muteButton.setImageResource(R.mipmap.ad_video_mute_off);
                } else {
                    muted = true;
                    volume = 0f;
                    muteButton.setImageResource(R.mipmap.ad_video_mute_on);
                }
                try {
                    videoPlayer.mediaInterface.setVolume(volume, volume);
                } catch (Exception ignore) {
                }
            }
        });
        // 5: app download, 9: WeChat, 10: Alipay, 11: QQ, 12: WeChat official account
        int actionType = adData.nativeAd.link.action;

        // Bottom bar shown during playback; its action view is kept in a field because both click
        // handlers pass it to handleAdClick.
        bottomBar = findViewById(R.id.reward_ad_bottom_bar);
        bottomBarAppView = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app);
        bottomBarInfoView = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info);
        bottomBarAction = bottomBar.findViewById(R.id.reward_ad_bottom_bar_action);

        // Download ads show the app panel and hide the info panel, with an outlined download
        // button.
        if (actionType == LiquidAdConstant.AD_TYPE_DOWNLOAD) {
            ImageView appIcon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            String appIconUrl = adData.nativeAd.assets.get(0).logoUrl;
            if (TextUtils.isEmpty(appIconUrl)) {
                appIcon.setVisibility(View.GONE);
            } else {
                Glide.with(RewardVideoLandscapeActivity.this).load(appIconUrl).into(appIcon);
                appIcon.setVisibility(View.VISIBLE);
            }
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(adData.nativeAd.link.appName);
            // The rating view is looked up on the whole activity, and its star value is truncated
            // to int as on the cover.
            ImageView ratingStars = findViewById(R.id.reward_ad_bottom_bar_app_score);
            ratingStars.setImageResource(AdUtils.getStarDrawable((int) adData.nativeAd.assets.get(0).star));
            ratingStars.setVisibility(View.VISIBLE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment)).setText(
                    String.format(getString(R.string.ad_comment_number), adData.nativeAd.assets.get(0).commentNum)
            );
            bottomBarAppView.setVisibility(View.VISIBLE);
            bottomBarInfoView.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.free_download);
            bottomBarAction.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            bottomBarAction.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);
        } else if (actionType == 9) {
            ((ProportionImageView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon)).setImageResource(R.mipmap.ad_video_app_wechat);
            // For social-account types the bar shows the label resource as the name and the
            // account from the wechat field on the comment line, where the cover joins the two;
            // the button takes each brand's own color and background.
            bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon).setVisibility(View.VISIBLE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(R.string.ad_video_wechat_number);
            findViewById(R.id.reward_ad_bottom_bar_app_score).setVisibility(View.GONE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment)).setText(adData.nativeAd.assets.get(0).wechat);
            bottomBarAppView.setVisibility(View.VISIBLE);
            bottomBarInfoView.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.add_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.wechat_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_wechat_btn);
        } else if (actionType == 10) {
            ((ProportionImageView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon)).setImageResource(R.mipmap.ad_video_app_alipay);
            bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon).setVisibility(View.VISIBLE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(R.string.ad_video_alipay_number);
            findViewById(R.id.reward_ad_bottom_bar_app_score).setVisibility(View.GONE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment)).setText(adData.nativeAd.assets.get(0).wechat);
            bottomBarAppView.setVisibility(View.VISIBLE);
            bottomBarInfoView.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.follow_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.alipay_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_alipay_btn);
        } else if (actionType == 11) {
            ((ProportionImageView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon)).setImageResource(R.mipmap.ad_video_app_qq);
            bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon).setVisibility(View.VISIBLE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(R.string.ad_video_qq_number);
            findViewById(R.id.reward_ad_bottom_bar_app_score).setVisibility(View.GONE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment)).setText(adData.nativeAd.assets.get(0).wechat);
            bottomBarAppView.setVisibility(View.VISIBLE);
            bottomBarInfoView.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.inquire_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.qq_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_qq_btn);
        } else if (actionType == 12) {
            ((ProportionImageView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon)).setImageResource(R.mipmap.ad_video_app_wechat);
            bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon).setVisibility(View.VISIBLE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name)).setText(R.string.ad_video_wepub_number);
            findViewById(R.id.reward_ad_bottom_bar_app_score).setVisibility(View.GONE);
            ((TextView) bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment)).setText(adData.nativeAd.assets.get(0).wechat);
            bottomBarAppView.setVisibility(View.VISIBLE);
            bottomBarInfoView.setVisibility(View.GONE);
            bottomBarAction.setText(R.string.follow_now);
            bottomBarAction.setTextColor(getResources().getColor(R.color.wechat_primary_color));
            bottomBarAction.setBackgroundResource(R.drawable.ad_reward_video_add_wechat_btn);
        } else {
            // Other types fill the info panel instead of the app panel.
            TextView adBottomBarTitle = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info_title);
            TextView adBottomBarDescription = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info_description);

            // systemString wraps adSystem in parentheses, or is "(ADX)" when adSystem is empty,
            // and is appended only in debug mode.
            String systemString;
            if (!TextUtils.isEmpty(adData.adSystem)) {
                systemString = "(" + adData.adSystem + ")";
            } else {
                systemString = "(ADX)";
            }
            // With data "Sale", title "Shoes" and adSystem "S" in debug mode, the title shows Sale
            // and the description shows the ad text in parentheses followed by Shoes(S); with
            // empty data the title shows Shoes and the description the ad text followed by (S).
            if (!TextUtils.isEmpty(adData.nativeAd.assets.get(0).data)) {
                adBottomBarTitle.setText(adData.nativeAd.assets.get(0).data);
                adBottomBarDescription.setText(
                        "(" + getString(R.string.ad_text) + ")"
                                + adData.nativeAd.assets.get(0).title
                                + (!AdTool.getAdTool().isDebug() ? "" : systemString)
                );
            } else {
                adBottomBarTitle.setText(adData.nativeAd.assets.get(0).title);
                adBottomBarDescription.setText(getString(R.string.ad_text)
                        + (!AdTool.getAdTool().isDebug() ? "" : systemString));
            }
            bottomBarAppView.setVisibility(View.GONE);
            bottomBarInfoView.setVisibility(View.VISIBLE);
            bottomBarAction.setText(R.string.view_detail);
            bottomBarAction.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            bottomBarAction.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);
        }
        // An ending image with a ctaText overrides the button label chosen above for any action
        // type; the colors and background stay as set.
        if(adCreative!=null && !TextUtils.isEmpty(adCreative.url)){
            if(!TextUtils.isEmpty(adData.nativeAd.assets.get(0).ctaText)){
                bottomBarAction.setText(adData.nativeAd.assets.get(0).ctaText);
            }
        }
        // Bottom clicks report the BOTTOM source and cover clicks the COVER source; both go
        // through handleAdClick with this same button view.
        bottomBarAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onAdClick(LiquidAdConstant.REWARD_VIDEO_AD_CLICK_BOTTOM);
                }
                AdUtils.handleAdClick(bottomBarAction, adData, LiquidAdConstant.REWARD_VIDEO_AD_CLICK_BOTTOM, downloadListener);
            }
        });
    }

    /**
     * Cancels the countdown so its callbacks stop, releases the player and drops the references to
     * the ad, cover and host listener; the pending auto-close was already removed by onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        try {
            Jzvd.releaseAllVideos();
        } catch (Exception ignore) {
        }
        countdownTimer = null;
        adData = null;
        coverLayout = null;
        interactionListener = null;
    }

    /**
     * Separates the first onResume, which must call start(), from later ones, which call resume()
     * on the same timer.
     */
    private boolean countdownStarted = false;

    /**
     * Only an unfinished ad is paused: a playing video is paused in place, while any other state
     * releases the player so that onResume starts it again with startVideo. The countdown is
     * paused in both cases.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!videoFinished && !rewardGiven) {
            // 5: playing
            if (videoPlayer.state == Jzvd.STATE_PLAYING) {
                try {
                    Jzvd.goOnPlayOnPause();
                } catch (Exception ignore) {
                }
                if (countdownTimer != null) {
                    countdownTimer.pause();
                }
            } else {
                try {
                    Jzvd.releaseAllVideos();
                } catch (Exception ignore) {
                }
                if (countdownTimer != null) {
                    countdownTimer.pause();
                }
            }
        }
        // Drops the 60-second auto-close, so every later resume starts a fresh 60-second window.
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Bottom bar panels: the app panel is for download and social-account types, the info panel
     * for the rest.
     */
    private View bottomBarAppView;
    private View bottomBarInfoView;
    View bottomBar;
    TextView bottomBarAction;
    /**
     * Set only when an ending image exists, and read only by the ending-image cover.
     */
    String iconUrl;
    TextView coverActionText;
    View coverAppView;
    /**
     * closeWrapper and closeButton are assigned only when the cover is built.
     */
    View closeWrapper;
    View closeButton;
    View countdownContainer;
    /**
     * Runs on the first show and after each return to the foreground, so onAdShow can fire more
     * than once for one ad.
     */
    @Override
    protected void onResume() {
        // Landscape is requested before super.onResume, so the activity returns in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onResume();

        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        // Playback resumes only while the ad is unfinished; after completion the cover stays up
        // and the player is left alone.
        if (!videoFinished && !rewardGiven) {
            // 6: paused
            if (videoPlayer.state == Jzvd.STATE_PAUSE) {
                try {
                    // A video paused by onPause resumes in place, and the countdown resumes with
                    // it.
                    Jzvd.goOnPlayOnResume();
                } catch (Exception ignore) {
                }
                if (countdownTimer != null) {
                    countdownTimer.resume();
                }
            } else {
                if (countdownTimer != null) {
                    // On the first resume the countdown starts; on later ones, such as after
                    // onPause released a player that was not yet playing, it resumes and
                    // startVideo restarts playback.
                    if (!countdownStarted) {
                        countdownTimer.start();
                        countdownStarted = true;
                    } else {
                        countdownTimer.resume();
                    }
                }
                try {
                    videoPlayer.startVideo();
                } catch (Exception ignore) {
                }
            }
        }

        // Auto-close after 60 seconds spent continuously in the foreground, with the same close
        // tracking and callback as the close button; it is posted even after completion, and
        // onPause cancels it.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    LiquidAdTracker.close(adData);
                    if (interactionListener != null) interactionListener.onAdClose();
                } catch (Exception ignore) {
                }
                finish();
            }
        }, 60000);


    }
}
