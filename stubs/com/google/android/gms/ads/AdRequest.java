package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request. There is no ad network here, so loads answer no fill
 * (ERROR_CODE_NO_FILL) unless a test's own call to fillForTests(true) makes them fill.
 */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;
    static volatile boolean fill;

    private AdRequest() {
    }

    /** Only tests call this. */
    public static void fillForTests(boolean fill) {
        AdRequest.fill = fill;
    }

    /** Tells the listener how a load went, and returns whether it filled. */
    static boolean answer(AdListener listener) {
        boolean filled = fill;
        if (filled)
            listener.onAdLoaded();
        else
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        return filled;
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
