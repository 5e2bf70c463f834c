/*
 * A plain WebView subclass that adds one public field for the page's pending file-chooser
 * callback; both constructors only pass through to WebView.
 */
package com.ixnovio.adx.sdk.ad.web;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * The WebView of the H5 ad page. fileCallback holds the page's pending file-chooser request.
 */
public class X5BaseWebView extends WebView {

    public ValueCallback<Uri[]> fileCallback;

    public X5BaseWebView(Context context) {
        super(context);
    }

    public X5BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
