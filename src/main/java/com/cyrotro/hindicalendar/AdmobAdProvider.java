/*
 * Adds an AdMob banner to a given FrameLayout and loads it at the full screen width for the
 * current orientation. initAdaptiveBanner creates the AdView, sets its unit id and attaches it.
 * loadAdaptiveBannerAd then fixes its size and sends the request. getAdaptiveAdSize reads the
 * display through the held Activity.
 */
package com.cyrotro.hindicalendar;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdMob adaptive banners: the banner is as wide as the screen, with the height the ad SDK picks
 * for that width.
 */
public class AdmobAdProvider {
    private final Context _context;
    private final Activity _activity;

    /**
     * The context builds the AdView and the ad size. The activity is used only for its window
     * manager, which supplies the display width.
     */
    public AdmobAdProvider(Context context, Activity activity) {
        _context = context;
        _activity = activity;
    }

    /**
     * Puts a new banner for adUnitId in the container and loads an ad into it.
     */
    public void initAdaptiveBanner(FrameLayout container, String adUnitId) {
        AdView adView = new AdView(_context);
        adView.setAdUnitId(adUnitId);
        container.addView(adView);
        loadAdaptiveBannerAd(adView);
    }

    /**
     * Sizes the banner to the screen width and asks the ad SDK for an ad.
     */
    public void loadAdaptiveBannerAd(AdView adView) {
        adView.setAdSize(getAdaptiveAdSize());
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (MainActivity.LOGGING) Log.v(MainActivity.LOGTAG, "AdmobAdProvider: Banner requested for " + adView.getAdUnitId());
    }

    private AdSize getAdaptiveAdSize() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        _activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The width in dp.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        // Pixels divided by density gives dp, truncated: 1080 px at density 2.625 is 411 dp. The
        // SDK picks the banner height for that width in the device's present orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_context, adWidth);
    }
}
