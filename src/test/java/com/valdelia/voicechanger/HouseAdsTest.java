/*
 * Checks house ads from the user's side. Helpers store the three ads of ads.json with chosen show
 * counts, mark packages installed on the shadow package manager, find a button by its text in a
 * view tree, and count analytics log lines containing given words. Each test launches the app and
 * records a sample, which is what leads to a house ad. The assertions then show whether an ad
 * opened, which ad was picked, what its screen shows, and how its buttons, install tracking and a
 * missing network behave.
 */
package com.valdelia.voicechanger;

import static com.valdelia.voicechanger.AppHarness.idle;
import static com.valdelia.voicechanger.AppHarness.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.houseadslib.repository.local.database.AppDatabase;
import com.tallatix.houseadslib.repository.local.database.dao.AdsDao;
import com.tallatix.houseadslib.repository.local.database.entity.AdEntity;
import com.tallatix.houseadslib.services.TrackingInstallService;
import com.tallatix.houseadslib.view.activity.HouseAdsActivity;
import com.tallatix.houseadslib.view.ads.AnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

/** House ads between screens, the house-ad screen, install tracking and analytics. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {

    /** Stores the three ads of ads.json with these show counts. */
    static AdsDao storeAds(MainActivity a, int... showCounts) throws Exception {
        ArrayList<AdEntity> ads = AppHarness.storedAds();
        // showCounts needs at least one value per ad, in ads.json order: puzzle, notes, tuner.
        for (int i = 0; i < ads.size(); i++)
            ads.get(i).numOfShow = showCounts[i];
        AdsDao dao = AppDatabase.getInstance(a).adsDao();
        dao.insertAll(ads);
        return dao;
    }

    static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // With the package on the shadow package manager, getPackageInfo finds it, so
        // AdPolicy.isInstalled returns true.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text))
            return (Button) view;
        // Depth-first search: the first matching button in child order wins, and null is returned
        // if none matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static int logged(String... parts) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Mixpanel"))
            if (java.util.Arrays.stream(parts).allMatch(item.msg::contains))
                count++;
        return count;
    }

    @Test
    public void houseAdOpensForLeastShownNotInstalledAdAndCloseOrBackLeadToVoiceList() throws Exception {
        MainActivity a = AppHarness.launch().get();
        install(a, "com.example.puzzle");
        // Counts are puzzle 0, notes 1 and tuner 3, with puzzle installed, so the least-shown ad
        // not installed is notes, which the screen below must show.
        AdsDao dao = storeAds(a, 0, 1, 3);
        record(a, RecordTest.samples());

        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(HouseAdsActivity.class.getName(), intent.getComponent().getClassName());
        // Puzzle's installed flag has reached the table as well.
        assertEquals("com.example.puzzle", dao.getAdsByInstalled(true).get(0).getPackageName());
        ActivityController<HouseAdsActivity> screen = Robolectric.buildActivity(HouseAdsActivity.class, intent).setup();
        HouseAdsActivity h = screen.get();
        String[] shown = {"Quick Notes", "Notes in one tap", "Works offline", "4.1", "1 thousand"};
        int[] ids = {com.tallatix.houseadslib.R.id.tv_app_name, com.tallatix.houseadslib.R.id.tv_desc_1,
                com.tallatix.houseadslib.R.id.tv_desc_2, com.tallatix.houseadslib.R.id.tv_rate,
                com.tallatix.houseadslib.R.id.tv_num_of_downloads};
        for (int i = 0; i < ids.length; i++)
            assertEquals(shown[i], ((TextView) h.findViewById(ids[i])).getText().toString());
        // Showing the ad raised notes from 1 to 2, still below tuner's 3, so notes is first in
        // line again.
        assertEquals(2, dao.getAdsByInstalledLimited(false, 1).get(0).getShowCount());
        ImageView icon = h.findViewById(com.tallatix.houseadslib.R.id.imv_icon_app);
        // The icon arrives later, so the test polls for it.
        AppHarness.await(() -> icon.getDrawable() != null);
        Method formatCount = HouseAdsActivity.class.getDeclaredMethod("formatCount", int.class);
        formatCount.setAccessible(true);
        // A value of 2,500,000 shows as 2 million with the fraction dropped, while 999 stays as
        // plain digits.
        assertEquals("2 million", formatCount.invoke(h, 2500000));
        assertEquals("999", formatCount.invoke(h, 999));

        button(h.getWindow().getDecorView(), "Close").performClick();
        idle(Duration.ZERO);
        assertTrue(h.isFinishing());
        assertTrue(a.voiceList.isShown());
        // The impression is counted after the screen is torn down, and exactly one line names
        // notes with Impression.
        screen.pause().stop().destroy();
        assertEquals(1, logged("com.example.notes", "Impression"));

        // A second route: with the main controls back and mode 1, showHouseAd is called directly,
        // and Back must return to the voice list as Close did.
        a.showMainControls();
        a.mode = 1;
        a.showHouseAd();
        h = Robolectric.buildActivity(HouseAdsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        h.onBackPressed();
        idle(Duration.ZERO);
        assertTrue(a.voiceList.isShown());
    }

    @Test
    public void installOpensStoreAndTrackingReportsInstallOnce() throws Exception {
        MainActivity a = AppHarness.launch().get();
        // Nothing is installed and puzzle is least shown, so puzzle's screen opens.
        storeAds(a, 0, 1, 2);
        record(a, RecordTest.samples());
        HouseAdsActivity h = Robolectric.buildActivity(HouseAdsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();

        button(h.getWindow().getDecorView(), "Install").performClick();
        idle(Duration.ZERO);
        // The store link is the market prefix followed by the package name.
        assertEquals("market://details?id=com.example.puzzle", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.voiceList.isShown());
        Intent tracking = shadowOf(h).getNextStartedService();
        assertEquals(TrackingInstallService.class.getName(), tracking.getComponent().getClassName());

        ServiceController<TrackingInstallService> service = Robolectric.buildService(TrackingInstallService.class, tracking).create().startCommand(0, 1);
        // After seven seconds without the package installed, the service is still running.
        idle(Duration.ofSeconds(7));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        install(a, "com.example.puzzle");
        // Within three seconds of the install, the service notices it and stops itself.
        idle(Duration.ofSeconds(3));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        idle(Duration.ofSeconds(9));
        AnalyticsTracker.getInstance(a).flush();
        assertEquals(1, logged("com.example.puzzle", "Click"));
        assertEquals(1, logged("com.example.puzzle", "Install"));

        // Nothing installed within 12 minutes of the latest start: the service stops without tracking.
        tracking.putExtra("package_name", "com.example.tuner");
        // The first start is at minute 0 for tuner and a second at minute 1 for notes. At minute
        // 12 the service still runs; at minute 13, 12 minutes after the second start, it has
        // stopped.
        service = Robolectric.buildService(TrackingInstallService.class, tracking).create().startCommand(0, 2);
        idle(Duration.ofMinutes(1));
        service.withIntent(new Intent(tracking).putExtra("package_name", "com.example.notes")).startCommand(0, 3);
        idle(Duration.ofMinutes(11));
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        idle(Duration.ofMinutes(1));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        AnalyticsTracker.getInstance(a).flush();
        assertEquals(0, logged("com.example.tuner", "Install"));

        // Restarted by the system after its process was killed, with no intent: it stops.
        TrackingInstallService restarted = Robolectric.buildService(TrackingInstallService.class).create().get();
        restarted.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(restarted).isStoppedBySelf());
    }

    @Test
    public void offlineNoHouseAdAndVoiceListFollows() throws Exception {
        MainActivity a = AppHarness.launch().get();
        storeAds(a, 0, 1, 2);
        // With no active network, AdPolicy.canShowAds returns false.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        record(a, RecordTest.samples());
        // No screen opens; after delayMs of looper time, the voice list appears anyway.
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(Duration.ofMillis(a.delayMs));
        assertTrue(a.voiceList.isShown());
    }
}
