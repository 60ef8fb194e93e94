/*
 * Main screen of a voice-changing recorder. It records the microphone to a working WAV file, hands
 * that file to a native audio engine for effect playback and saving, and switches one activity
 * between three screens: record controls, voice list and saved-file list. When a recording stops,
 * its length sets the step delays in computeDelays and the native main runs on the record path, on
 * a dedicated thread the first time. An interstitial then shows, and the mode field picks the
 * screen that follows. Handler runnables step native frequency values on those delays during
 * looped playback and saving, while SharedPreferences hold effect defaults, the first-run flag,
 * the play count and the rating choice.
 */
package com.valdelia.voicechanger;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.tallatix.houseadslib.callback.AdCallback;
import com.tallatix.houseadslib.view.ads.AdManager;
import com.almefen.changer.offline.AdLoadedCallback;
import com.almefen.changer.offline.AppConstants;
import com.almefen.changer.offline.AppRuntimeException;
import com.almefen.changer.offline.AudioRecorder;
import com.almefen.changer.offline.MyApplication;
import com.almefen.changer.offline.NativeAdLoader;
import com.almefen.changer.offline.R;
import com.almefen.changer.offline.RecordSoundDialog;
import com.almefen.changer.offline.RecordingListAdapter;
import com.almefen.changer.offline.SoundListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.fmod.FMODAudioDevice;

import android.support.v4.content.ContextCompat;

/**
 * Implements Runnable so that the activity itself is the body of the audio thread; run() only
 * calls the native main on recordPath.
 */
public class MainActivity extends Activity implements Runnable {


    public SoundListAdapter voiceAdapter;
    public ListView voiceList;
    public RecordSoundDialog engine;
    public TypedArray voiceIcons;
    public SharedPreferences prefs;
    public ImageView micButton;
    public TextView hintText;
    public RelativeLayout panel;
    public String testDeviceId = "YOUR_TEST_DEVICE_ID";
    public String adUnitId = "YOUR_AD_UNIT_ID";
    public int selectedVoice = -1;
    public Chronometer timer;
    public DisplayMetrics displayMetrics;
    public String[] voiceNames;
    /**
     * Height divided by width, set in buildViews; a 1920x1080 portrait screen gives about 1.78.
     */
    public double aspectRatio;
    /**
     * Cleared by SaveDoneRunnable once a save finishes.
     */
    public static boolean ready;
    public ImageView settingsButton;
    public TextView listTitle;
    public ListView recordingList;
    public static int screenHeight;
    public static int screenWidth;
    public double ratio4to3 = 4d / 3d;
    public double ratio3to2 = 3d / 2d;
    public double ratio8to5 = 8d / 5d;
    public double ratio5to3 = 5d / 3d;
    public double ratio16to9 = 16d / 9d;
    public static Typeface typeface;
    /**
     * Set true by stopEngine after the native release, and reset to false each time the mic
     * toggles.
     */
    public static boolean released;
    public static boolean playing;
    public static boolean keepPlaying;
    /**
     * Flipped on every accepted mic press: true means the recorder is running, false means it was
     * just stopped.
     */
    boolean recording = false;
    public int defaultMode = 1;
    public int maxMode = 2;
    /**
     * Whether fmodThread has been started; a Thread can only be started once, so later recordings
     * call main directly.
     */
    public boolean threadStarted = false;
    /**
     * Created on the UI thread in field initialisation, so every runnable posted here runs on the
     * UI thread.
     */
    public Handler handler = new Handler();
    static public MediaPlayer mediaPlayer;
    /**
     * Length of the last recording in milliseconds, measured from the chronometer base;
     * computeDelays reads it.
     */
    public static long recordTime;
    /**
     * Sum of the eight entries in delays, filled by computeDelays.
     */
    public float rateSum;
    public Boolean initFlag = false;
    /**
     * Delay in ms before stateRunnable switches screens when no interstitial was shown.
     */
    public int delayMs = 100;
    /**
     * Play count at which a back press from the controls screen offers the rating dialog, while
     * the rate type is still 0.
     */
    public int playCountLimit = 2;
    public static int lastIndex = -1;
    /**
     * Root storage directory chosen by initPaths; every recording path is built from it.
     */
    public static String baseDir;
    static String recordPath;
    /**
     * Folder under baseDir that holds the saved effect files listed by listRecordings.
     */
    public static String subFolder = "/valdelia/voicechanger/";
    RecordingListAdapter fileAdapter;
    private FrameLayout nativeAdContainer;
    private AdView bannerAd;
    NativeAdLoader adHelper;
    ViewGroup rootView;
    int dialogSize;
    /**
     * When non-null, onBackPressed toggles this dialog instead of leaving the activity.
     */
    Dialog dialog;
    /**
     * Set from requestMissingPermissions on each mic press, and to true when the permission result
     * grants everything.
     */
    public boolean permissionsGranted = false;
    /**
     * Permissions asked for on a mic press; entries are appended on every press.
     */
    List<String> permissionList = new ArrayList<String>();

    /**
     * Returns the names of the regular files in the saved-recordings folder, newest first, or an
     * empty array when the folder is missing or cannot be read, since listFiles then returns null.
     */
    public String[] listRecordings () {
        File folder = new File(MainActivity.baseDir + MainActivity.subFolder);
        List<String> names = new ArrayList<String>();

        File[] files = folder.listFiles();

        // Sorting is skipped when there is nothing to order; FileDateComparator puts the most
        // recently modified file first.
        if(files != null)
            if(files.length > 1)
            Arrays.sort(files, new FileDateComparator());

        if(files != null)
            for (File file : files) {
                // Subfolders are left out, so only files reach the list adapter.
                if (file.isFile())
                    names.add(file.getName());
            }

        return names.toArray(new String[names.size()]);
    }

    /**
     * Request code used for both the permission request and the match in
     * onRequestPermissionsResult.
     */
    final int permissionRequestCode = 999;
    /**
     * Created in onCreate and started only after the first recording stops; onDestroy joins it.
     */
    private static Thread fmodThread;
    /**
     * Eight delays in ms used between frequency steps; null until the first recording stops and
     * computeDelays runs.
     */
    float[] delays;
    Animation fadeAnimation;
    /**
     * Screen to show after the interstitial: 1 opens the voice list and 2 opens the saved-file
     * list.
     */
    int mode = 0;
    /**
     * True while the id-23 looped sweep is active in togglePlayback; computeDelays resets it.
     */
    boolean looping;
    public TextView recordText;
    /**
     * Controls where back from the file list leads: true goes to the record controls, false to the
     * voice list.
     */
    boolean stopAfterPlay = false;
    AudioRecorder audioRecorder;
    /**
     * Frequency value for the playback sweep, counted down from 9 by FreqRunnable; saveCounter
     * plays the same role for saving.
     */
    int freqCounter;
    int saveCounter;

    /**
     * Returns true only when every permission is already granted. Otherwise it asks the system for
     * the missing ones and returns false, and the answer arrives later in
     * onRequestPermissionsResult with the same request code.
     */
    private boolean requestMissingPermissions (List<String> permissions, int requestCode) {
        List<String> missingPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                missingPermissions.add(permission);
        }
        if(!missingPermissions.isEmpty()) {
            requestPermissions( missingPermissions.toArray(new String[missingPermissions.size()]), requestCode);
            return false;
        }
        return true;
    }

    static{
        // Loads the native libraries in dependency order. A failed load is ignored here and then
        // surfaces as an UnsatisfiedLinkError when a native method is first called.
        try{
            System.loadLibrary("fmodL");
            System.loadLibrary("stlport_shared");
            System.loadLibrary("example");
        }
        catch (UnsatisfiedLinkError e){
            
        }
    }

    /**
     * Native engine entry points. setState* mirror the activity lifecycle, main processes the file
     * at recordPath, and the rest play, save or release sounds by effect id.
     */
    private native void updateFreq (int freq) ;
    private native void updateFreqSave (int freq) ;
    private native void main (String recordPath);
    private native void saveSound (int id, String recordPath);
    private native void playSound (int id);
    private native void release ();
    private native void releaseSound ();
    private native void releaseSave ();
    private native void setStateCreate ();
    private native void setStateStart ();
    private native void setStateStop ();
    private native void setStateDestroy ();


    /**
     * Builds the record controls and both lists in code, sized as fractions of the screen, and
     * adds them to rootView. It needs displayMetrics, voiceNames, voiceIcons, typeface and
     * rootView set first, as onCreate does.
     */
    protected void buildViews() {

        Display display = getWindowManager().getDefaultDisplay();
        MainActivity.screenHeight = display.getHeight();
        MainActivity.screenWidth = display.getWidth();
        // Example: for a 1080x1920 screen, obSize is 135, micButtonSize 360, pixelSize 30, padH 54
        // and textSize 96.
        aspectRatio = (double) screenHeight / screenWidth;
        int obSize = screenWidth / 8;
        int micButtonSize = screenWidth /3;
        int hintPanelM = screenHeight / 30;
        int hintPanelBot =  screenHeight / 40;
        int pixelSize = screenHeight / 64;
        int padH = screenWidth / 20 ;
        int textSize = screenHeight / 20 ;
        int textPadTop = screenHeight / 17;
        int padBot = screenHeight / 23;
        // Picks a 90 dp top margin for tall screens (over 720 dp high) and 50 dp otherwise. At
        // density 3, 1920 px is 640 dp, so the margin is 50 dp, which is 150 px.
        int pad = screenHeight / displayMetrics.density > 720 ? 90 : 50;
        int botPadding2 = (int)Math.ceil(pad * displayMetrics.density);
        int obPad = screenWidth / 40;

        hintText = new TextView(this);
        // Fixed ids let the RelativeLayout rules below refer to these views as anchors.
        hintText.setId(1);
        hintText.setTypeface(typeface);
        hintText.setText(R.string.pressSumary);
        hintText.setTextSize(18);
        hintText.setTextColor(Color.YELLOW);
        hintText.setGravity(Gravity.CENTER);
        micButton = new ImageView(this);
        micButton.setId(4);
        micButton.setImageResource(R.drawable.microphone);
        micButton.setMaxHeight(48); micButton.setMaxWidth(48);
        // The mic toggles recording on press down; see RecordToggleListener.
        micButton.setOnTouchListener(new RecordToggleListener());
        timer = new Chronometer(this);
        timer.setId(5);
        timer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        timer.setTextColor(Color.YELLOW);
        timer.setGravity(Gravity.CENTER);
        timer.setTypeface(typeface);
        recordText = new TextView(this);
        recordText.setTypeface(typeface);
        recordText.setText(R.string.record);
        recordText.setTextSize(16);
        recordText.setTextColor(getResources().getColor(R.color.white));
        recordText.setGravity(Gravity.CENTER);
        // Tapping the Record label opens the saved-file list through the interstitial.
        recordText.setOnTouchListener(new RecordTouchListener());


        voiceList = new ListView(this);
        voiceList.setDivider(getResources().getDrawable(android.R.color.transparent));
        voiceList.setDividerHeight(pixelSize);
        voiceList.setVisibility(View.GONE);
        voiceAdapter = new SoundListAdapter(this, voiceNames, voiceIcons);
        voiceList.setAdapter(voiceAdapter);
        voiceList.setOnItemClickListener(
            new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            }
        );

        listTitle = new TextView(this);
        listTitle.setId(21);
        listTitle.setTypeface(typeface);
        listTitle.setText(R.string.record);
        listTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        listTitle.setTextColor(getResources().getColor(R.color.pink));
        listTitle.setGravity(Gravity.CENTER);
        listTitle.setVisibility(View.GONE);
        recordingList = new ListView(this);
        recordingList.setDivider(getResources().getDrawable(android.R.color.transparent));
        recordingList.setDividerHeight(pixelSize);
        recordingList.setVisibility(View.GONE);
        // Filled once from disk here; showFileList builds a fresh adapter on each visit, so new
        // saves appear.
        recordingList.setAdapter(new RecordingListAdapter(this, listRecordings()));
        recordingList.setOnItemClickListener(
            new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            }
        );

        settingsButton = new ImageView(this);
        settingsButton.setId(22);
        settingsButton.setImageResource(R.drawable.settings);
        settingsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    return true;
                }
                if(action == MotionEvent.ACTION_UP) {

                }
                return true;
            }
        });

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(obSize, obSize);
        p.setMargins(0, botPadding2, 0, 0);
        p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p2.addRule(RelativeLayout.ABOVE, hintText.getId());
        p2.addRule(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p3.addRule(RelativeLayout.ABOVE, micButton.getId());
        p3.addRule(RelativeLayout.CENTER_HORIZONTAL);


        RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(micButtonSize, micButtonSize);
        p4.setMargins(0, hintPanelM, 0, hintPanelBot);
        // The mic is centred in the panel; hintText sits above it, the timer below it and
        // recordText below the timer.
        p4.addRule(RelativeLayout.CENTER_IN_PARENT);


        RelativeLayout.LayoutParams p9 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p9.addRule(RelativeLayout.BELOW, micButton.getId());
        p9.addRule(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p5.addRule(RelativeLayout.BELOW, timer.getId());
        p5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p5.setMargins(0, hintPanelBot, 0, 0);

        RelativeLayout.LayoutParams p10 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        p10.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p10.setMargins(padH, textSize, padH, textSize);

        RelativeLayout.LayoutParams p11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p11.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p11.setMargins(padH, textSize / 2, padH, 0);

        RelativeLayout.LayoutParams p12 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        p12.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p12.addRule(RelativeLayout.BELOW, listTitle.getId());
        // The file list starts under its title and keeps the same bottom margin as the top margin
        // computed above.
        p12.setMargins(padH, textSize / 2, padH, botPadding2);

        RelativeLayout.LayoutParams p13 = new RelativeLayout.LayoutParams(textSize, textSize);
        p13.setMargins(obPad, obPad, 0, 0);
        p13.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        p13.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        hintText.setLayoutParams(p3);
        micButton.setLayoutParams(p4);
        timer.setLayoutParams(p9);
        recordText.setLayoutParams(p5);

        voiceList.setLayoutParams(p10);
        listTitle.setLayoutParams(p11);
        recordingList.setLayoutParams(p12);
        settingsButton.setLayoutParams(p13);

        RelativeLayout mainPanel = new RelativeLayout(this);
        RelativeLayout.LayoutParams mainPanelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // Keeps the main panel above the ad view defined in the inflated layout.
        mainPanelParams.addRule(RelativeLayout.ABOVE, R.id.layoutAdView);
        mainPanel.setLayoutParams(mainPanelParams);

        mainPanel.addView(hintText);
        mainPanel.addView(micButton);
        mainPanel.addView(timer);
        mainPanel.addView(recordText);
        mainPanel.addView(voiceList);
        mainPanel.addView(listTitle);
        mainPanel.addView(recordingList);

        rootView.addView(mainPanel);
    }

    /**
     * Shows an interstitial, then opens the screen chosen by mode once it closes or fails to show.
     * If no ad is shown, stateRunnable makes the same choice after delayMs.
     */
    public void showHouseAd() {
        AdManager.getInstance().showInterstitial(new AdCallback() {
            @Override
            public void onAdClosed() {
                // Mode 1 goes to the voice list; any other value goes to the file list.
                if (mode == 1)
                    showVoiceChooser();
                else
                    showFileList();
            }

            @Override
            public void onAdFailedToShow() {
                if (mode == 1)
                    showVoiceChooser();
                else
                    showFileList();
            }

            @Override
            public void onAdNotShown() {
                handler.postDelayed(stateRunnable, delayMs);
            }
        });
    }

    /**
     * Opens the saved-file list on finger lift; stopAfterPlay makes back from that list return to
     * the record controls.
     */
    class RecordTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                stopAfterPlay = true;
                mode = 2;
                showHouseAd();
            }
            return true;
        }
    }

    /**
     * Sums each character code of the package name multiplied by (name length + 2) and throws
     * AppRuntimeException unless the sum equals a fixed constant. For a name "ab", the factor is 4
     * and the sum is (97+98)*4 = 780.
     */
    public static boolean verifyPackageChecksum() {
        String packageName = MyApplication.getInstance().getPackageName();
        // The two-character literal makes shiftBy 2.
        int shiftBy = "*$".length();
        int shiftSize = packageName.length() + shiftBy;
        char chChar[] = packageName.toCharArray();
        int currentSum = 0;
        for (char ch : chChar) {
            currentSum += (ch * shiftSize);
        }
        Log.i("currentSum", currentSum + "");
        if (currentSum != 66366) {
            throw new AppRuntimeException();
        }
        return true;
    }

    /**
     * Opens this app's system details page, where the user can grant permissions that can no
     * longer be requested in-app.
     */
    private void openAppSettings() {
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setData(Uri.parse("package:" + getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(i);
    }

    /**
     * Raises the music stream to three quarters of its maximum when it is lower, and never lowers
     * it. With a maximum of 15, the target is 15*3/4 = 11 by integer division.
     */
    public void setMediaVolume() {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int expectedVolume = maxVolume * 3 / 4;
        if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < expectedVolume)
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, expectedVolume, 0);
    }


    /**
     * Plays an effect through the native engine. Id 23 toggles a looped sweep, whose first call
     * schedules FreqRunnable to step frequencies 9 down to 3 and whose second call stops it. Any
     * other id cancels a pending sweep step first. It needs delays, so it must follow a finished
     * recording.
     */
    public void togglePlayback(int id) {
        Log.i("callPlaySound", "callPlaySound");
        if(id != 23) {
            handler.removeCallbacks(freqRunnable);
        }
        else {
            // A second id-23 call ends the sweep, releases the sound and skips playSound.
            if(looping) {
                looping = false;
                handler.removeCallbacks(freqRunnable);
                releaseSound();
                return;
            }
            looping = true;
            freqCounter = 9;
            Log.i("freq", "" + freqCounter);
            // With freqCounter 9 the first wait is delays[0], the shortest one.
            handler.postDelayed(freqRunnable, (long)delays[9-freqCounter]);
            Log.i("delay", "" + delays[9-freqCounter]);
        }
        playSound(id);
    }

    @Override
    public void onBackPressed() {
        if(recordingList.isShown()) {
            // Stops only a player that is really playing, and resets it so it can be prepared
            // again.
            if(playing && mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }

            // Back from the file list returns to wherever it was entered from, as stopAfterPlay
            // records.
            if(stopAfterPlay)
                showMainControls();
            else
                showVoiceChooser();

            playing = false;
        }
        else if (voiceList.isShown()) {
            showExitDialog();
        }
        else {
            // On the controls screen, any recorder is stopped and released before leaving.
            if (audioRecorder != null) {
                audioRecorder.stop();
                audioRecorder.release();
            }

            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
                else {
                    dialog.show();
                    dialog.getWindow().setLayout(dialogSize, dialogSize);
                }
            } else if (getRateType() == 0 && getPlayCount() >= playCountLimit) {
                showRateDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Stores an effect setting in the EFFECTS preferences under the effect number as a string key;
     * commit writes synchronously.
     */
    public void saveEffectSetting(int selectedEffect, int id) {
        prefs = getSharedPreferences("EFFECTS", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("" + selectedEffect, id);
        ed.commit();
    }

    /**
     * Asks the native engine to save the effect applied to the current recording under subFolder.
     * The name is the effect name plus the year, month (Time months are 0-based, so 1 is added),
     * day, hour, minute and second, ending in .wav.
     */
    public void saveRecording(int effectID, String effectName) {
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        String filename = subFolder + effectName+"_"+now.year+ "_"+ (now.month+1)+ "_"+ now.monthDay+ "_"+ now.hour+ "_"+ now.minute+ "_"+ now.second+".wav";
        saveSound(effectID, baseDir + filename);
        // Effect 123 also runs the frequency sweep on the save path, through SaveFreqRunnable and
        // delays.
        if(effectID == 123) {
            saveCounter = 9;
            handler.postDelayed(saveFreqRunnable, (long) delays[9 - saveCounter]);
        }
    }

    /**
     * Offers to rate the app before leaving. No (1) and Later (0) finish the activity, while Yes
     * (2) opens the link and keeps it open.
     */
    public void showRateDialog() {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle(R.string.app_quit_title)
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Any non-zero rate type stops this dialog from being offered again by
                    // onBackPressed.
                    saveRateType(1);
                    finish();
                }
            })
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveRateType(2);
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AppConstants.extraPath+AppConstants.packageName));
                    // A failure to open the link, such as no app handling it, is ignored.
                    try {
                        startActivity(intent);
                    } catch (Exception ignored) {}
                }
            })
            .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Storing 0 keeps the dialog eligible on later exits.
                    saveRateType(0);
                    finish();
                }
            });

        exitDialog.create().show();
    }

    public void saveRateType(int type) {
        prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("RATE_TYPE", type);
        ed.commit();
    }

    /**
     * Needs initPaths to have set baseDir.
     */
    public boolean createRecordFolder() {
        File dir = new File(baseDir + subFolder);
        // True when the folder already exists or was created. mkdirs also creates the parent
        // valdelia folder that holds recordPath.
        return dir.exists() || dir.mkdirs();
    }

    /**
     * Confirms leaving the voice list; Yes releases the native engine and returns to the record
     * controls, while No only closes the dialog.
     */
    public void showExitDialog() {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle(R.string.quit_title)
            .setPositiveButton(R.string.yes,
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    stopEngine();
                    showMainControls();
                }
            })

            .setNegativeButton(R.string.no, null);

        exitDialog.create().show();
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first run, effects 1, 3, 5, 7, 8, 10, 11, 13, 14, 16, 20 and 21 are set to 1, then
        // the INIT flag is stored so this block runs only once.
        if (!isInitialized()) {
            saveEffectSetting(1, 1);
            saveEffectSetting(3, 1);
            saveEffectSetting(5, 1);
            saveEffectSetting(7, 1);
            saveEffectSetting(8, 1);
            saveEffectSetting(10, 1);
            saveEffectSetting(11, 1);
            saveEffectSetting(13, 1);
            saveEffectSetting(14, 1);
            saveEffectSetting(16, 1);
            saveEffectSetting(20, 1);
            saveEffectSetting(21, 1);
            markInitialized();
        }

        // Throws and stops creation when the package check fails.
        verifyPackageChecksum();

        // baseDir and recordPath must exist before the folder is created and before listRecordings
        // runs in buildViews.
        initPaths();
        try { setMediaVolume(); } catch (Exception e) {}
        // Class-wide player checked in onBackPressed and released in onDestroy.
        mediaPlayer = new MediaPlayer();
        createRecordFolder();
        engine = new RecordSoundDialog(this);
        // Screen metrics must be filled before buildViews, which reads their density.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        voiceNames = getResources().getStringArray(R.array.voices);
        voiceIcons = getResources().obtainTypedArray(R.array.icons);
        typeface = Typeface.createFromAsset(getAssets(), "tuffybold.otf");
        // rootView must be inflated before buildViews adds the main panel to it and before loadAds
        // looks up ad views in it.
        rootView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.main_layout, null);
        buildViews();
        setContentView(rootView);
        FMODAudioDevice.a(this);
        // Created here but started only after the first recording stops, because its run()
        // processes recordPath.
        fmodThread = new Thread(this, "FMOD");
        setStateCreate();
        fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade);
        // Runs after setContentView because the banner is looked up on the activity.
        loadAds();
    }

    /**
     * Runs after a save completes: it closes the engine's dialog, releases the native save state
     * and opens the file list through the interstitial, with back from that list leading to the
     * voice list.
     */
    class SaveDoneRunnable implements Runnable {
        @Override
        public void run () {
            engine.dismissDialog();
            ready = false;
            finishSave();
            stopAfterPlay = false;
            mode = 2;
            showHouseAd();
        }
    }

    /**
     * Each run sends the current frequency to the engine, decrements the counter and schedules the
     * next step, stopping once the counter reaches 2. From 9 it sends 9, 8 and so on down to 3,
     * waiting delays[1] up to delays[7] between them, so the index always stays within 0..7.
     */
    class FreqRunnable implements Runnable {
        @Override
        public void run () {
            if(freqCounter > 2) {
                Log.i("freq", "" + freqCounter);
                updateFreq(freqCounter--);
                handler.postDelayed(freqRunnable, (long) delays[9 - freqCounter]);
                Log.i("delay", "" + delays[9 - freqCounter]);
            }
        }
    }

    /**
     * Same countdown as FreqRunnable, but it drives the native save path through updateFreqSave.
     */
    class SaveFreqRunnable implements Runnable {
        @Override
        public void run () {
            if(saveCounter > 2) {
                Log.i("freq2", "" + saveCounter);
                updateFreqSave(saveCounter--);
                handler.postDelayed(saveFreqRunnable, (long) delays[9 - saveCounter]);
                Log.i("delay", "" + delays[9 - saveCounter]);
            }
        }
    }

    /**
     * Fallback screen switch used when no interstitial was shown; mode 0 does nothing.
     */
    class StateRunnable implements Runnable {
        @Override
        public void run () {
            if(mode == 1) {
                showVoiceChooser();
                return;
            }
            if(mode == 2)
                showFileList();
        }
    }

    /**
     * Single instances, because handler.removeCallbacks only cancels the exact Runnable object
     * that was posted.
     */
    public final Runnable saveDoneRunnable = new SaveDoneRunnable();
    public final Runnable freqRunnable = new FreqRunnable();
    public final Runnable saveFreqRunnable = new SaveFreqRunnable();
    public final Runnable stateRunnable = new StateRunnable();

    @Override
    protected void onDestroy() {
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The native engine is told to shut down before the thread is joined, so its main can
        // return.
        setStateDestroy();
        // Blocks until the native main returns; on a thread that was never started, join returns
        // at once.
        try { fmodThread.join(); } catch(InterruptedException e){  };
        FMODAudioDevice.a();
        super.onDestroy();
    }

    /**
     * Reads the first-run flag; defaults to false when nothing is stored. Like the other
     * preference helpers, it reassigns the shared prefs field.
     */
    public Boolean isInitialized() {
        prefs = getSharedPreferences("EFFECTS", MODE_PRIVATE);
        return prefs.getBoolean("INIT", false);
    }

    public int getPlayCount() {
        prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
        return prefs.getInt("PLAY_COUNT", 0);
    }

    public int getRateType() {
        prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
        return prefs.getInt("RATE_TYPE", 0);
    }

    /**
     * Handles the answer to the mic permission request. Full grant sets permissionsGranted, but
     * recording starts only on the next press. A denial shows an alert, and a denied permission
     * whose rationale is no longer shown gets a Settings button instead. An empty result array
     * counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == permissionRequestCode) {
            boolean permissionGranted = true;
            boolean neverAskAgain = false;
            for(int i = 0; i < grantResults.length; i++ ) {
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = false;
                    // After "don't ask again", shouldShowRequestPermissionRationale returns false,
                    // so a new in-app request would not reach the user.
                    if(!shouldShowRequestPermissionRationale (permissions[i])) {
                        neverAskAgain = true;
                    }
                }
            }
            if(permissionGranted) {
                permissionsGranted = true;
            }
            else {
                String message = getString(R.string.record_alert);
                DialogInterface.OnClickListener positiveButtonListener = null;
                // Only this case gets an OK action; otherwise OK just closes the alert.
                if(neverAskAgain) {
                    message = getString(R.string.allow_setting);
                    positiveButtonListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            openAppSettings();
                        }
                    };

                }
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
                adBuilder.setMessage(message)
                        .setPositiveButton(getString(R.string.ok), positiveButtonListener)
                        .setNegativeButton(getString(R.string.cancel), null)
                        .create().show();
            }
        }

        else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Releases the native engine and records that in the shared released flag.
     */
    public void stopEngine() {
        release();
        released = true;
    }

    public void finishSave() {
        releaseSave();
    }

    public void markInitialized() {
        prefs = getSharedPreferences("EFFECTS", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("INIT", true);
        ed.commit();
    }

    /**
     * Starts or stops recording on press down; every other touch action is consumed and ignored.
     */
    class RecordToggleListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Up to API 22, permissions are granted at install time, so no runtime request is
                // needed.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                    permissionsGranted = true;
                else {
                    permissionList.add(Manifest.permission.RECORD_AUDIO);
                    permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // A false result means the system dialog is showing and this press does
                    // nothing more.
                    permissionsGranted = requestMissingPermissions(permissionList, permissionRequestCode);
                }
            }
            else
                return true;
            if(permissionsGranted) {
                // Each accepted press alternates between starting and stopping the recorder.
                recording = !recording;
                released = false;
                if (recording) {
                    recordText.setVisibility(View.GONE);
                    incrementPlayCount();
                    micButton.startAnimation(fadeAnimation);
                    timer.setBase(SystemClock.elapsedRealtime());
                    timer.start();
                    // A new recorder writes to recordPath on each start, overwriting the previous
                    // working recording.
                    audioRecorder = AudioRecorder.create(false);
                    audioRecorder.setPath(recordPath);
                    audioRecorder.prepare();
                    audioRecorder.start();
                }else {
                    recordText.setVisibility(View.VISIBLE);
                    // Elapsed milliseconds since the chronometer base set at start; for example, a
                    // 4 s take gives 4000.
                    recordTime = SystemClock.elapsedRealtime() - timer.getBase();
                    Log.i("record time", "" + recordTime);
                    micButton.clearAnimation();
                    timer.stop();
                    audioRecorder.stop();
                    audioRecorder.release();
                    // The thread can only start once; later recordings call main directly on the
                    // UI thread.
                    if(threadStarted)
                        main(recordPath);
                    else {
                        fmodThread.start();
                        threadStarted = true;
                    }
                    // After a recording the interstitial leads to the voice list.
                    mode = 1;
                    showHouseAd();
                    // Runs synchronously right after showHouseAd returns, and must finish before
                    // togglePlayback or saveRecording read delays.
                    computeDelays();
                }
                return true;
            }
            return false;
        }
    }


    /**
     * Raw Comparator that casts both arguments to File; anything else would throw
     * ClassCastException.
     */
    class FileDateComparator implements Comparator {
        public int compare(Object one, Object two) {
            return compareModified((File) one, (File) two);
        }

        /**
         * Ordoneaza fisierele descrescator dupa data ultimei modificari.
         * e.x. A 1:00 AM
         *      B 1:01 AM
         *      C 1:02 AM
         * output: C B A
         */
        public int compareModified(File one, File two) {
            return Long.compare(two.lastModified(), one.lastModified());
        }
    }

    /**
     * Splits the recording length into eight step delays, each (10*recordTime/n)/8 for n from 10
     * down to 3, so each step is longer than the one before. The division by n uses long integers
     * before the float division by 8.
     */
    public void computeDelays() {
        delays = new float[8];
        // Example with recordTime 4000: delays[0] is 40000/10/8 = 500, delays[1] is 4444/8 = 555.5
        // and delays[7] is 13333/8 = 1666.625.
        delays[0] =  10L * recordTime / (10) / 8.0f;
        delays[1] =  10L * recordTime / (9) / 8.0f;
        delays[2] =  10L * recordTime / (8) / 8.0f;
        delays[3] =  10L * recordTime / (7) / 8.0f;
        delays[4] =  10L * recordTime / (6) / 8.0f;
        delays[5] =  10L * recordTime / (5) / 8.0f;
        delays[6] =  10L * recordTime / (4) / 8.0f;
        delays[7] =  10L * recordTime / (3) / 8.0f;
        // rateSum is the total time of the eight steps.
        rateSum = delays[0] + delays[1] + delays [2] + delays[3] + delays [4] + delays [5] + delays [6] + delays [7];
        looping = false;
    }

    /**
     * Adds one to PLAY_COUNT in the SCORE preferences on every recording start; the
     * read-then-write is synchronous on the UI thread.
     */
    public void incrementPlayCount() {
        prefs = getSharedPreferences("SCORE", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putInt("PLAY_COUNT", getPlayCount()+ 1);
        ed.commit();
    }

    /**
     * Uses app-specific external storage when it is mounted and internal files otherwise; the
     * concatenation with "" turns the File into its path string.
     */
    public void initPaths() {
        baseDir = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? getExternalFilesDir(null) : getFilesDir())+ "";
        // Lives in /valdelia/, outside subFolder, so the working recording never appears in the
        // saved-file list.
        recordPath = baseDir + "/valdelia/record.wav";
    }

    /**
     * Sets up the ad manager and a banner that stays hidden until it loads and hides again when
     * loading fails, then starts the native ad loader.
     */
    public void loadAds() {
        AdManager.getInstance().initialize(this, adUnitId, testDeviceId);
        nativeAdContainer = rootView.findViewById(R.id.nativeAdView);

        bannerAd = AdManager.getInstance().findBannerAd(this, R.id.adView);
        bannerAd.setVisibility(View.GONE);
        nativeAdContainer.setVisibility(View.GONE);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int error) {
                bannerAd.setVisibility(View.GONE);

            }
        });
        // The native ad container is hidden until the helper's callback fills it.
        initAdHelper();
    }

    /**
     * Shows each loaded native ad in nativeAdContainer using the layout id the loader reports.
     */
    public void initAdHelper() {
        adHelper = new NativeAdLoader(3, null);
        adHelper.setCallback(new AdLoadedCallback() {
            @Override
            public void onNativeAdLoaded(int layoutId) {
                adHelper.showAd(nativeAdContainer, layoutId);
            }
        });
        adHelper.loadAds();
    }

    /**
     * Shows the banner only while the mic is visible, which is only on the record-controls screen.
     * Needs loadAds to have set bannerAd.
     */
    public void updateBannerVisibility() {
        if (micButton != null && micButton.getVisibility() != View.GONE) {
            bannerAd.setVisibility(View.VISIBLE);
        } else {
            bannerAd.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to the saved-file list, hiding every record control and rebuilding the adapter from
     * disk.
     */
    public void showFileList() {
        // Resetting the base sets the stopped chronometer's display back to zero.
        timer.setBase(SystemClock.elapsedRealtime());

        settingsButton.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        micButton.setVisibility(View.GONE);
        timer.setVisibility(View.GONE);
        recordText.setVisibility(View.GONE);
        if(panel != null)
            panel.setVisibility(View.GONE);

        fileAdapter = new RecordingListAdapter(this, listRecordings());
        recordingList.setAdapter(fileAdapter);

        recordingList.setVisibility(View.VISIBLE);
        listTitle.setVisibility(View.VISIBLE);
        voiceList.setVisibility(View.GONE);
        updateBannerVisibility();
    }


    @Override
    protected void onActivityResult
            (int requestCode, int resultCode, Intent data) {
        Log.d("", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setStateStart();
    }

    @Override
    protected void onStop() {
        setStateStop();
        super.onStop();
    }

    /**
     * Switches to the effect list and hides the record controls and the file list; a fresh adapter
     * is built on each visit.
     */
    public void showVoiceChooser() {
        settingsButton.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        micButton.setVisibility(View.GONE);
        timer.setVisibility(View.GONE);
        recordText.setVisibility(View.GONE);
        if(panel != null)
            panel.setVisibility(View.GONE);

        listTitle.setVisibility(View.GONE);
        recordingList.setVisibility(View.GONE);
        voiceAdapter = new SoundListAdapter(this, voiceNames, voiceIcons);
        voiceList.setAdapter(voiceAdapter);
        voiceList.setVisibility(View.VISIBLE);
        updateBannerVisibility();
    }

    /**
     * Returns to the record screen, showing every control with the timer display reset and hiding
     * both lists.
     */
    public void showMainControls() {
        timer.setBase(SystemClock.elapsedRealtime());

        settingsButton.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        micButton.setVisibility(View.VISIBLE);
        timer.setVisibility(View.VISIBLE);
        recordText.setVisibility(View.VISIBLE);
        if(panel != null)
            panel.setVisibility(View.VISIBLE);

        listTitle.setVisibility(View.GONE);
        recordingList.setVisibility(View.GONE);
        voiceList.setVisibility(View.GONE);
        updateBannerVisibility();
    }

    /**
     * Body of fmodThread; it runs the native main on the working recording until the engine
     * returns.
     */
    @Override
    public void run() {
        main(recordPath);
    }
}
