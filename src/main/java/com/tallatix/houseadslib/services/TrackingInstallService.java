/*
 * Watches for an advertised package to show up on the device after the user was sent to install
 * it, and reports the install once. Each start reads the package name and ad type from its intent
 * and runs a timer for twelve minutes that polls every three seconds. The first poll that finds
 * the package installed records the install, cancels the timer and stops the service; if the
 * window runs out first, the service just stops. The one timer field is shared by every start and
 * by onDestroy, which cancels it.
 */
package com.tallatix.houseadslib.services;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.tallatix.houseadslib.view.ads.AdPolicy;
import com.tallatix.houseadslib.view.ads.AnalyticsTracker;

public class TrackingInstallService extends Service {

    private CountDownTimer countdownTimer;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null leaves the service start-only, so clients cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent, so no ad to watch.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final String packageName = intent.getStringExtra("package_name");
        final String adType = intent.getStringExtra("ad_type");
        // A new start watches only its own ad, so the earlier window cannot stop the service.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // 720000 / 3000 gives at most 240 polls for one started ad.
        countdownTimer = new CountDownTimer(720000, 3000) {    // 12 minutes, checked every 3 seconds
            @Override
            public void onTick(long millisUntilFinished) {
                if (AdPolicy.getInstance().isInstalled(TrackingInstallService.this, packageName)) {
                    AnalyticsTracker.getInstance(TrackingInstallService.this).trackInstall(packageName, adType);
                    // The timer is cancelled before stopping so that no later tick can record the
                    // same install twice.
                    this.cancel();
                    TrackingInstallService.this.stopSelf();
                }
            }

            @Override
            public void onFinish() {
                TrackingInstallService.this.stopSelf();
            }
        };
        countdownTimer.start();
        // The base class picks the restart mode, which is why a restart can arrive with the null
        // intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }
}
