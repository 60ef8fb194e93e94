/*
 * Records ad impressions, clicks and installs through one o client per process. Each track method
 * builds a JSON object whose single key names the event kind (Impression, Click or Install) and
 * whose value is the ad type. It then passes the package name and that object to the client's a
 * method and calls e. flush calls the client's a method with no arguments.
 */
package com.tallatix.houseadslib.view.ads;

import android.content.Context;

import com.mixpanel.android.b.o;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private o mixpanel;

    /**
     * The constructor is public, so instances can also be made outside getInstance.
     */
    public AnalyticsTracker(Context context) {
        mixpanel = o.a(context, "YOUR_MIXPANEL_TOKEN");
    }

    /**
     * Only the context from the first call is used; later contexts are ignored once the instance
     * exists.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                instance = new AnalyticsTracker(context);
            }
        }
        return instance;
    }

    public void flush() {
        mixpanel.a();
    }

    public void trackImpression(String adId, String type) {
        try {
            JSONObject props = new JSONObject();
            props.put("Impression", type);
            mixpanel.a(adId, props);
            mixpanel.e();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackClick(String adId, String type) {
        try {
            JSONObject props = new JSONObject();
            props.put("Click", type);
            mixpanel.a(adId, props);
            mixpanel.e();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void trackInstall(String adId, String type) {
        try {
            JSONObject props = new JSONObject();
            props.put("Install", type);
            mixpanel.a(adId, props);
            mixpanel.e();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
