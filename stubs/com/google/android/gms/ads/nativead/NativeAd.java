/* Stand-in for the ads SDK (com.google.android.gms.ads), which the registries here do not serve: not the real service. */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** A plain ad: fixed words for headline, body, call to action and advertiser, and no icon. */
public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "Stand-in ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Advertiser";
    }

    public Image getIcon() {
        return null;
    }

    public void destroy() {
    }
}
