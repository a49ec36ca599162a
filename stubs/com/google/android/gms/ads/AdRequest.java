// Stand-in for the Google Mobile Ads SDK's AdRequest, which cannot be had here. It carries
// nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
