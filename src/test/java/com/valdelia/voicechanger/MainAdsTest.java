/*
 * Checks under Robolectric how the main screen's ad slots respond to whether ad requests are
 * filled. With no fill, the banner and native slots must be gone. With fill switched on through
 * AdRequest.fillForTests, both slots show, with an AdView nested two levels inside the native
 * slot. A recording then opens the voice list at once and hides the banner. The fill switch is
 * static state, so the second test turns it off again in a finally block.
 */
package com.valdelia.voicechanger;

import static com.valdelia.voicechanger.AppHarness.idle;
import static com.valdelia.voicechanger.AppHarness.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.almefen.changer.offline.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Banner, native ad and interstitial on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainAdsTest {

    @Test
    public void withoutFillBannerAndNativeSlotStayHidden() throws Exception {
        MainActivity a = AppHarness.launch().get();
        // Gives delayed work a second of idle time before visibility is read, so a slot that only
        // hides later is still caught.
        idle(Duration.ofSeconds(1));
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.nativeAdView).getVisibility());
    }

    @Test
    public void withFillBannerNativeAdAndInterstitialShow() throws Exception {
        // Only this test turns fill on, and the finally block turns it off, so tests that run
        // afterwards see no fill.
        AdRequest.fillForTests(true);
        try {
            MainActivity a = AppHarness.launch().get();
            assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
            FrameLayout nativeSlot = a.findViewById(R.id.nativeAdView);
            assertEquals(View.VISIBLE, nativeSlot.getVisibility());
            assertTrue(((ViewGroup) nativeSlot.getChildAt(0)).getChildAt(0) instanceof AdView);

            record(a, RecordTest.samples());
            // The interstitial was shown and closed: the voice list opens at once, without the
            // fallback's delay.
            assertTrue(a.voiceList.isShown());
            assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        } finally {
            AdRequest.fillForTests(false);
        }
    }
}
