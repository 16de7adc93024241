/*
 * Tests build MovieInfo and SeriesInfo from intent extras and read their public views directly.
 * movie() starts from a full set of extras and overrides only the given pairs. OMDb replies arrive
 * off the main thread, so rating checks poll with TestHost.waitFor. The badge and the trailer are
 * driven by idling the main looper by set amounts or by sending player events.
 */
package com.torvitra.nightowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import webservices.WebServices;

/** Jobs 13 and 14, with OMDb answered by the web-services stand-in from stubs/data/web.json. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

    @Before
    public void services() {
        // Both services are started before each test, so every screen the test builds reaches
        // them.
        TestHost.startProcess();
        TestHost.web(null);
    }

    /** The extras MoviesFragment passes for a movie with every field; each call replaces some. */
    private static MovieInfo movie(String... pairs) {
        // "year" is an Integer extra, as the list screens send it. Any override value is a string,
        // and "na" marks a value that is absent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieInfo.class)
                .putExtra("choice", "Alice").putExtra("year", Integer.valueOf(2021)).putExtra("title", "Midnight Harbor")
                .putExtra("url", "https://drive.google.com/file/d/m1/view").putExtra("onedurl", "https://x-my.sharepoint.com/m1?e=1")
                .putExtra("url480", "https://drive.google.com/file/d/m1-480/view").putExtra("onedurl480", "https://x-my.sharepoint.com/m1-480?e=1")
                .putExtra("youtube", "yt1").putExtra("size", "2.1 GB").putExtra("size480", "410 MB")
                .putExtra("audio", "Hin.Eng").putExtra("audio480", "Eng").putExtra("quality", "BluRay").putExtra("quality480", "WEB-DL")
                .putExtra("image", "http://images.example/movies/1.jpg").putExtra("imdb", "tt9000001");
        // Pairs are read two at a time, so the argument count must be even. putExtra replaces an
        // existing key, so an override wins over the default.
        for (int i = 0; i < pairs.length; i += 2) intent.putExtra(pairs[i], pairs[i + 1]);
        return Robolectric.buildActivity(MovieInfo.class, intent).setup().get();
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void movieDetailsShowTheExtrasOmdbAndTheRotatingBadge() {
        MovieInfo info = movie();
        assertEquals("Midnight Harbor", text(info.titleText));
        assertEquals("2021", text(info.yearText));
        // The stored audio "Hin.Eng" is shown spelled out.
        assertEquals("Hindi - English", text(info.audioText));
        assertEquals("2.1 GB", text(info.sizeText));
        // Setting up the trailer's player moves the test clock on, so the badge may have turned already.
        boolean first = text(info.editorBadge).equals("Editor's Choice");
        // The badge turns every 2500 ms between the two texts, starting from whichever one was
        // showing.
        shadowOf(info.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(first ? "by Alice" : "Editor's Choice", text(info.editorBadge));
        shadowOf(info.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(first ? "Editor's Choice" : "by Alice", text(info.editorBadge));
        TestHost.waitFor(() -> text(info.ratingText).equals("7.1"));
        assertEquals("Drama, Thriller", text(info.genreText));
        assertEquals("1 nomination", text(info.awardText));

        // With no choice, the badge area is GONE. The rating still arrives even with imdb set to
        // "na", so the lookup does not need an imdb id.
        MovieInfo plain = movie("choice", "na", "imdb", "na", "title", "Northbound");
        assertEquals(View.GONE, plain.editorLayout.getVisibility());
        TestHost.waitFor(() -> text(plain.ratingText).equals("6.1"));
        assertEquals("Adventure", text(plain.genreText));
    }

    /** Serves OMDb with only the given keys known. */
    private static WebServices omdbKnowing(String... keys) throws Exception {
        // Starts from the usual web data and replaces only the list of accepted OMDb keys.
        JSONObject data = TestHost.webData();
        data.getJSONObject("omdb").put("apikeys", new JSONArray(keys));
        return TestHost.web(data.toString());
    }

    @Test
    public void refusedOmdbKeysPassToTheNextUntilAllFiveFail() throws Exception {
        // Only the third key is accepted, so each screen has its first two keys refused before it
        // gets a rating.
        omdbKnowing(TestHost.OMDB_KEYS[2]);
        MovieInfo movie = movie();
        TestHost.waitFor(() -> text(movie.ratingText).equals("7.1"));
        SeriesInfo series = Robolectric.buildActivity(SeriesInfo.class, series()).setup().get();
        TestHost.waitFor(() -> text(series.ratingView).equals("8.0"));

        WebServices web = omdbKnowing();
        MovieInfo refused = movie();
        // With no key accepted, a screen stops after five OMDb requests. The wait also needs the
        // task pool to be idle, so the last result has been posted before the main looper runs it.
        TestHost.waitFor(() -> web.served.stream().filter(uri -> uri.contains("omdbapi.com")).count() == 5
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(refused.getMainLooper()).idle();
        assertEquals("-", text(refused.ratingText));
        SeriesInfo refusedSeries = Robolectric.buildActivity(SeriesInfo.class, series()).setup().get();
        // The request count is cumulative for this server, so the series screen's five requests
        // bring it to 10.
        TestHost.waitFor(() -> web.served.stream().filter(uri -> uri.contains("omdbapi.com")).count() == 10
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(refusedSeries.getMainLooper()).idle();
        assertEquals("-", text(refusedSeries.ratingView));
    }

    @Test
    public void resolutionAndServerSwitchesChooseTheLink() {
        // Every 480p field is "na". Choosing 480p shows the notice, Okay dismisses it, and the
        // switch returns to the first tab, keeping the full drive link.
        MovieInfo no480 = movie("url480", "na", "size480", "na", "quality480", "na", "audio480", "na");
        no480.resolutionSwitch.setSelectedTab(1);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(MoviesActivityTest.find(alert.getWindow().getDecorView(), "480p is not available for this Movie. You can request for 480p using the Report(⚠) button.") != null);
        MoviesActivityTest.find(alert.getWindow().getDecorView(), "Okay").performClick();
        assertFalse(alert.isShowing());
        assertEquals(0, no480.resolutionSwitch.getSelectedTab());
        assertEquals("https://drive.google.com/file/d/m1/view", no480.currentLink);

        MovieInfo info = movie();
        info.resolutionSwitch.setSelectedTab(1);
        // The 480p tab swaps size, quality and audio for their 480p values along with the link.
        assertEquals("410 MB", text(info.sizeText));
        assertEquals("WEB-DL", text(info.qualityText));
        assertEquals("Eng", text(info.audioText));
        assertEquals("https://drive.google.com/file/d/m1-480/view", info.currentLink);
        // The link follows both switches: server tab 1 with 480p gives the 480p OneDrive link, and
        // going back to the first resolution keeps OneDrive.
        info.serverSwitch.setSelectedTab(1);
        assertEquals("https://x-my.sharepoint.com/m1-480?e=1", info.currentLink);
        info.resolutionSwitch.setSelectedTab(0);
        assertEquals("https://x-my.sharepoint.com/m1?e=1", info.currentLink);

        // Without a OneDrive link there is nothing to switch to, so the server switch is hidden.
        assertEquals(View.GONE, movie("onedurl", "na").serverSwitch.getVisibility());

        MovieInfo driveOnly480 = movie("onedurl480", "na");
        driveOnly480.resolutionSwitch.setSelectedTab(1);
        // With no 480p OneDrive link, choosing that server while on 480p keeps the drive link,
        // even after switching resolution away and back.
        driveOnly480.serverSwitch.setSelectedTab(1);
        assertEquals("https://drive.google.com/file/d/m1-480/view", driveOnly480.currentLink);
        driveOnly480.resolutionSwitch.setSelectedTab(0);
        driveOnly480.resolutionSwitch.setSelectedTab(1);
        assertEquals("https://drive.google.com/file/d/m1-480/view", driveOnly480.currentLink);
    }

    @Test
    public void theBadgeStopsWithItsScreen() {
        // Takes the intent from a throwaway MovieInfo, so this screen gets the full default
        // extras.
        ActivityController<MovieInfo> movieScreen = Robolectric.buildActivity(MovieInfo.class, movie().getIntent()).setup();
        ActivityController<SeriesInfo> seriesScreen = Robolectric.buildActivity(SeriesInfo.class, series().putExtra("choice", "Ravi")).setup();
        movieScreen.pause().stop().destroy();
        seriesScreen.pause().stop().destroy();
        Set<String> shown = new HashSet<>();
        // Four half-second steps pass the 2500 ms turn. Seeing one combination throughout shows
        // that both timers stopped when their screens were destroyed.
        for (int tick = 0; tick < 4; tick++) {
            shadowOf(movieScreen.get().getMainLooper()).idleFor(Duration.ofMillis(500));
            shown.add(text(movieScreen.get().editorBadge) + " / " + text(seriesScreen.get().editorBadge));
        }
        assertEquals(1, shown.size());
    }

    @Test
    public void theSettingsServerIsTheDefault() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(MoviesActivityTest.find(settings.getWindow().getDecorView(), "Default server for streams and downloads").isShown());
        // Choosing 1Drive stores "1d" at once, and a new MovieInfo then opens on server tab 1 with
        // the OneDrive link.
        MoviesActivityTest.find(settings.getWindow().getDecorView(), "1Drive").performClick();
        assertEquals("1d", settings.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("defaultServer", null));
        MovieInfo info = movie();
        assertEquals(1, info.serverSwitch.getSelectedTab());
        assertEquals("https://x-my.sharepoint.com/m1?e=1", info.currentLink);
        // When the OneDrive link is "na", the default server falls back to the drive link.
        assertEquals("https://drive.google.com/file/d/m1/view", movie("onedurl", "na").currentLink);
    }

    @Test
    public void streamAndDownloadTakeTheirBranches() {
        // A link on this host goes to oneCWv, with the method extra telling stream and download
        // apart.
        MovieInfo oneClick = movie("url", "https://oneclickdownload.xyz/f/1");
        oneClick.streamButton.performClick();
        Intent stream = shadowOf(oneClick).getNextStartedActivity();
        assertEquals(oneCWv.class.getName(), stream.getComponent().getClassName());
        assertEquals("stream", stream.getStringExtra("method"));
        oneClick.downloadButton.performClick();
        assertEquals("download", shadowOf(oneClick).getNextStartedActivity().getStringExtra("method"));

        MovieInfo sharePoint = movie("url", "https://x-my.sharepoint.com/m1?e=1");
        sharePoint.streamButton.performClick();
        Intent chooser = shadowOf(sharePoint).getNextStartedActivity();
        Intent play = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // For this host, "&download=1" is added to the link, and streaming goes through a chooser
        // with a video type.
        assertEquals("https://x-my.sharepoint.com/m1?e=1&download=1", play.getDataString());
        assertEquals("video/*", play.getType());
        sharePoint.downloadButton.performClick();
        assertEquals("https://x-my.sharepoint.com/m1?e=1&download=1", shadowOf(sharePoint).getNextStartedActivity().getDataString());

        MovieInfo drive = movie();
        drive.downloadButton.performClick();
        // A drive link is opened as is for download.
        assertEquals("https://drive.google.com/file/d/m1/view", shadowOf(drive).getNextStartedActivity().getDataString());
        // Stream with an empty link field only toggles the field: the first press shows it, the
        // second hides it, and the third shows it again for the link typed next.
        drive.streamButton.performClick();
        assertEquals(View.VISIBLE, drive.linkField.getVisibility());
        drive.streamButton.performClick();
        assertEquals(View.GONE, drive.linkField.getVisibility());
        drive.streamButton.performClick();
        drive.linkField.setText("https://drive.google.com/file/d/ABC123/view?usp=sharing");
        // The file id is taken from the "/file/d/ID/" form here, and from the "id=" query in the
        // next case. Each becomes a drive v3 media URL.
        drive.streamButton.performClick();
        Intent direct = shadowOf(drive).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.googleapis.com/drive/v3/files/ABC123?key=&alt=media", direct.getDataString());
        drive.linkField.setText("https://drive.google.com/uc?id=XYZ&export=download");
        drive.streamButton.performClick();
        direct = shadowOf(drive).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.googleapis.com/drive/v3/files/XYZ?key=&alt=media", direct.getDataString());
        drive.linkField.setText("https://example.com/video.mp4");
        drive.streamButton.performClick();
        // A link that is not a drive link starts nothing and only shows a toast.
        assertNull(shadowOf(drive).getNextStartedActivity());
        assertEquals("Only GDrive links are supported!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searches depth first and returns the first WebView found, which here is the one inside the
     * trailer player.
     */
    private static WebView playerWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = playerWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theTrailerHidesThePosterWhilePlaying() {
        MovieInfo info = movie();
        // The bridge registered on the player's WebView lets the test send player events without
        // loading a real player.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(playerWebView(info.youTubePlayerView)).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        shadowOf(info.getMainLooper()).idle();
        bridge.sendStateChange("PLAYING");
        shadowOf(info.getMainLooper()).idle();
        // While playing, the poster, report button and rating become INVISIBLE, so they keep their
        // space in the layout.
        assertEquals(View.INVISIBLE, info.posterCard.getVisibility());
        assertEquals(View.INVISIBLE, info.reportButton.getVisibility());
        assertEquals(View.INVISIBLE, info.ratingText.getVisibility());
        bridge.sendStateChange("PAUSED");
        shadowOf(info.getMainLooper()).idle();
        // Pausing brings the poster back.
        assertEquals(View.VISIBLE, info.posterCard.getVisibility());
        bridge.sendStateChange("PLAYING");
        // Ending the trailer restores the views just as pausing does.
        bridge.sendStateChange("ENDED");
        shadowOf(info.getMainLooper()).idle();
        assertEquals(View.VISIBLE, info.reportButton.getVisibility());
    }

    @Test
    public void reportWatchlistDonateAndTheOneTimeTour() throws Exception {
        MovieInfo info = movie();
        // A first visit has exactly one tour target.
        assertEquals(1, TestHost.tourTargets(info).size());
        info.reportButton.performClick();
        Intent report = shadowOf(info).getNextStartedActivity();
        assertEquals(ReportActivty.class.getName(), report.getComponent().getClassName());
        assertEquals("Midnight Harbor", report.getStringExtra("title"));
        info.addToListButton.performClick();
        shadowOf(info.getMainLooper()).idle();
        // The first add confirms in a view on the screen, and the second add only shows a toast
        // because the title is already stored.
        assertTrue(MoviesActivityTest.find(info.getWindow().getDecorView(), "Added 'Midnight Harbor' to your watchlist!") != null);
        info.addToListButton.performClick();
        assertEquals("Already in your watchlist!", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.dInstructs).performClick();
        assertEquals(Donate.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        TestHost.finishTour(info);
        // Once the tour is finished, a new screen offers no tour at all.
        assertTrue(TestHost.tourTargets(movie()).isEmpty());
    }

    private static Intent series() {
        // These are the extras a series screen needs. Choice is "na" unless a test overrides it.
        return new Intent(RuntimeEnvironment.getApplication(), SeriesInfo.class).putExtra("choice", "na")
                .putExtra("title", "Harbor Lights").putExtra("url", "http://old-site.example/series/1")
                .putExtra("poster", "http://images.example/series/1.jpg").putExtra("imdb", "tt9100001");
    }

    @Test
    public void seriesDetails() {
        Intent intent = series();
        SeriesInfo info = Robolectric.buildActivity(SeriesInfo.class, intent).setup().get();
        // On the series screen, no choice leaves the badge area INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, info.editorLayout.getVisibility());
        assertEquals("Harbor Lights", text(info.titleView));
        TestHost.waitFor(() -> text(info.ratingView).equals("8.0"));
        assertEquals("The story of Harbor Lights.", text(info.plotView));
        assertEquals("2019–", text(info.yearView));
        assertEquals("Crime, Drama", text(info.genreView));

        info.downloadButton.performClick();
        Intent page = shadowOf(info).getNextStartedActivity();
        // The details screen swaps the old-site host for the new-site one before opening the page.
        assertEquals(SeriesWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("http://new-site.example/series/1", page.getStringExtra("url"));
        info.streamButton.performClick();
        shadowOf(info.getMainLooper()).idle();
        // Streaming series only shows a notice and starts no activity.
        assertTrue(MoviesActivityTest.find(info.getWindow().getDecorView(), "Stream is in development") != null);
        info.reportButton.performClick();
        assertEquals("Harbor Lights", shadowOf(info).getNextStartedActivity().getStringExtra("title"));
        info.addToListButton.performClick();
        info.addToListButton.performClick();
        assertEquals("Already in your watchlist!", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.dInstructs).performClick();
        assertEquals(Donate.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        // The same intent is reused with a choice and no imdb id. The badge starts at "Editor's
        // Choice" and turns after 2500 ms, and the rating still arrives without an imdb id.
        intent.putExtra("choice", "Ravi").putExtra("imdb", "na");
        SeriesInfo chosen = Robolectric.buildActivity(SeriesInfo.class, intent).setup().get();
        assertEquals("Editor's Choice", text(chosen.editorBadge));
        shadowOf(chosen.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("by Ravi", text(chosen.editorBadge));
        TestHost.waitFor(() -> text(chosen.ratingView).equals("8.0"));
    }
}
