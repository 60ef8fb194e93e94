package com.tallatix.houseadslib.view.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Decides which house ads may be shown.
 */
public class AdPolicy {

    private static AdPolicy instance;

    public static synchronized AdPolicy getInstance() {
        if (instance == null) {
            instance = new AdPolicy();
        }
        return instance;
    }

    public boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A house ad needs the device online, because its Install leads to the store.
     */
    public boolean canShowAds(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
