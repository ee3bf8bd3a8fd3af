package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK (not served here): a request carries nothing. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
