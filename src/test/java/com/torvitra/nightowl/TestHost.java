package com.torvitra.nightowl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTargetView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import webservices.WebServices;

/**
 * Does the host's part for the tests: seeds the Firebase stand-ins, starts the web-services
 * stand-in once and points the native key settings and the HTTP and HTTPS proxies at it, and runs the main
 * looper until background work has come back.
 */
public final class TestHost {
    public static final String[] OMDB_KEYS = {"key-one", "key-two", "key-three", "key-four", "key-five"};
    private static WebServices web;
    private static Path webData;

    private TestHost() {
    }

    /** What Android does when the app's process starts: the manifest's FirebaseInitProvider runs. */
    public static void startProcess() {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.torvitra.nightowl.firebaseinitprovider");
        }
    }

    /** Uses a fresh copy of the given Firebase data (a file under stubs/data or src/test/resources). */
    public static Path firebaseData(String file) {
        try {
            Path copy = Files.createTempFile("firebase", ".json");
            Files.copy(Paths.get(file), copy, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            System.setProperty("firebase.data", copy.toString());
            return copy;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the web services on stubs/data/web.json, or on the given JSON, and points the app at them. */
    public static WebServices web(String json) {
        try {
            if (web == null) {
                webData = Files.createTempFile("web", ".json");
                web = new WebServices(webData, Paths.get("target/webservices.p12"), "webservices".toCharArray());
            }
            Files.write(webData, json != null ? json.getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(Paths.get("stubs/data/web.json")));
        } catch (IOException | GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        web.served.clear();
        setting("fiWiO", web.url("/version"));
        setting("vnEuU", web.url("/update.apk"));
        setting("vnEuI", web.url("/update.apk"));
        setting("WjUd", web.url("/pick"));
        String[] movieKeys = {"DVdigE", "thFzn", "ssGDJ", "qZPxo", "niMPW"};
        String[] seriesKeys = {"DmEZv", "HeFtf", "Vztqv", "NRPVR", "ebywm"};
        for (int i = 0; i < 5; i++) {
            setting(movieKeys[i], OMDB_KEYS[i]);
            setting(seriesKeys[i], OMDB_KEYS[i]);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.server.getAddress().getPort()));
        // The app's fixed https hosts reach the stand-in through its tunnel, and its key is trusted.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(web.tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", "target/webservices.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "webservices");
        return web;
    }

    /** stubs/data/web.json, to change before handing it to web(). */
    public static JSONObject webData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/web.json")), StandardCharsets.UTF_8));
    }

    /** Starts MoviesActivity as the launcher does, on the test data, and waits for the version check. */
    public static ActivityController<MoviesActivity> launch() {
        startProcess();
        ActivityController<MoviesActivity> controller = Robolectric.buildActivity(MoviesActivity.class).setup();
        waitFor(() -> !controller.get().progressDialog.isShowing() || controller.get().isFinishing());
        return controller;
    }

    /** The tour's highlights on screen (TapTargetView adds them to the window's decor view). */
    public static List<TapTargetView> tourTargets(Activity activity) {
        List<TapTargetView> targets = new ArrayList<>();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) targets.add((TapTargetView) decor.getChildAt(i));
        }
        return targets;
    }

    /** Taps each highlight of the tour in turn, as the user does, until it ends. */
    public static void finishTour(Activity activity) throws Exception {
        Field listener = TapTargetView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        List<TapTargetView> tapped = new ArrayList<>();
        for (List<TapTargetView> shown = tourTargets(activity); shown.stream().anyMatch(t -> !tapped.contains(t)); shown = tourTargets(activity)) {
            TapTargetView target = shown.stream().filter(t -> !tapped.contains(t)).findFirst().get();
            tapped.add(target);
            ((TapTargetView.Listener) listener.get(target)).onTargetClick(target);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A drag to the end of a list, as RecyclerView reports it to its scroll listeners. */
    @SuppressWarnings("unchecked")
    public static void dragToEnd(RecyclerView list) throws Exception {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        for (RecyclerView.OnScrollListener listener : new ArrayList<>((List<RecyclerView.OnScrollListener>) listeners.get(list))) {
            listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
            listener.onScrolled(list, 0, 10);
        }
    }

    /** The native key methods hand out Base64 text: the setting carries the value encoded. */
    public static void setting(String nativeMethod, String value) {
        System.setProperty("rxHAJ." + nativeMethod, Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
    }

    /** Runs the main looper, and its clock, until the condition holds (background tasks post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
