/*
 * Plays a cached reward video ad full screen in portrait and, once the reward is earned, replaces
 * the player with an end cover that carries the ad's call to action. onCreate takes the ad from
 * AdxHelper by the intent's key and sets up the player, a countdown sized to the video length, a
 * mute toggle and a bottom bar whose layout depends on the ad's link action. onResume starts or
 * resumes playback and the countdown and arms a sixty second auto close; onPause pauses both and
 * disarms it. The reward goes out from whichever ends first, the player's completion callback or
 * the countdown's onFinish. Each of them sets both timerFinished and videoCompleted, so the other
 * then skips its block, and the same winner builds the cover and its handlers.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import com.ixnovio.adx.sdk.model.AdResponse;
import com.ixnovio.adx.sdk.model.RewardVideoAd2;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;
import com.ixnovio.adx.sdk.adutil.AdUtils;

import java.io.File;

/**
 * The activity finishes at once when AdxHelper returns no ad, or an ad without an item, before
 * anything is tracked or any view is bound.
 */
public class RewardVideoActivity extends AppCompatActivity {

    // ========= 数据/状态 =========
    AdResponse.AdItem adData;
    /**
     * Callbacks into the host app. Every call site null-checks it, and onDestroy sets it to null.
     */
    LiquidRewardVideoAd.InteractionListener interactionListener;
    /**
     * Only forwarded to AdUtils.handleAdClick from the cover and bottom-bar clicks; nothing here
     * calls it directly.
     */
    LiquidAdDownloadListener downloadListener;
    /**
     * The first asset's ending image. When it is non-null with a non-empty url, the cover uses the
     * image layout and the bottom button takes the asset's ctaText as its label.
     */
    AdResponse.AdItem.NativeAd.NativeAsset.ImageInfo coverMaterial;
    /**
     * Read from the first asset's iconImage only when coverMaterial is non-null, so it stays null
     * for ads without an ending image. It is loaded only by the image cover, which requires
     * coverMaterial anyway.
     */
    String appIconUrl;

    /**
     * Its state field drives the pause and resume decisions below, and its mediaInterface receives
     * the mute volume.
     */
    RewardVideoPlayer videoPlayer;

    // ========= 倒计时 =========
    private AdCountDownTimer countDownTimer;
    /**
     * Set by the first onResume that starts the countdown, so later resumes call resume() instead
     * of restarting the full duration.
     */
    private boolean countDownStarted = false;

    // ========= 各区域视图 =========
    View bottomBar;
    /**
     * Holds icon, name, star score and comment line; shown for the download action and for actions
     * 9 to 12.
     */
    private View bottomBarApp;
    /**
     * Holds a title and description; shown only in the fallback branch for any other action.
     */
    private View bottomBarInfo;

    // ========= 行为控制 =========
    boolean timerFinished = false;
    /**
     * Starts false, so the first icon set in onCreate is the unmuted one.
     */
    boolean muted = false;
    /**
     * Set together with timerFinished by both end paths. While either flag is true, onPause and
     * onResume leave the player and the countdown alone.
     */
    boolean videoCompleted = false;

    // ========= Handler =========
    private final Handler handler = new Handler();

    /**
     * Builds the whole screen in one pass. Playback and the countdown only begin in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any of the findViewById calls below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_activity_reward_video);

        // The key supplied by whoever started this activity. AdxHelper uses it to look up a loaded
        // reward ad.
        String adEntityKey = getIntent().getStringExtra("ad_cache_index");
        // A null result means there is no ad to show, so the activity closes without tracking
        // anything.
        RewardVideoAd2 rewardVideoAd = AdxHelper.useRewardVideoAd(adEntityKey);
        if (rewardVideoAd == null) {
            finish();
            return;
        }
        // An ad wrapper with no adItem is treated like a missing ad.
        adData = rewardVideoAd.adItem;
        if(adData==null){
            finish();
            return;
        }
        // Either listener may be null. The interaction listener is checked before each call, and
        // the download listener is only passed on.
        interactionListener = rewardVideoAd.getInteractionListener();
        downloadListener = rewardVideoAd.getDownloadListener();
        //取出封面
        coverMaterial=adData.nativeAd.assets.get(0).endingImage;

        if (coverMaterial != null) {
            appIconUrl = adData.nativeAd.assets.get(0).iconImage.url;
        }
        // The show event is tracked once per onCreate, whereas interactionListener.onAdShow fires
        // on every onResume.
        LiquidAdTracker.show(adData);

        // 初始化视频播放器
        Jzvd.releaseAllVideos();
        // Any other Jzvd playback is released first, and the player's static normal orientation is
        // set to portrait before the view is set up.
        RewardVideoPlayer.NORMAL_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
        videoPlayer = findViewById(R.id.reward_ad_video);

        // 获取视频时长，用于倒计时
        final int videoDurationSec = (int) Math.ceil(adData.nativeAd.assets.get(0).duration);
        // Runs at the end of playback. It shares one reward path with the countdown's onFinish:
        // the first to run sets both flags, and the later one finds its own flag already set and
        // does nothing.
        videoPlayer.setCompleteListener(new RewardVideoPlayer.CompleteListener() {
            @Override
            public void onComplete() {
                // Does nothing once the activity is finishing or, on API 17 and up where
                // isDestroyed exists, already destroyed, so no views are touched after teardown.
                if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                    return;
                }
                // Setting both flags here is what keeps onFinish from granting the reward a second
                // time.
                if (!videoCompleted) {
                    timerFinished = true;
                    videoCompleted = true;
                    // The cover is built only once, by whichever end path runs first; the null
                    // check also keeps its click handlers from being wired twice.
                    if (coverLayout == null) {
                        // The action value picks the cover variant in the non-image branch, using
                        // the same values as the bottom bar further down.
                        int appType = adData.nativeAd.link.action;
                        coverLayout = findViewById(R.id.reward_ad_cover);
                        // An ending image with a URL selects the image cover. Otherwise the info
                        // cover is filled according to the action.
                        if (coverMaterial != null&&!TextUtils.isEmpty(coverMaterial.url)) {
                            RelativeLayout rlAdFlyCover = coverLayout.findViewById(R.id.rl_ad_fly_cover);
                            ImageView ivFlyTop=coverLayout.findViewById(R.id.iv_fly_top);
                            LinearLayout llFlyBottom=coverLayout.findViewById(R.id.ll_fly_bottom);
                            ImageView ivFlyIcon=coverLayout.findViewById(R.id.iv_fly_icon);
                            TextView tvFlyTitle=coverLayout.findViewById(R.id.tv_fly_title);
                            TextView tvFlyDesc=coverLayout.findViewById(R.id.tv_fly_desc);
                            TextView tvFlyBtn=coverLayout.findViewById(R.id.tv_fly_btn);
                            //显示封面
                            rlAdFlyCover.setVisibility(View.VISIBLE);
                            //顶部图片
                            Glide.with(RewardVideoActivity.this)
                                    .load(coverMaterial.url)
                                    .into(ivFlyTop);
                            //底部图标
                            Glide.with(RewardVideoActivity.this)
                                    .load(appIconUrl)
                                    .into(ivFlyIcon);
                            // Title and data fill the text lines only when non-empty; otherwise
                            // the views keep the text the layout gives them.
                            String title=adData.nativeAd.assets.get(0).title;
                            String desc=adData.nativeAd.assets.get(0).data;
                            if(!TextUtils.isEmpty(title)){
                                tvFlyTitle.setText(title);
                            }
                            if(!TextUtils.isEmpty(desc)){
                                tvFlyDesc.setText(desc);
                            }
                            //文本
                            if(!TextUtils.isEmpty(adData.nativeAd.assets.get(0).ctaText)){
                                tvFlyBtn.setText(adData.nativeAd.assets.get(0).ctaText);
                            }else{
                                tvFlyBtn.setText("立即前往");
                            }
                        }else {
                            // coverApp and coverActionText are assigned only in this branch, so
                            // they stay null when the image cover is used.
                            coverApp = coverLayout.findViewById(R.id.reward_ad_cover_app);
                            LinearLayout coverInfo = coverLayout.findViewById(R.id.ll_ad_cover);
                            coverActionText = coverLayout.findViewById(R.id.reward_ad_cover_action);
                            coverInfo.setVisibility(View.VISIBLE);
                            // Download action: shows the logo (hidden when logoUrl is empty), the
                            // link's app name, a star image and the comment count, with a
                            // white-text button on the confirm background.
                            if (appType == LiquidAdConstant.AD_TYPE_DOWNLOAD) {
                                ProportionImageView coverAppIcon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                                String appIcon = adData.nativeAd.assets.get(0).logoUrl;
                                if (TextUtils.isEmpty(appIcon)) {
                                    coverAppIcon.setVisibility(View.GONE);
                                } else {
                                    Glide.with(RewardVideoActivity.this).load(appIcon).into(coverAppIcon);
                                }
                                TextView coverAppName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                                coverAppName.setText(adData.nativeAd.link.appName);
                                ImageView coverAppScore = findViewById(R.id.reward_ad_cover_app_score);
                                // star is cast to int before the drawable is chosen, so a rating
                                // of 4.8 becomes 4.
                                coverAppScore.setImageResource(AdUtils.getStarDrawable((int) adData.nativeAd.assets.get(0).star));
                                coverAppScore.setVisibility(View.VISIBLE);
                                TextView coverAppComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                                // ad_comment_number is a format string filled with commentNum.
                                coverAppComment.setText(String.format(getString(R.string.ad_comment_number),
                                        adData.nativeAd.assets.get(0).commentNum));
                                coverApp.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.free_download);
                                coverActionText.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                                coverActionText.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                            } else if (appType == 9) {
                                ProportionImageView coverAppIcon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                                coverAppIcon.setImageResource(R.mipmap.ad_video_app_wechat);
                                TextView coverAppName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                                coverAppName.setText(getResources().getString(R.string.ad_video_wechat_number)
                                        + " " + adData.nativeAd.assets.get(0).wechat);
                                ImageView coverAppScore = findViewById(R.id.reward_ad_cover_app_score);
                                coverAppScore.setVisibility(View.GONE);
                                TextView coverAppComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                                coverAppComment.setText(adData.nativeAd.assets.get(0).data);
                                coverApp.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.add_now);
                            } else if (appType == 10) {
                                ProportionImageView coverAppIcon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                                coverAppIcon.setImageResource(R.mipmap.ad_video_app_alipay);
                                TextView coverAppName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                                coverAppName.setText(getResources().getString(R.string.ad_video_alipay_number)
                                        + " " + adData.nativeAd.assets.get(0).wechat);
                                ImageView coverAppScore = findViewById(R.id.reward_ad_cover_app_score);
                                coverAppScore.setVisibility(View.GONE);
                                TextView coverAppComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                                coverAppComment.setText(adData.nativeAd.assets.get(0).data);
                                coverApp.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.follow_now);
                            } else if (appType == 11) {
                                ProportionImageView coverAppIcon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                                coverAppIcon.setImageResource(R.mipmap.ad_video_app_qq);
                                TextView coverAppName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                                coverAppName.setText(getResources().getString(R.string.ad_video_qq_number)
                                        + " " + adData.nativeAd.assets.get(0).wechat);
                                ImageView coverAppScore = findViewById(R.id.reward_ad_cover_app_score);
                                coverAppScore.setVisibility(View.GONE);
                                TextView coverAppComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                                coverAppComment.setText(adData.nativeAd.assets.get(0).data);
                                coverApp.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.inquire_now);
                            } else if (appType == 12) {
                                ProportionImageView coverAppIcon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                                coverAppIcon.setImageResource(R.mipmap.ad_video_app_wechat);
                                TextView coverAppName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                                coverAppName.setText(getResources().getString(R.string.ad_video_wepub_number)
                                        + " " + adData.nativeAd.assets.get(0).wechat);
                                ImageView coverAppScore = findViewById(R.id.reward_ad_cover_app_score);
                                coverAppScore.setVisibility(View.GONE);
                                TextView coverAppComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                                coverAppComment.setText(adData.nativeAd.assets.get(0).data);
                                coverApp.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.follow_now);
                            } else {
                                coverApp.setVisibility(View.GONE);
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
                                // Tracking and callback errors are swallowed, so finish() still
                                // runs and the close button always closes the screen.
                                try {
                                    LiquidAdTracker.close(adData);
                                    if (interactionListener != null) {
                                        interactionListener.onAdClose();
                                    }
                                } catch (Exception ignored) {
                                }
                                finish();
                            }
                        });
                        // A tap anywhere on the cover reports a cover click, then runs the shared
                        // click handling. handleAdClick receives bottomActionText, the same view
                        // the bottom button passes.
                        coverLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (interactionListener != null) {
                                    interactionListener.onAdClick(LiquidAdConstant.REWARD_VIDEO_AD_CLICK_COVER);
                                }
                                AdUtils.handleAdClick(bottomActionText, adData, LiquidAdConstant.REWARD_VIDEO_AD_CLICK_COVER, downloadListener);
                            }
                        });
                    }
                    // The cover is revealed only while it is GONE, and the countdown, mute button
                    // and bottom bar are hidden in the same step.
                    if (coverLayout != null && coverLayout.getVisibility() == View.GONE) {
                        countdownContainer.setVisibility(View.GONE);
                        muteButton.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        coverLayout.setVisibility(View.VISIBLE);
                    }
                    // The host hears onRewardVerify before onVideoComplete; after that the reward
                    // and complete tracking events are sent.
                    if (interactionListener != null) {
                        interactionListener.onRewardVerify();
                        interactionListener.onVideoComplete();
                    }
                    LiquidAdTracker.reward(adData);
                    LiquidAdTracker.complete(adData);
                }
            }
        });
        // VideoCacheUtil turns the asset's videoUrl and the video_cache folder under the app cache
        // into the path the player opens.
        File videoFileCacheDir = new File(getApplication().getCacheDir(), "video_cache");
        String path = VideoCacheUtil.getCachedPath(videoFileCacheDir,adData.nativeAd.assets.get(0).videoUrl);
        // The data source gets that path and an empty title.
        JZDataSource jzDataSource = new JZDataSource(path, "");
        // setUp only prepares the player; startVideo in onResume begins playback.
        videoPlayer.setUp(jzDataSource, Jzvd.SCREEN_NORMAL, JZMediaSystem.class);

        // ========= 初始化倒计时 =========
        countdownContainer = findViewById(R.id.reward_ad_countdown_container);
        // The countdown stays visible during playback and is hidden when the cover appears.
        countdownContainer.setVisibility(View.VISIBLE);
        countdownText = findViewById(R.id.reward_ad_countdown);
        // The length is the asset duration rounded up to whole seconds, times 1000. For example,
        // 15.2 s gives 16 and a 16000 ms timer, so the countdown never ends before a video of
        // exactly that duration.
        countDownTimer = new AdCountDownTimer(videoDurationSec * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same teardown guard as the player's completion callback.
                if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                    return;
                }
                // Seconds left are millisUntilFinished / 1000 using integer division, so 15999 ms
                // shows 15. The number fills the red_packet_dialog_timer format string.
                String tips = String.format(getString(R.string.red_packet_dialog_timer), millisUntilFinished / 1000);
                countdownText.setText(tips);
            }

            @Override
            public void onFinish() {
                if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                    return;
                }
                // Mirrors onComplete but checks timerFinished, which onComplete also sets, so a
                // video that already completed gets no second reward here.
                if (!timerFinished) {
                    timerFinished = true;
                    videoCompleted = true;
                    // Builds the same cover, with the same handlers, when onComplete has not built
                    // it yet.
                    if (coverLayout == null) {
                        int appType = adData.nativeAd.link.action;
                        coverLayout = findViewById(R.id.reward_ad_cover);
                        if (coverMaterial != null&&!TextUtils.isEmpty(coverMaterial.url)) {
                            RelativeLayout rlAdFlyCover = coverLayout.findViewById(R.id.rl_ad_fly_cover);
                            ImageView ivFlyTop=coverLayout.findViewById(R.id.iv_fly_top);
                            LinearLayout llFlyBottom=coverLayout.findViewById(R.id.ll_fly_bottom);
                            ImageView ivFlyIcon=coverLayout.findViewById(R.id.iv_fly_icon);
                            TextView tvFlyTitle=coverLayout.findViewById(R.id.tv_fly_title);
                            TextView tvFlyDesc=coverLayout.findViewById(R.id.tv_fly_desc);
                            TextView tvFlyBtn=coverLayout.findViewById(R.id.tv_fly_btn);
                            //显示封面
                            rlAdFlyCover.setVisibility(View.VISIBLE);
                            //顶部图片
                            Glide.with(RewardVideoActivity.this)
                                    .load(coverMaterial.url)
                                    .into(ivFlyTop);
                            //底部图标
                            Glide.with(RewardVideoActivity.this)
                                    .load(appIconUrl)
                                    .into(ivFlyIcon);
                            String title=adData.nativeAd.assets.get(0).title;
                            String desc=adData.nativeAd.assets.get(0).data;
                            if(!TextUtils.isEmpty(title)){
                                tvFlyTitle.setText(title);
                            }
                            if(!TextUtils.isEmpty(desc)){
                                tvFlyDesc.setText(desc);
                            }
                            //文本
                            if(!TextUtils.isEmpty(adData.nativeAd.assets.get(0).ctaText)){
                                tvFlyBtn.setText(adData.nativeAd.assets.get(0).ctaText);
                            }else{
                                tvFlyBtn.setText("立即前往");
                            }
                        }else {
                            coverApp = coverLayout.findViewById(R.id.reward_ad_cover_app);
                            LinearLayout coverInfo = coverLayout.findViewById(R.id.ll_ad_cover);
                            coverActionText = coverLayout.findViewById(R.id.reward_ad_cover_action);
                            coverInfo.setVisibility(View.VISIBLE);
                            if (appType == LiquidAdConstant.AD_TYPE_DOWNLOAD) {
                                ProportionImageView coverAppIcon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                                String appIcon = adData.nativeAd.assets.get(0).logoUrl;
                                if (TextUtils.isEmpty(appIcon)) {
                                    coverAppIcon.setVisibility(View.GONE);
                                } else {
                                    Glide.with(RewardVideoActivity.this).load(appIcon).into(coverAppIcon);
                                }
                                TextView coverAppName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                                coverAppName.setText(adData.nativeAd.link.appName);
                                ImageView coverAppScore = findViewById(R.id.reward_ad_cover_app_score);
                                coverAppScore.setImageResource(AdUtils.getStarDrawable((int) adData.nativeAd.assets.get(0).star));
                                coverAppScore.setVisibility(View.VISIBLE);
                                TextView coverAppComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                                coverAppComment.setText(String.format(getString(R.string.ad_comment_number),
                                        adData.nativeAd.assets.get(0).commentNum));
                                coverApp.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.free_download);
                                coverActionText.setTextColor(getResources().getColor(R.color.ad_color_ffffff));
                                coverActionText.setBackgroundResource(R.drawable.ad_user_verify_comfirm_btn_bg);
                            } else if (appType == 9) {
                                ProportionImageView coverAppIcon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                                coverAppIcon.setImageResource(R.mipmap.ad_video_app_wechat);
                                TextView coverAppName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                                coverAppName.setText(getResources().getString(R.string.ad_video_wechat_number)
                                        + " " + adData.nativeAd.assets.get(0).wechat);
                                ImageView coverAppScore = findViewById(R.id.reward_ad_cover_app_score);
                                coverAppScore.setVisibility(View.GONE);
                                TextView coverAppComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                                coverAppComment.setText(adData.nativeAd.assets.get(0).data);
                                coverApp.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.add_now);
                            } else if (appType == 10) {
                                ProportionImageView coverAppIcon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                                coverAppIcon.setImageResource(R.mipmap.ad_video_app_alipay);
                                TextView coverAppName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                                coverAppName.setText(getResources().getString(R.string.ad_video_alipay_number)
                                        + " " + adData.nativeAd.assets.get(0).wechat);
                                ImageView coverAppScore = findViewById(R.id.reward_ad_cover_app_score);
                                coverAppScore.setVisibility(View.GONE);
                                TextView coverAppComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                                coverAppComment.setText(adData.nativeAd.assets.get(0).data);
                                coverApp.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.follow_now);
                            } else if (appType == 11) {
                                ProportionImageView coverAppIcon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                                coverAppIcon.setImageResource(R.mipmap.ad_video_app_qq);
                                TextView coverAppName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                                coverAppName.setText(getResources().getString(R.string.ad_video_qq_number)
                                        + " " + adData.nativeAd.assets.get(0).wechat);
                                ImageView coverAppScore = findViewById(R.id.reward_ad_cover_app_score);
                                coverAppScore.setVisibility(View.GONE);
                                TextView coverAppComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                                coverAppComment.setText(adData.nativeAd.assets.get(0).data);
                                coverApp.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.inquire_now);
                            } else if (appType == 12) {
                                ProportionImageView coverAppIcon = coverLayout.findViewById(R.id.reward_ad_cover_app_icon);
                                coverAppIcon.setImageResource(R.mipmap.ad_video_app_wechat);
                                TextView coverAppName = coverLayout.findViewById(R.id.reward_ad_cover_app_name);
                                coverAppName.setText(getResources().getString(R.string.ad_video_wepub_number)
                                        + " " + adData.nativeAd.assets.get(0).wechat);
                                ImageView coverAppScore = findViewById(R.id.reward_ad_cover_app_score);
                                coverAppScore.setVisibility(View.GONE);
                                TextView coverAppComment = coverLayout.findViewById(R.id.reward_ad_cover_app_comment);
                                coverAppComment.setText(adData.nativeAd.assets.get(0).data);
                                coverApp.setVisibility(View.VISIBLE);
                                coverActionText.setText(R.string.follow_now);
                            } else {
                                coverApp.setVisibility(View.GONE);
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
                                    if (interactionListener != null) {
                                        interactionListener.onAdClose();
                                    }
                                } catch (Exception ignored) {
                                }
                                finish();
                            }
                        });
                        coverLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (interactionListener != null) {
                                    interactionListener.onAdClick(LiquidAdConstant.REWARD_VIDEO_AD_CLICK_COVER);
                                }
                                AdUtils.handleAdClick(bottomActionText, adData, LiquidAdConstant.REWARD_VIDEO_AD_CLICK_COVER, downloadListener);
                            }
                        });
                    }
                    if (coverLayout != null && coverLayout.getVisibility() == View.GONE) {
                        countdownContainer.setVisibility(View.GONE);
                        muteButton.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        coverLayout.setVisibility(View.VISIBLE);
                    }
                    if (interactionListener != null) {
                        interactionListener.onRewardVerify();
                        interactionListener.onVideoComplete();
                    }
                    LiquidAdTracker.reward(adData);
                    LiquidAdTracker.complete(adData);
                    // Unlike the completion path, the timer path also marks the player complete
                    // and releases all Jzvd playback, because the video may still be running when
                    // the countdown ends. Errors there are ignored so the cover stays up.
                    try {
                        videoPlayer.onVideoComplete();
                        Jzvd.releaseAllVideos();
                    } catch (Exception ignored) {
                    }
                }
            }
        };

        // ========= 初始化静音按钮 =========
        muteButton = findViewById(R.id.reward_ad_mute);
        // The icon mirrors the muted flag.
        muteButton.setImageResource(muted ? R.mipmap.ad_video_mute_on : R.mipmap.ad_video_mute_off);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and icon always flip. setVolume sets left and right to 1 or 0, and any
                // exception it throws is ignored, so the icon can change even when the volume does
                // not.
                if (muted) {
                    muted = false;
                    muteButton.setImageResource(R.mipmap.ad_video_mute_off);
                    try {
                        videoPlayer.mediaInterface.setVolume(1F, 1F);
                    } catch (Exception ignored) {
                    }
                } else {
                    muted = true;
                    muteButton.setImageResource(R.mipmap.ad_video_mute_on);
                    try {
                        videoPlayer.mediaInterface.setVolume(0F, 0F);
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        // The action value chooses the bottom bar variant; the same values choose the cover
        // variant later.
        int appType = adData.nativeAd.link.action;
        bottomBar = findViewById(R.id.reward_ad_bottom_bar);
        bottomBarApp = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app);
        bottomBarInfo = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info);
        bottomActionText = bottomBar.findViewById(R.id.reward_ad_bottom_bar_action);

        // Download action: the logo is shown only when logoUrl is non-empty, together with the app
        // name, the truncated star image and the formatted comment count, and the button uses an
        // outlined style.
        if (appType == LiquidAdConstant.AD_TYPE_DOWNLOAD) {
            ProportionImageView appIcon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            String appLogoUrl = adData.nativeAd.assets.get(0).logoUrl;
            if (TextUtils.isEmpty(appLogoUrl)) {
                appIcon.setVisibility(View.GONE);
            } else {
                Glide.with(this).load(appLogoUrl).into(appIcon);
                appIcon.setVisibility(View.VISIBLE);
            }

            TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(adData.nativeAd.link.appName);

            ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            appScore.setImageResource(AdUtils.getStarDrawable((int) adData.nativeAd.assets.get(0).star));
            appScore.setVisibility(View.VISIBLE);

            TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            appComment.setText(String.format(getString(R.string.ad_comment_number),
                    adData.nativeAd.assets.get(0).commentNum));
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);

            bottomActionText.setText(R.string.free_download);
            bottomActionText.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            bottomActionText.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);

        } else if (appType == 9) {
            ProportionImageView appIcon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            appIcon.setImageResource(R.mipmap.ad_video_app_wechat);
            appIcon.setVisibility(View.VISIBLE);

            TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(R.string.ad_video_wechat_number);

            ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            appScore.setVisibility(View.GONE);

            TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            appComment.setText(adData.nativeAd.assets.get(0).wechat);
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);

            bottomActionText.setText(R.string.add_now);
            bottomActionText.setTextColor(getResources().getColor(R.color.wechat_primary_color));
            bottomActionText.setBackgroundResource(R.drawable.ad_reward_video_add_wechat_btn);

        } else if (appType == 10) {
            ProportionImageView appIcon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            appIcon.setImageResource(R.mipmap.ad_video_app_alipay);
            appIcon.setVisibility(View.VISIBLE);

            TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(R.string.ad_video_alipay_number);

            ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            appScore.setVisibility(View.GONE);

            TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            appComment.setText(adData.nativeAd.assets.get(0).wechat);
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);

            bottomActionText.setText(R.string.follow_now);
            bottomActionText.setTextColor(getResources().getColor(R.color.alipay_primary_color));
            bottomActionText.setBackgroundResource(R.drawable.ad_reward_video_add_alipay_btn);

        } else if (appType == 11) {
            ProportionImageView appIcon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            appIcon.setImageResource(R.mipmap.ad_video_app_qq);
            appIcon.setVisibility(View.VISIBLE);

            TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(R.string.ad_video_qq_number);

            ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            appScore.setVisibility(View.GONE);

            TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            appComment.setText(adData.nativeAd.assets.get(0).wechat);
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);

            bottomActionText.setText(R.string.inquire_now);
            bottomActionText.setTextColor(getResources().getColor(R.color.qq_primary_color));
            bottomActionText.setBackgroundResource(R.drawable.ad_reward_video_add_qq_btn);

        } else if (appType == 12) {
            ProportionImageView appIcon = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_icon);
            appIcon.setImageResource(R.mipmap.ad_video_app_wechat);
            appIcon.setVisibility(View.VISIBLE);

            TextView appName = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_name);
            appName.setText(R.string.ad_video_wepub_number);

            ImageView appScore = findViewById(R.id.reward_ad_bottom_bar_app_score);
            appScore.setVisibility(View.GONE);

            TextView appComment = bottomBar.findViewById(R.id.reward_ad_bottom_bar_app_comment);
            appComment.setText(adData.nativeAd.assets.get(0).wechat);
            bottomBarApp.setVisibility(View.VISIBLE);
            bottomBarInfo.setVisibility(View.GONE);

            bottomActionText.setText(R.string.follow_now);
            bottomActionText.setTextColor(getResources().getColor(R.color.wechat_primary_color));
            bottomActionText.setBackgroundResource(R.drawable.ad_reward_video_add_wechat_btn);

        } else {
            TextView infoTitle = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info_title);
            TextView infoDescription = bottomBar.findViewById(R.id.reward_ad_ad_bottom_bar_info_description);
            // The suffix is "(" + adSystem + ")" when adSystem is set and "(ADX)" when it is
            // empty. It is appended only when AdTool reports debug mode.
            String adSystemTips = TextUtils.isEmpty(adData.adSystem) ? "(ADX)" : "(" + adData.adSystem + ")";
            // With data present, data is the headline and the description is the ad_text label in
            // parentheses followed by the title. For example, data "D" and title "T" with debug
            // off give headline "D" and description "(ad_text)T".
            if (!TextUtils.isEmpty(adData.nativeAd.assets.get(0).data)) {
                infoTitle.setText(adData.nativeAd.assets.get(0).data);
                String description = "(" + getString(R.string.ad_text) + ")"
                        + adData.nativeAd.assets.get(0).title
                        + (AdTool.getAdTool().isDebug() ? adSystemTips : "");
                infoDescription.setText(description);
            } else {
                // Without data, the title becomes the headline and the description is the plain
                // ad_text label plus the debug suffix.
                String title = adData.nativeAd.assets.get(0).title;
                infoTitle.setText(title);
                String description = getString(R.string.ad_text) + (AdTool.getAdTool().isDebug() ? adSystemTips : "");
                infoDescription.setText(description);
            }
            bottomBarApp.setVisibility(View.GONE);
            bottomBarInfo.setVisibility(View.VISIBLE);

            bottomActionText.setText(R.string.view_detail);
            bottomActionText.setTextColor(getResources().getColor(R.color.ad_color_7363ff));
            bottomActionText.setBackgroundResource(R.drawable.ad_stroke_corner_rect_bg);
        }
        // With an image cover, a non-empty ctaText replaces the label chosen above; the text color
        // and background from that branch are kept.
        if(coverMaterial != null&&!TextUtils.isEmpty(coverMaterial.url)){
            if(!TextUtils.isEmpty(adData.nativeAd.assets.get(0).ctaText)){
                bottomActionText.setText(adData.nativeAd.assets.get(0).ctaText);
            }
        }
        // Bottom button clicks are reported with the bottom click constant and then go through the
        // same handler the cover uses.
        bottomActionText.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClick(LiquidAdConstant.REWARD_VIDEO_AD_CLICK_BOTTOM);
            }
            AdUtils.handleAdClick(bottomActionText, adData, LiquidAdConstant.REWARD_VIDEO_AD_CLICK_BOTTOM, downloadListener);
        });
    }

    // ========= UI 组件 =========
    View closeWrapper;
    /**
     * Wired when the cover is built; tracks the close, notifies the host and finishes.
     */
    View closeButton;
    /**
     * Hidden together with the mute button and bottom bar when the cover appears.
     */
    View countdownContainer;
    TextView countdownText;
    ImageView muteButton;
    TextView bottomActionText;
    /**
     * Null until an end path builds the cover. That null check makes the build run once, and
     * onDestroy clears it.
     */
    RelativeLayout coverLayout;
    /**
     * Assigned only in the non-image cover branch.
     */
    View coverApp;
    /**
     * Assigned only in the non-image cover branch, like coverApp.
     */
    TextView coverActionText;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onTick and onFinish from firing after teardown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        try {
            // Releasing in a try block keeps a player error from interrupting the clearing of
            // fields below.
            Jzvd.releaseAllVideos();
        } catch (Exception ignored) {
        }
        // With these cleared, later listener calls are skipped by their null checks.
        countDownTimer = null;
        adData = null;
        coverLayout = null;
        interactionListener = null;
    }

    /**
     * Back presses are ignored, so in this code the user leaves through the cover's close button
     * or the timeout posted in onResume.
     */
    @Override
    public void onBackPressed() {
        // 禁用系统返回
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Acts only while no end path has run; after the reward, pausing leaves the player and
        // timer as they are.
        if (!timerFinished && !videoCompleted) {
            // A playing video is paused so it can resume later. In any other state playback is
            // released instead, and onResume's else branch starts the video again. The countdown
            // pauses either way.
            if (videoPlayer.state == Jzvd.STATE_PLAYING) {
                try {
                    Jzvd.goOnPlayOnPause();
                } catch (Exception ignored) {
                }
                if (countDownTimer != null) {
                    countDownTimer.pause();
                }
            } else {
                try {
                    Jzvd.releaseAllVideos();
                } catch (Exception ignored) {
                }
                if (countDownTimer != null) {
                    countDownTimer.pause();
                }
            }
        }
        // Removing every callback disarms the auto close, so its sixty seconds count only
        // foreground time since the last resume.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        // Portrait is requested on every resume, before super.onResume runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        // onAdShow fires on each resume, not only the first.
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
        if (!timerFinished && !videoCompleted) {
            // A paused player continues where it stopped, and the countdown resumes with it.
            if (videoPlayer.state == Jzvd.STATE_PAUSE) {
                try {
                    Jzvd.goOnPlayOnResume();
                } catch (Exception ignored) {
                }
                if (countDownTimer != null) {
                    countDownTimer.resume();
                }
            } else {
                if (countDownTimer != null) {
                    // The first pass starts the full countdown; later passes resume it. startVideo
                    // then begins playback, which also restarts a player that onPause released.
                    if (!countDownStarted) {
                        countDownTimer.start();
                        countDownStarted = true;
                    } else {
                        countDownTimer.resume();
                    }
                }
                try {
                    videoPlayer.startVideo();
                } catch (Exception ignored) {
                }
            }
        }

        // 60 * 1000 = 60000 ms. The screen closes itself sixty seconds after each resume unless
        // onPause comes first, whether or not the reward was earned.
        int timeOut = 60 * 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same close steps as the close button: track, notify the host, then finish even
                // if either step throws.
                try {
                    LiquidAdTracker.close(adData);
                    if (interactionListener != null) {
                        interactionListener.onAdClose();
                    }
                } catch (Exception ignored) {
                }
                finish();
            }
        }, timeOut);
    }
}
