/*
 * Launches MainActivity with a launcher intent and expects creation to fail with an
 * AppRuntimeException somewhere in the chain of causes. It also checks that the EFFECTS
 * preferences were written before that failure. A second launch through AppHarness succeeds. The
 * test then prints the visible view tree to standard out and checks the recording screen's first
 * controls and texts.
 */
package com.valdelia.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almefen.changer.offline.AppRuntimeException;
import com.almefen.changer.offline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: also the README's start command, which prints what it finds. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIsRefusedAndRecordingScreenShowsBehindTheCheck() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.almefen.changer.offline", MainActivity.class.getName());
        // The exception can arrive wrapped, so the chain of causes is walked until an
        // AppRuntimeException or its end; if none is found, refusal ends up null and the assertion
        // fails.
        Throwable refusal = null;
        try {
            Robolectric.buildActivity(MainActivity.class, launcher).create();
        } catch (Throwable t) {
            refusal = t;
        }
        while (refusal != null && !(refusal instanceof AppRuntimeException))
            refusal = refusal.getCause();
        assertTrue("the package check refuses the launch", refusal instanceof AppRuntimeException);
        System.out.println("Launch refused by the package check: " + refusal);
        // The first-run effect defaults are written before the check.
        SharedPreferences effects = RuntimeEnvironment.getApplication().getSharedPreferences("EFFECTS", Context.MODE_PRIVATE);
        assertTrue(effects.getBoolean("INIT", false));
        // Key "21" holding 1 is one of the first-run defaults; the fallback of 0 makes a missing
        // key fail the check.
        assertEquals(1, effects.getInt("21", 0));

        // The harness launch succeeds where the launcher intent was refused, which gives a live
        // activity to inspect.
        MainActivity a = AppHarness.launch().get();
        System.out.println("Recording screen behind the check:");
        print(a.rootView, "  ");
        assertEquals(View.VISIBLE, a.micButton.getVisibility());
        assertEquals(View.VISIBLE, a.timer.getVisibility());
        assertEquals(a.getString(R.string.pressSumary), a.hintText.getText().toString());
        assertEquals(a.getString(R.string.record), a.recordText.getText().toString());
        assertTrue(a.recordText.isShown());
    }

    /**
     * Prints visible views depth first, indenting two more spaces per level and quoting each
     * TextView's text. A hidden view is skipped together with its whole subtree, so the children
     * of a GONE layout never print, even VISIBLE ones.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        System.out.println(indent + view.getClass().getSimpleName()
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
