/*
 * Drives the saved-file list and the Back button across the app's screens in Robolectric. Each
 * test launches MainActivity through AppHarness and moves to a screen by tapping or recording. It
 * then calls onBackPressed and reads the outcome from ShadowAlertDialog, the shadowed MediaPlayer
 * or the queue of started activities. Several assertions read static MainActivity fields (playing,
 * released, mediaPlayer).
 */
package com.valdelia.voicechanger;

import static com.valdelia.voicechanger.AppHarness.idle;
import static com.valdelia.voicechanger.AppHarness.record;
import static com.valdelia.voicechanger.AppHarness.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** Saved files and Back on every screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void savedFilesNewestFirstPlayAndBackToRecordingScreen() throws Exception {
        MainActivity a = AppHarness.launch().get();
        File older = new File(MainActivity.baseDir + MainActivity.subFolder, "Echo_1.wav");
        File newer = new File(MainActivity.baseDir + MainActivity.subFolder, "Robot_2.wav");
        assertTrue(older.createNewFile() && newer.createNewFile());
        // Explicit timestamps make the order depend on modification time alone: Robot_2 at
        // 2,000,000 ms is newer than Echo_1 at 1,000,000 ms, so it is expected first.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        // Gives Robolectric's MediaPlayer shadow a 5000 ms duration for the newer file, so the
        // shadowed player has media info for it when the row is played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(newer.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));

        tap(a.recordText);
        // Waits the activity's own delayMs before checking the list, the same wait these tests use
        // after each screen change.
        idle(Duration.ofMillis(a.delayMs));
        assertTrue(a.recordingList.isShown());
        ListAdapter files = a.recordingList.getAdapter();
        assertArrayEquals(new Object[]{"Robot_2.wav", "Echo_1.wav"}, new Object[]{files.getItem(0), files.getItem(1)});

        // Builds row 0 afresh from the adapter and taps its view with id 205; the following
        // assertions show that this view starts playback of that row's file.
        tap(files.getView(0, null, a.recordingList).findViewById(205));
        assertTrue(MainActivity.playing);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // The player's source must be the newest file, which confirms that row 0 of the list maps
        // to Robot_2.wav.
        assertEquals(DataSource.toDataSource(newer.getPath()), shadowOf(MainActivity.mediaPlayer).getDataSource());

        // Opened from the "record" label, Back stops the file and returns to the recording screen.
        a.onBackPressed();
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertFalse(MainActivity.playing);
        assertTrue(a.micButton.isShown());
    }

    @Test
    public void backOnVoiceListAsksAndYesReleasesEngine() throws Exception {
        MainActivity a = AppHarness.launch().get();
        record(a, RecordTest.samples());
        idle(Duration.ofMillis(a.delayMs));
        assertTrue(a.voiceList.isShown());

        // Back on the voice list must show the quit dialog rather than leave at once; its title is
        // compared with the quit_title string.
        a.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(com.almefen.changer.offline.R.string.quit_title), shadowOf(exit).getTitle().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling with zero duration runs work posted by the click before released is read.
        idle(Duration.ZERO);
        assertTrue(MainActivity.released);
        assertTrue(a.micButton.isShown());
        // Yes on the quit dialog returns to the recording screen and leaves the activity running.
        assertFalse(a.isFinishing());
    }

    @Test
    public void backOnRecordingScreenAfterTwoRecordingsAsksToRate() throws Exception {
        MainActivity a = AppHarness.launch().get();
        // With no plays counted, Back finishes the activity straight away and shows no dialog at
        // all.
        a.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(a.isFinishing());

        a = AppHarness.launch().get();
        // Two increments reach the count at which Back asks for a rating instead of finishing.
        a.incrementPlayCount();
        a.incrementPlayCount();
        a.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        Intent store = shadowOf(a).getNextStartedActivity();
        // The positive button opens the store page for the app's package through a market: URI,
        // and the activity stays open.
        assertEquals("market://details?id=com.almefen.changer.offline", store.getDataString());
        assertFalse(a.isFinishing());

        // Stores rate type 0 before the second Back, after which the test expects the rating
        // dialog again; its negative button then lets the activity finish.
        a.saveRateType(0);
        a.onBackPressed();
        rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(Duration.ZERO);
        assertTrue(a.isFinishing());
    }
}
