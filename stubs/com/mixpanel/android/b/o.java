package com.mixpanel.android.b;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's client. There is no analytics service here: a(event,
 * props) keeps the event, and a() flushes by logging the kept events (tag "Mixpanel") and clearing
 * them.
 */
public class o {

    private final String token;
    private final List<String> events = new ArrayList<String>();

    private o(String token) {
        this.token = token;
    }

    public static o a(Context context, String token) {
        return new o(token);
    }

    public synchronized void a(String event, JSONObject properties) {
        events.add(event + " " + properties);
    }

    /** Called after each event; the service would send its queue when due, which flush does here. */
    public void e() {
    }

    public synchronized void a() {
        for (String event : events)
            Log.i("Mixpanel", token + ": " + event);
        events.clear();
    }
}
