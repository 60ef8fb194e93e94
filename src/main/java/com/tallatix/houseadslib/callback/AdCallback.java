package com.tallatix.houseadslib.callback;

/**
 * Events of a shown ad. Every method is empty, so a caller overrides only those it needs.
 */
public abstract class AdCallback {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToShow() {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    // No ad was shown, interstitial or house ad.
    public void onAdNotShown() {
    }

    public void onAdOpened() {
    }
}
