package org.fmod;

import android.content.Context;

/**
 * Stand-in for FMOD's Java audio device, which the audio engine starts with the app's context and
 * closes on destroy. There is no audio device here: it only keeps the context it was given.
 */
public class FMODAudioDevice {

    private static Context context;

    public static void a(Context context) {
        FMODAudioDevice.context = context;
    }

    public static void a() {
        context = null;
    }
}
