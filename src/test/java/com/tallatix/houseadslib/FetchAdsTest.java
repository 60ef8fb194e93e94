/*
 * Fetches the ads list over HTTP from the local server AppHarness starts, pointing the client at
 * it through the houseads.backup.url system property. One test checks that initialize fills an
 * empty database with the three ads exactly as ads.json holds them. The other sends one fetch per
 * kind of server answer and records which callback ran.
 */
package com.tallatix.houseadslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.tallatix.houseadslib.repository.AdsRepository;
import com.tallatix.houseadslib.repository.local.database.AppDatabase;
import com.tallatix.houseadslib.repository.local.database.entity.AdEntity;
import com.tallatix.houseadslib.repository.remote.AdsCallback;
import com.tallatix.houseadslib.repository.remote.BackupClient;
import com.tallatix.houseadslib.view.ads.AdManager;
import com.valdelia.voicechanger.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Fetching the ads list from the backup server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FetchAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        // Calling this before each test is fine, because startBackupServer returns early once the
        // server is running.
        AppHarness.startBackupServer();
        AppDatabase.destroyInstance();
    }

    @Test
    public void initializeOnEmptyDatabaseStoresTheFetchedAds() throws Exception {
        System.setProperty("houseads.backup.url", AppHarness.SERVER);
        AdManager.getInstance().initialize(app, "unit", null);
        // Polls, running main-thread work between checks, until all three rows are stored.
        AppHarness.await(() -> AppDatabase.getInstance(app).adsDao().count() == 3);

        Gson gson = new Gson();
        List<AdEntity> stored = AppDatabase.getInstance(app).adsDao().loadAds(3);
        for (AdEntity expected : AppHarness.storedAds()) {
            String found = null;
            for (AdEntity ad : stored)
                if (ad.getPackageName().equals(expected.getPackageName()))
                    found = gson.toJson(ad);
            assertEquals(gson.toJson(expected), found);
        }
    }

    /** Which callback the fetch from this base URL reached, and with what. */
    private static String fetch(String baseUrl) throws Exception {
        System.setProperty("houseads.backup.url", baseUrl);
        // A one-element array, so the anonymous callback can set the outcome that await polls.
        String[] outcome = {null};
        AdsRepository.getInstance(BackupClient.getInstance()).fetchAds(new AdsCallback<ArrayList<AdEntity>>() {
            @Override
            public void onUnauthorized() {
                outcome[0] = "unauthorized";
            }

            @Override
            public void onSuccess(ArrayList<AdEntity> response) {
                // Index 2 of ads.json is the tuner, hence Guitar Tuner.
                outcome[0] = "success " + response.size() + " " + response.get(2).getAppName();
            }

            @Override
            public void onFailure(Throwable t) {
                outcome[0] = "failure " + t.getMessage();
            }
        });
        AppHarness.await(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void eachAnswerReachesItsCallback() throws Exception {
        assertEquals("success 3 Guitar Tuner", fetch(AppHarness.SERVER));
        // Paths under /401/ and /500/ get those codes from the server whatever file they name.
        assertEquals("unauthorized", fetch(AppHarness.SERVER + "401/"));
        assertEquals("failure Default 500 Internal Server Error", fetch(AppHarness.SERVER + "500/"));
        // Port 1 is expected to refuse the connection, so only the failure prefix is checked.
        assertTrue(fetch("http://localhost:1/").startsWith("failure"));
    }
}
