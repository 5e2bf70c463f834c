/*
 * Wraps one AdResponse.AdItem as a LiquidFeedAd. A placeholder item exposes only its ad system,
 * uuid and extra info. An item with materials gets a view built on the first request, whose button
 * sends clicks to AdUtils.handleAdClick as a bottom-button click with no download listener. The
 * view is cached, so every later getView returns the same one.
 */
package com.ixnovio.adx.sdk.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnovio.adx.sdk.AdTool;
import com.ixnovio.adx.sdk.LiquidFeedAd;
import com.ixnovio.adx.sdk.R;
import com.ixnovio.adx.sdk.adutil.AdUtils;

public final class FeedAdImpl implements LiquidFeedAd {

    private AdResponse.AdItem adData;

    /**
     * Stays null for an item without materials, so every call checks the item again and returns
     * null.
     */
    private View view;

    public FeedAdImpl(AdResponse.AdItem adData) {
        this.adData = adData;
    }

    // As in DrawAdImpl, the three values are given only for an SDK-source (placeholder) item.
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
    public String getExtraInfo() {
        if (AdUtils.isSdkSource(adData)) {
            return adData.extraInfo;
        }
        return null;
    }

    /**
     * Built on the first call from the first asset: image, title, description and an action button
     * that follows the ad's link.
     */
    @Override
    public View getView() {
        if (view == null && AdUtils.hasAdMaterials(adData)) {
            // Inflates with AdTool's context rather than an activity's.
            Context context = AdTool.getAdTool().getContext();
            AdResponse.AdItem.NativeAd.NativeAsset asset = adData.nativeAd.assets.get(0);
            // Inflated with no parent, so the layout params of the XML root are dropped; whoever
            // adds the view sets its own.
            view = LayoutInflater.from(context).inflate(R.layout.ad_feed_view, null);
            if (asset.image != null) {
                Glide.with(context).load(asset.image.url).into((ImageView) view.findViewById(R.id.ad_feed_img));
            }
            ((TextView) view.findViewById(R.id.ad_feed_title_tv)).setText(asset.title);
            ((TextView) view.findViewById(R.id.ad_feed_desc_tv)).setText(asset.desc);
            TextView btn = view.findViewById(R.id.ad_feed_btn);
            // A null or empty ctaText falls back to the view_detail string.
            btn.setText(TextUtils.isEmpty(asset.ctaText) ? context.getString(R.string.view_detail) : asset.ctaText);
            // Position 0 marks this as a bottom-button click in the report.
            btn.setOnClickListener(v -> AdUtils.handleAdClick(btn, adData, 0, null));
        }
        return view;
    }
}
