/*
 * Shows an interactive HTML ad as a rewarded ad. onCreate fetches the ad from AdxHelper using the
 * "ad_cache_index" extra, loads the ad's link url into a WebView and builds a five-second
 * countdown. onResume starts or resumes the countdown and onPause pauses it. When the countdown
 * ends, the skip control appears and, if the reward was not yet granted, the listener gets
 * reward-verify and video-complete. rewardGranted is shared by the countdown, back handling and a
 * delayed task posted in onResume. onDestroy tears down the WebView and the timer and reports the
 * close.
 */
package com.ixnovio.adx.sdk.ad.web;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnovio.adx.sdk.AdxHelper;
import com.ixnovio.adx.sdk.LiquidRewardVideoAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.ad.widget.AdCountDownTimer;
import com.ixnovio.adx.sdk.adutil.AdUtils;
import com.ixnovio.adx.sdk.model.AdResponse;
import com.ixnovio.adx.sdk.model.RewardVideoAd2;
import com.ixnovio.adx.sdk.tracker.LiquidAdTracker;

public class H5InteractiveAdActivity extends AppCompatActivity {
    /**
     * The page's file chooser callback is stored on this view by the chrome client below.
     */
    X5BaseWebView webView;

    private AdCountDownTimer countdownTimer;

    LinearLayout countdownContainer;
    TextView countdownText;
    LinearLayout skipContainer;
    /**
     * Tells onResume whether to start the countdown for the first time or resume it.
     */
    private boolean timerStarted;
    /**
     * Taken from the ad in onCreate; may be null, so every use checks it.
     */
    LiquidRewardVideoAd.InteractionListener interactionListener;

    private String adUrl = "";

    private AdResponse.AdItem adData;

    /**
     * Bound to the looper of the thread that creates the activity. It holds only the delayed task
     * from onResume, which onPause removes.
     */
    private final Handler handler = new Handler();

    /**
     * Set by the countdown's finish or by the delayed task; back presses are ignored until it is
     * true.
     */
    boolean rewardGranted;

    @Override
    public void onBackPressed() {
        if (!rewardGranted) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Build.VERSION.SDK is a string, so it is parsed here. Any exception only skips
            // setting the flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception ignored) {
        }
        setContentView(R.layout.ad_h5_webview);

        String adId = getIntent().getStringExtra("ad_cache_index");

        // A null ad, or an item without materials, ends the activity before any view is set up.
        RewardVideoAd2 rewardVideoAd = AdxHelper.useRewardVideoAd(adId);
        if (rewardVideoAd == null || !AdUtils.hasAdMaterials(rewardVideoAd.adItem)) {
            Log.d("uad", "h5Ad ur=" + adUrl);
            finish();
            return;
        }

        adData = rewardVideoAd.adItem;

        if (adData != null) {
            // The ad's link url is the page url.
            adUrl = adData.nativeAd.link.url;

            // Final local copy for the checks below; an empty url ends the activity before any
            // view is touched.
            final String adUrl = this.adUrl;
            if (TextUtils.isEmpty(adUrl)) {
                finish();
                return;
            }

            interactionListener = rewardVideoAd.getInteractionListener();
            countdownContainer = findViewById(R.id.ad_h5_countdown_container);
            skipContainer = findViewById(R.id.h5_ad_skip_container);
            webView = findViewById(R.id.ad_h5_webview);
            countdownText = findViewById(R.id.ad_h5_countdown);

            // Skipping only finishes the activity; onDestroy then reports the close.
            skipContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });


            webView.setDrawingCacheEnabled(true);
            // 设置缩放
            webView.getSettings().setLoadWithOverviewMode(true);
            // webViewClient is a field initializer, so it already exists when onCreate runs.
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    return super.onJsConfirm(view, url, message, result);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // newProgress==100时，表示网页加载完毕
                    super.onProgressChanged(view, newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // 网页接收到标题
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // 回调拦截处理
                    H5InteractiveAdActivity.this.webView.fileCallback = filePathCallback;
                    return true;
                }
            });
            // webSettings
            WebSettings webSettings = webView.getSettings();
            webSettings.setAllowFileAccess(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);

            webSettings.setSupportMultipleWindows(false);// 多窗口
            webSettings.setAppCacheEnabled(true);// 设置是否开启应用缓存支持
            webSettings.setDomStorageEnabled(true);// 设置是否开启DOM存储API权限
            // 是否允许执行 JS
            webSettings.setJavaScriptEnabled(true);
            webSettings.setGeolocationEnabled(true);
            // 设置缓存大小
            webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
            // App cache, database and geolocation data each go in a private per-app directory.
            String dir = this.getDir("appcache", MODE_PRIVATE).getPath();
            webSettings.setAppCachePath(dir);
            webSettings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
            webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            if (TextUtils.isEmpty(adUrl)) {
                webView.loadUrl("------");
            } else {
                webView.loadUrl(adUrl);
            }
            // 5 * 1000 gives a 5000 ms countdown. Both callbacks return early if the activity is
            // finishing or destroyed; the destroyed check needs API 17 or later.
            countdownTimer = new AdCountDownTimer(5 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isFinishing()) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                        return;
                    }
                    // Integer division shows whole seconds, so 3400 ms remaining is shown as 3.
                    String str = String.format(
                            getString(R.string.red_packet_dialog_timer), millisUntilFinished / 1000);
                    countdownText.setText(str);
                }

                @Override
                public void onFinish() {
                    if (isFinishing()) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                        return;
                    }
                    // Replaces the countdown with the skip control once time is up.
                    countdownContainer.setVisibility(View.GONE);
                    skipContainer.setVisibility(View.VISIBLE);
                    // The flag ensures the two reward callbacks fire at most once, with
                    // onRewardVerify before onVideoComplete.
                    if (!rewardGranted) {
                        rewardGranted = true;
                        if (interactionListener != null) {
                            interactionListener.onRewardVerify();
                            interactionListener.onVideoComplete();
                        }
                    }
                }
            };
        } else {
            // Reached when the ad item is null.
            finish();
        }
    }

    private H5WebViewClient webViewClient = new H5WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returns true for urls ending in .apk or containing ".apk?", such as …/app.apk?x=1,
            // so the WebView does not load them. Every other url loads in place.
            return url != null && (url.endsWith(".apk") || url.contains(".apk?"));
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // This runs each time a page finishes loading, so both the tracker and onAdShow can
            // fire more than once for one ad.
            LiquidAdTracker.h5PageFinished(adData);

            if (interactionListener != null) {
                interactionListener.onAdShow();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading an empty page before destroy stops the current page's activity. The field is
            // then nulled so nothing uses the destroyed view.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8",
                    null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // Cancelled after super.onDestroy so that no later tick or finish touches views. onAdClose
        // is sent for every way of leaving, including skip and back.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
        countdownTimer = null;
        adData = null;
        interactionListener = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the timer and dropping the delayed task means time in the background counts
        // toward neither.
        if (countdownTimer != null) {
            countdownTimer.pause();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (countdownTimer != null) {
            // The first resume starts the timer, and later resumes continue it from where it
            // paused.
            if (!timerStarted) {
                countdownTimer.start();
                timerStarted = true;
            } else {
                countdownTimer.resume();
            }
        }
        // Each resume posts a fresh 60 s task, so back is enabled only after 60 s in the
        // foreground without a pause. It sets the flag and calls no listener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardGranted = true;
            }
        }, 60 * 1000);
    }
}
