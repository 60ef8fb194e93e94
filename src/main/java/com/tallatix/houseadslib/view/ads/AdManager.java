/*
 * Process-wide singleton that shows an interstitial ad from the given ad unit and falls back to a
 * local house ad screen when none is loaded. initialize must run first: it keeps the context,
 * builds the interstitial, starts its first load and seeds the ad database from the remote
 * repository when the database is empty. showInterstitial either shows the loaded interstitial or
 * asks for a new load and tries HouseAdsActivity. That screen reports back through the local "ads"
 * broadcast to AdBroadcastReceiver, which forwards closes to the stored callback and opens the
 * store page on install. retryCount limits how many loads are sent between resets.
 */
package com.tallatix.houseadslib.view.ads;

import android.app.Activity;
import android.arch.lifecycle.j;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.tallatix.houseadslib.callback.AdCallback;
import com.tallatix.houseadslib.repository.AdsRepository;
import com.tallatix.houseadslib.repository.remote.AdsCallback;
import com.tallatix.houseadslib.repository.remote.BackupClient;
import com.tallatix.houseadslib.repository.local.database.AppDatabase;
import com.tallatix.houseadslib.repository.local.database.entity.AdEntity;
import com.tallatix.houseadslib.view.activity.HouseAdsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.u;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    private static AdManager instance;
    private InterstitialAd interstitialAd;
    private Context context;
    /**
     * Counts load requests since the last reset; loadInterstitial sends none once it reaches 2,
     * and initialize, showInterstitial and a successful load set it back to 0.
     */
    private int retryCount;
    /**
     * The callback last given to showInterstitial; the broadcast receiver reports house ad
     * outcomes to it.
     */
    private AdCallback callback;
    private j<Boolean> isReady;
    private AdBroadcastReceiver receiver;
    /**
     * Never null after initialize, which puts an empty string in place of a null id.
     */
    private String testDeviceId;

    /**
     * Creation is synchronized so only one instance exists; it has no context or interstitial
     * until initialize runs.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * The banner stays hidden until a load succeeds and is hidden again on failure; a null banner,
     * from an id not in the layout, is skipped.
     */
    private void setupBanner(final AdView banner) {
        if (banner != null) {
            banner.setVisibility(View.GONE);

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(testDeviceId)
                    .build();

            banner.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                    banner.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    banner.setVisibility(View.VISIBLE);
                }
            });

            banner.loadAd(adRequest);
        }
    }

    /**
     * Returns null when the id is not found in the activity's layout.
     */
    public AdView findBannerAd(Activity activity, int bannerId) {
        AdView banner = activity.findViewById(bannerId);

        setupBanner(banner);

        return banner;
    }

    public void initialize(Context context, String adId, String testDeviceId) {
        this.context = context;
        this.testDeviceId = testDeviceId != null ? testDeviceId : "";

        retryCount = 0;
        isReady = new j<>();
        isReady.a(true);

        receiver = new AdBroadcastReceiver();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adId);
        // Must come after interstitialAd is created, because setCallback sets a listener on it;
        // with a null callback the listener still reloads after a close or a failure.
        setCallback(null);
        loadInterstitial();
        //if there are no ads yet, fetch them
        populateAdsIfEmpty();
    }

    /**
     * A remote fetch happens only when the ad table has no rows.
     */
    private void populateAdsIfEmpty() {
        final AppDatabase database = AppDatabase.getInstance(context);
        if (database.adsDao().count() == 0) {
            database.adsDao().deleteAll();

            AdsRepository.getInstance(BackupClient.getInstance())
                    .fetchAds(new AdsCallback<ArrayList<AdEntity>>() {
                        @Override
                        public void onUnauthorized() {
                            AppDatabase.destroyInstance();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            Log.e("Repository", "Failed " + e.getMessage());
                            AppDatabase.destroyInstance();
                        }

                        @Override
                        public void onSuccess(final ArrayList<AdEntity> response) {
                            //before saving into db, attempt to save ads images into cache
                            u.b().a(true);
                            for (AdEntity entity : response) {
                                u.b().a(entity.getIconUrl()).c();
                                u.b().a(entity.getPromoUrl()).c();
                            }

                            //Insert to db
                            new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // doInBackground runs off the main thread, so the insert does
                                    // not block the UI; the database instance is destroyed here as
                                    // on the failure and unauthorized paths.
                                    database.adsDao().insertAll(response);
                                    AppDatabase.destroyInstance();
                                    return null;
                                }
                            }.execute();
                        }
                    });
        }
    }

    /**
     * Marks ads whose package is already installed, then opens HouseAdsActivity if any uninstalled
     * ad is left and AdPolicy allows showing; otherwise it tells the callback that no ad was
     * shown.
     */
    private void showFullScreenAd(AdCallback callback) {
        //flag ads as installed if their package is already installed on user's phone
        AppDatabase database = AppDatabase.getInstance(context);
        List<AdEntity> ads = database.adsDao().getAdsByInstalled(false);
        AdEntity ad;
        for (int i = 0; i < ads.size(); ++i) {
            ad = ads.get(i);
            if (AdPolicy.getInstance().isInstalled(context, ad.getPackageName())) {
                ad.setInstalled(true);
                database.adsDao().insert(ad);
                // Removing shifts the next ad into slot i, so i is stepped back: with [A, B] and A
                // installed, i goes to -1, then 0, and B is still checked.
                ads.remove(ad);
                --i;
            }
        }
        //if there is still ads not yet installed by user show HouseAds to user
        if (ads.size() > 0 && AdPolicy.getInstance().canShowAds(context)) {
            Intent intent = new Intent(context, HouseAdsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The receiver is registered only when the house ad is started, and it unregisters
            // itself on the first "ads" broadcast.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("ads"));
        } else {
            //if there is no ads in db, fetch them
            if (database.adsDao().loadAds(1).size() == 0) {
                populateAdsIfEmpty();
                if (callback != null)
                    callback.onAdNotShown();
            } else if (callback != null) {
                callback.onAdNotShown();
            }
        }
    }

    /**
     * When isReady is not set, nothing is loaded or shown and the callback hears onAdNotShown at
     * once.
     */
    public void showInterstitial(AdCallback callback) {
        if (isReady.a()) {
            retryCount = 0;//reset retry count on show ad
            this.callback = callback;
            setCallback(callback);
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                // retryCount was just reset, so this load is always sent, raising the count to 1.
                loadInterstitial();//request load ads
                showFullScreenAd(callback);//show house ads if interstitial not available
            }
        } else if (callback != null) {
            callback.onAdNotShown();
        }
    }

    /**
     * Replaces the interstitial's listener, so only the latest callback gets events; each event is
     * forwarded only when the callback is not null. Needs initialize to have created the
     * interstitial. Closes and failures start another load, bounded by retryCount: after a show
     * resets it to 0, a load makes it 1, a failure's reload makes it 2, and a second failure sends
     * nothing until onAdLoaded resets it.
     */
    public void setCallback(final AdCallback callback) {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (callback != null)
                    callback.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (callback != null)
                    callback.onAdClosed();
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadInterstitial();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (callback != null)
                    callback.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                if (callback != null)
                    callback.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (callback != null)
                    callback.onAdLoaded();
                retryCount = 0;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (callback != null)
                    callback.onAdOpened();
            }
        });
    }

    /**
     * The interstitial null check covers calls made before initialize.
     */
    private void loadInterstitial() {
        if (interstitialAd != null && retryCount < 2) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(testDeviceId)
                    .build();
            interstitialAd.loadAd(adRequest);
            retryCount++;
        }
    }

    /**
     * Inner class, so it reads the manager's current callback and context at the moment a
     * broadcast arrives.
     */
    public class AdBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ads".equals(intent.getAction())) {
                // Closing and installing both end the house ad, so both report onAdClosed to the
                // caller.
                if ("close_ads".equals(intent.getStringExtra("ads"))) {
                    if (callback != null)
                        callback.onAdClosed();
                } else if ("install_ads".equals(intent.getStringExtra("ads"))) {
                    if (callback != null)
                        callback.onAdClosed();

                    String packageName = intent.getStringExtra("package_name");
                    Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    // FLAG_ACTIVITY_NEW_TASK is required because the stored context may not be an
                    // activity.
                    market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AdManager.this.context.startActivity(market);
                }
                // Runs for every "ads" action, so each registration handles one house ad; the next
                // showFullScreenAd registers it again.
                LocalBroadcastManager.getInstance(AdManager.this.context).unregisterReceiver(receiver);
            }
        }
    }

}
