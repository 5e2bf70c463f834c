/*
 * An empty WebViewClient subclass; the ad activity overrides its methods on an anonymous instance.
 */
package com.ixnovio.adx.sdk.ad.web;

import android.webkit.WebViewClient;

public class H5WebViewClient extends WebViewClient {
}
