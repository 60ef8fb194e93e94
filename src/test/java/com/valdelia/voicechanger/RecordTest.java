/*
 * Covers recording and the voice list in Robolectric. A fixed 8000-byte sample buffer is fed
 * through AppHarness.record, and the tests read back the written WAV and the 24 voice rows. They
 * also cover the play toggles, effect 23's frequency stepping, saving a voice to a file and the
 * microphone permission flow. Each test idles the activity's delayMs after recording before it
 * touches the voice list. samples() is also called by the other test classes.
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

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almefen.changer.offline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /**
     * Gives repeatable, non-silent bytes: each is its index times 7, cut to a byte, so index 37
     * gives 259, stored as 3.
     */
    static byte[] samples() {
        byte[] samples = new byte[8000];
        for (int i = 0; i < samples.length; i++)
            samples[i] = (byte) (i * 7);
        return samples;
    }

    /**
     * Builds a row with a null convertView, as for a row newly scrolled into view, so every call
     * returns new views and reuses none.
     */
    static View row(MainActivity a, int position) {
        return a.voiceList.getAdapter().getView(position, null, a.voiceList);
    }

    @Test
    public void recordingGivesWavAndVoiceList() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.launch();
        MainActivity a = controller.get();
        byte[] samples = samples();
        record(a, samples);

        byte[] wav = Files.readAllBytes(new File(a.baseDir + "/valdelia/record.wav").toPath());
        // Expects a 44-byte WAV header with "RIFF" at offset 0 and the data size little-endian
        // from byte 40. Only two bytes are read, enough for 8000 (0x1F40): byte 40 holds 0x40 and
        // byte 41 holds 0x1F, so 64 | 31 << 8 = 8000.
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals(samples.length, (wav[40] & 0xff) | (wav[41] & 0xff) << 8);
        // The audio after the header must equal the input bytes exactly, so recording neither
        // converts nor trims them.
        assertArrayEquals(samples, Arrays.copyOfRange(wav, 44, wav.length));
        assertTrue(MainActivity.recordTime > 0);

        idle(Duration.ofMillis(a.delayMs));
        assertTrue(a.voiceList.isShown());
        assertFalse(a.micButton.isShown());
        // Each of the 24 rows must show the name at the same index in voiceNames and the icon from
        // voiceIcons. Ids 203 and 202 are the row's text and image views.
        assertEquals(24, a.voiceList.getAdapter().getCount());
        for (int i = 0; i < 24; i++) {
            View row = row(a, i);
            assertEquals(a.voiceNames[i], ((TextView) row.findViewById(203)).getText().toString());
            assertEquals(a.voiceIcons.getResourceId(i, 0), shadowOf(((ImageView) row.findViewById(202)).getDrawable()).getCreatedFromResId());
        }
        // The engine follows the rest of the lifecycle.
        controller.pause().stop().destroy();
        assertNull(MainActivity.mediaPlayer);
    }

    @Test
    public void playTogglesOneRowAtATimeAndEffect23StepsFrequency() throws Exception {
        MainActivity a = AppHarness.launch().get();
        record(a, samples());
        idle(Duration.ofMillis(a.delayMs));

        ImageView first = row(a, 0).findViewById(205);
        tap(first);
        // The play control keeps its state in its tag: "pause" with the pause drawable while
        // playing, and "play" again once recordTime ms have passed.
        assertEquals("pause", first.getTag());
        assertEquals(R.drawable.pause, shadowOf(first.getDrawable()).getCreatedFromResId());
        idle(Duration.ofMillis(MainActivity.recordTime));
        assertEquals("play", first.getTag());

        tap(first);
        // Scrolled off and back, the playing row is built again and still shows pause.
        ImageView rebuilt = row(a, 0).findViewById(205);
        assertEquals("pause", rebuilt.getTag());
        // Only one row plays at a time: starting row 1 turns row 0's control back to play, and the
        // second tap on row 1 stops it.
        ImageView second = row(a, 1).findViewById(205);
        tap(second);
        assertEquals("play", rebuilt.getTag());
        assertEquals("pause", second.getTag());
        tap(second);

        // Effect 23, the last row, sets freqCounter to 9 and counts it down. After delays[0] ms
        // the counter is 8; after a further rateSum ms it is 2 and the row shows play again.
        ImageView last = row(a, 23).findViewById(205);
        tap(last);
        assertEquals(9, a.freqCounter);
        idle(Duration.ofMillis((long) a.delays[0]));
        assertEquals(8, a.freqCounter);
        idle(Duration.ofMillis((long) a.rateSum));
        assertEquals(2, a.freqCounter);
        assertEquals("play", last.getTag());
    }

    @Test
    public void saveWritesEffectFileThenShowsFileList() throws Exception {
        MainActivity a = AppHarness.launch().get();
        byte[] samples = samples();
        record(a, samples);
        idle(Duration.ofMillis(a.delayMs));

        // Id 204 is the save control. The first tap opens the engine dialog; the second, on row 6
        // while the dialog shows, adds no file, since exactly one file exists and it is named for
        // voice 4.
        tap(row(a, 4).findViewById(204));
        assertTrue(a.engine.isShowing());
        tap(row(a, 6).findViewById(204));
        File[] saved = new File(a.baseDir + MainActivity.subFolder).listFiles();
        assertEquals(1, saved.length);
        // The name must be the voice name followed by six underscore-separated numbers and .wav,
        // for example name_1_2_3_4_5_6.wav.
        assertTrue(saved[0].getName().matches(a.voiceNames[4] + "_\\d+(_\\d+){5}\\.wav"));
        byte[] wav = Files.readAllBytes(saved[0].toPath());
        assertArrayEquals(samples, Arrays.copyOfRange(wav, 44, wav.length));

        // Waits three fifths of recordTime plus delayMs; by then the dialog must be closed and the
        // saved file must head the file list.
        idle(Duration.ofMillis(MainActivity.recordTime * 3 / 5 + a.delayMs));
        assertFalse(a.engine.isShowing());
        assertTrue(a.recordingList.isShown());
        assertEquals(saved[0].getName(), a.recordingList.getAdapter().getItem(0));
        // Opened after a save, Back returns to the voice list.
        a.onBackPressed();
        assertTrue(a.voiceList.isShown());
    }

    @Test
    public void refusedPermissionExplainsAndForeverRefusedOpensSettings() throws Exception {
        MainActivity a = AppHarness.launch().get();
        // Without the permission granted, tapping the mic asks for it with request code 999 and
        // does not start recording.
        tap(a.micButton);
        assertEquals(999, shadowOf(a).getLastRequestedPermission().requestCode);
        assertFalse(a.recording);
        shadowOf(a).getNextStartedActivity(); // the permission request
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // If the rationale should be shown, a denial brings the record_alert explanation, and its
        // positive button starts no activity.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        a.onRequestPermissionsResult(999, permissions, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.record_alert), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        assertNull(shadowOf(a).getNextStartedActivity());

        // If the rationale should not be shown, a denial brings the allow_setting dialog, and its
        // positive button opens this app's details page in Settings with a package: URI.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        a.onRequestPermissionsResult(999, permissions, denied);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.allow_setting), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + a.getPackageName(), settings.getDataString());
    }
}
