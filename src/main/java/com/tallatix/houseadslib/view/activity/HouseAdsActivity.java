/*
 * Shows one not-yet-installed house ad full screen and reports what the user does with it.
 * onCreate takes one ad from the local database, raises its display count and stores it again,
 * records an impression and fills the views. Close, back and install each end the screen after
 * sending a local "ads" broadcast with status close_ads or install_ads, which AdManager's receiver
 * handles. Install also records a click and starts TrackingInstallService with the same package
 * name and the "full_screen" ad type. adPackageName is set in onCreate and read by installAds.
 */
package com.tallatix.houseadslib.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.houseadslib.R;
import com.tallatix.houseadslib.repository.local.database.AppDatabase;
import com.tallatix.houseadslib.repository.local.database.entity.AdEntity;
import com.tallatix.houseadslib.services.TrackingInstallService;
import com.tallatix.houseadslib.view.ads.AnalyticsTracker;
import com.squareup.picasso.u;

import java.util.List;

public class HouseAdsActivity extends AppCompatActivity {
    private String adPackageName;

    private void sendAdBroadcast(String status, String packageName) {
        Intent dialogIntent = new Intent();
        dialogIntent.setAction("ads");
        dialogIntent.putExtra("ads", status);
        // Only the install path passes a package name; close passes null, so the extra is left
        // out.
        if (packageName != null && packageName.length() > 0)
            dialogIntent.putExtra("package_name", packageName);
        LocalBroadcastManager.getInstance(this).sendBroadcast(dialogIntent);
    }

    /**
     * Integer division truncates: 2,500,000 gives "2 million", 1,500 gives "1 thousand", and 999
     * stays "999".
     */
    private String formatCount(int count) {
        return count > 999999 ? count / 1000000 + " million" :
                count > 999 ? count / 1000 + " thousand" :
                        Math.round(count) + "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_ads_view);

        TextView title = findViewById(R.id.tv_app_name);
        TextView description_1 = findViewById(R.id.tv_desc_1);
        TextView description_2 = findViewById(R.id.tv_desc_2);
        TextView rate = findViewById(R.id.tv_rate);
        TextView downloads = findViewById(R.id.tv_num_of_downloads);
        ImageView icon = findViewById(R.id.imv_icon_app);
        ImageView promo = findViewById(R.id.imv_promo);

        AppDatabase database = AppDatabase.getInstance(this);
        // The DAO is asked for ads with the installed flag false, capped at one, and the first
        // result is shown.
        List<AdEntity> ads = database.adsDao().getAdsByInstalledLimited(false, 1);
        AdEntity ad = ads.get(0);
        ad.setShowCount(ad.getShowCount() + 1);//increase display count
        // The ad is passed back to insert so that the raised display count is stored.
        database.adsDao().insert(ad);
        adPackageName = ad.getPackageName();

        AnalyticsTracker.getInstance(this).trackImpression(adPackageName, "full_screen");
        title.setText(ad.getAppName());
        description_1.setText(ad.getDescription1());
        description_2.setText(ad.getDescription2());
        rate.setText(ad.getRate() + "");
        downloads.setText(formatCount(ad.getDownloads()));
        u.b().a(ad.getIconUrl()).a(icon);
        u.b().a(ad.getPromoUrl()).a(promo);
    }

    public void closeAds(View view) {
        //make dialog not be visible on screen
        sendAdBroadcast("close_ads", null);
        finish();
    }

    public void installAds(View view) {
        // The broadcast goes first, so AdManager can tell its caller and open the store page while
        // this screen finishes.
        sendAdBroadcast("install_ads", adPackageName);
        AnalyticsTracker.getInstance(this).trackClick(adPackageName, "full_screen");

        Intent intent = new Intent(this, TrackingInstallService.class);
        intent.putExtra("package_name", adPackageName);
        intent.putExtra("ad_type", "full_screen");
        // TrackingInstallService reads these two extras to poll for the package and to label the
        // install it records.
        startService(intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        sendAdBroadcast("close_ads", null);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tracked events are flushed on every destroy, whether the screen ended through close,
        // back or install.
        AnalyticsTracker.getInstance(this).flush();
    }
}
