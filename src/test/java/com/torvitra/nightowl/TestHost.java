package com.torvitra.nightowl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import webservices.WebServices;

/**
 * Does the host's part for the tests: seeds the Firebase stand-ins, starts the web-services
 * stand-in once and points the native key settings and OMDb's proxy at it, and runs the main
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
                web = new WebServices(webData);
            }
            Files.write(webData, json != null ? json.getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(Paths.get("stubs/data/web.json")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        setting("ldavV", "");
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
        return web;
    }

    /** The native key methods hand out Base64 text: the setting carries the value encoded. */
    public static void setting(String nativeMethod, String value) {
        System.setProperty("rxHAJ." + nativeMethod, Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
