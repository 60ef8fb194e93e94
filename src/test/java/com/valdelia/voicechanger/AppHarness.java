/*
 * Gives tests their setup. startBackupServer serves files from stubs/backup on a fixed loopback
 * port, returning early once running. launch builds MainActivity without its onCreate, performs
 * the setup steps by hand and brings it to resumed and visible. idle, await and tap drive the main
 * looper and touch input. record feeds PCM bytes to the shadow microphone, taps the mic button to
 * start and stop, and joins the engine thread stored during launch.
 */
package com.valdelia.voicechanger;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.almefen.changer.offline.R;
import com.almefen.changer.offline.RecordSoundDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.tallatix.houseadslib.repository.local.database.AppDatabase;
import com.tallatix.houseadslib.repository.local.database.entity.AdEntity;

import org.fmod.FMODAudioDevice;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Starts the app as a user finds it behind the package check, and the backup server stand-in
 * (stubs/backup over HTTP on loopback; /401/ and /500/ answer those codes).
 */
public final class AppHarness {
    public static final String SERVER = "http://localhost:18765/";
    private static HttpServer server;

    public static synchronized void startBackupServer() throws IOException {
        if (server != null)
            return;
        server = HttpServer.create(new InetSocketAddress("localhost", 18765), 0);
        server.createContext("/", exchange -> {
            // Only the last path segment names the file, so /500/ads.json and /ads.json both point
            // at ads.json; the prefix alone picks 401 or 500, otherwise the answer is 200 if the
            // file exists, or 404.
            File file = new File("stubs/backup", new File(exchange.getRequestURI().getPath()).getName());
            int code = exchange.getRequestURI().getPath().startsWith("/401/") ? 401
                    : exchange.getRequestURI().getPath().startsWith("/500/") ? 500 : file.isFile() ? 200 : 404;
            byte[] body = code == 200 ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A length of -1 tells HttpServer there is no body, which is used for every non-200
            // answer and for an empty file.
            exchange.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** The three ads of stubs/backup/ads.json. */
    public static ArrayList<AdEntity> storedAds() throws IOException {
        try (FileReader reader = new FileReader("stubs/backup/ads.json")) {
            // TypeToken carries the generic list type, which a plain class literal would lose.
            return new Gson().fromJson(reader, new TypeToken<ArrayList<AdEntity>>() {}.getType());
        }
    }

    /**
     * Builds MainActivity and runs the lines of its onCreate after the package check, in order,
     * then starts and resumes it. Fetches of house ads get a 500 unless a test sets the ads itself.
     */
    public static ActivityController<MainActivity> launch() throws Exception {
        startBackupServer();
        // Points fetches at the /500/ prefix so that they fail during launch.
        System.setProperty("houseads.backup.url", SERVER + "500/");
        AppDatabase.destroyInstance();
        // Static flags outlive one activity, so each launch resets them.
        MainActivity.ready = false;
        MainActivity.playing = false;
        // get returns the activity without calling onCreate; the steps below do its setup.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity a = controller.get();
        a.initPaths();
        // Any exception here is dropped so that setup carries on.
        try { a.setMediaVolume(); } catch (Exception e) {}
        MainActivity.mediaPlayer = new MediaPlayer();
        a.createRecordFolder();
        a.engine = new RecordSoundDialog(a);
        a.displayMetrics = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(a.displayMetrics);
        a.voiceNames = a.getResources().getStringArray(R.array.voices);
        a.voiceIcons = a.getResources().obtainTypedArray(R.array.icons);
        MainActivity.typeface = Typeface.createFromAsset(a.getAssets(), "tuffybold.otf");
        a.rootView = (ViewGroup) a.getLayoutInflater().inflate(R.layout.main_layout, null);
        a.buildViews();
        a.setContentView(a.rootView);
        FMODAudioDevice.a(a);
        // A new, unstarted thread running the activity goes into the private static field; record
        // later joins it.
        fmodThread().set(null, new Thread(a, "FMOD"));
        Method setStateCreate = MainActivity.class.getDeclaredMethod("setStateCreate");
        setStateCreate.setAccessible(true);
        setStateCreate.invoke(a);
        a.fadeAnimation = AnimationUtils.loadAnimation(a, R.anim.fade);
        a.loadAds();
        controller.start().resume().visible();
        idle(Duration.ZERO);
        return controller;
    }

    private static Field fmodThread() throws NoSuchFieldException {
        Field field = MainActivity.class.getDeclaredField("fmodThread");
        field.setAccessible(true);
        return field;
    }

    public static void idle(Duration duration) {
        // Advances the looper clock by the duration, then runs every task now due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-thread work until the condition holds, for up to 10 seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms, about 10 seconds; each round runs main-looper tasks first
        // so that posted callbacks can make the condition true.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            idle(Duration.ZERO);
            Thread.sleep(50);
        }
        if (!condition.call())
            throw new AssertionError("timed out");
    }

    public static void tap(View view) {
        // A down event then an up event at (0,0), so listeners that act only on the up event still
        // fire.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Records the given PCM bytes through the microphone for about 1.5 s, with the permissions
     * granted, and waits until the engine has read the recording.
     */
    public static void record(MainActivity a, byte[] samples) throws Exception {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] offset = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int start, int size, boolean blocking) {
                // Hands out at most what is left: 10000 bytes read 4096 at a time give 4096, 4096
                // and 1808, then 0.
                int n = Math.min(size, samples.length - offset[0]);
                if (n <= 0) {
                    // Once drained, it sleeps 5 ms and returns 0, so a reader looping on it pauses
                    // between calls and gets no data.
                    try { Thread.sleep(5); } catch (InterruptedException e) {}
                    return 0;
                }
                System.arraycopy(samples, offset[0], data, start, n);
                offset[0] += n;
                return n;
            }
        });
        tap(a.micButton);
        // Stops only after every sample was read, so none is lost.
        await(() -> offset[0] == samples.length);
        idle(Duration.ofMillis(1500));
        tap(a.micButton);
        ((Thread) fmodThread().get(null)).join();
    }
}
