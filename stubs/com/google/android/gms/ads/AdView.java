// Stand-in for the Google Mobile Ads SDK's AdView, which cannot be had here. It loads and shows
// no ad; it keeps the unit id and size it was given and whether an ad was asked for.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * The SDK's AdView is a ViewGroup hosting the ad's view; this is a plain View with no children.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private boolean loaded = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * As tall as its banner size (nothing before a size is set), as wide as it is let be.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSize == null ? 0 : (int) (adSize.getHeight() * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
    }

    /**
     * Only notes that an ad was asked for.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    /**
     * Lets go of the ad; it is no longer loaded.
     */
    public void destroy() {
        loaded = false;
    }

    /**
     * Stand-in only (the SDK has no such member): whether loadAd was called.
     */
    public boolean isLoaded() {
        return loaded;
    }
}
