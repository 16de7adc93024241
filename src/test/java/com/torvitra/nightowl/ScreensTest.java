/*
 * Exercises the smaller screens under Robolectric: the watchlist with its search, row clicks and
 * removal; the report and accounts forms writing to the data file; the FAQ, price and series web
 * pages with their progress bars and link routing; the one-click page's link extraction; today's
 * pick; and the donate and obsolete-version texts. Each test starts a fresh process against the
 * test data file and passes null to TestHost.web, and tests that need a web response set their
 * own. Views are located by text through MoviesActivityTest.find, stored records are read back
 * with stored, and started screens are read from the shadow's next started intent.
 */
package com.torvitra.nightowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import app.browse.MyListDbHelper;
import app.browse.WatchlistAdapter;
import app.browse.WatchlistItem;

/** Jobs 15-22 and 24-25: watchlist, forms, web pages, one-click links, today's pick, small screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Path of the data file the forms write to.
     */
    private Path data;

    @Before
    public void host() {
        TestHost.startProcess();
        data = TestHost.firebaseData("src/test/resources/data.json");
        TestHost.web(null);
    }

    private JSONObject stored(String path) throws Exception {
        // Returns the top-level object under path, or null while nothing has been written there.
        return new JSONObject(new String(Files.readAllBytes(data))).optJSONObject(path);
    }

    private static View find(android.app.Activity activity, String text) {
        return MoviesActivityTest.find(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void watchlistShowsFiltersRemovesAndSearches() {
        // Seeds the database directly: two of the three titles contain heat, and two of them are
        // series.
        MyListDbHelper db = new MyListDbHelper(RuntimeEnvironment.getApplication());
        db.addIfAbsent(new WatchlistItem("Heat", "http://img/heat.jpg", "movie"));
        db.addIfAbsent(new WatchlistItem("Dark", "http://img/dark.jpg", "series"));
        db.addIfAbsent(new WatchlistItem("Heated Rivalry", "http://img/hr.jpg", "series"));
        MyList list = Robolectric.buildActivity(MyList.class).setup().get();
        // A bound view holder at position 2 means all three rows are laid out, so later clicks
        // find their holders.
        TestHost.waitFor(() -> list.adapter != null && list.recyclerView.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, list.adapter.getItemCount());
        assertEquals(View.GONE, list.emptyListText.getVisibility());

        // HEAT matches both Heat and Heated Rivalry, so the filter ignores case.
        list.searchField.setText("HEAT");
        assertEquals(2, list.adapter.getItemCount());
        // No match shows the empty animation together with the search error text.
        list.searchField.setText("nothing");
        assertEquals(View.VISIBLE, list.emptyAnim.getVisibility());
        assertEquals(View.VISIBLE, list.searchErrorText.getVisibility());
        // Clearing the query hides the error and restores all rows; the wait lets the third row
        // bind again before clicking.
        list.searchField.setText("");
        assertEquals(View.GONE, list.searchErrorText.getVisibility());
        TestHost.waitFor(() -> list.recyclerView.findViewHolderForAdapterPosition(2) != null);

        ((WatchlistAdapter.WatchlistViewHolder) list.recyclerView.findViewHolderForAdapterPosition(1)).itemView.performClick();
        // Rows keep insertion order, so row 1 is Dark and its series type opens SeriesSearch with
        // the title, while row 0, the movie Heat, opens MoviesSearch.
        Intent search = shadowOf(list).getNextStartedActivity();
        assertEquals(SeriesSearch.class.getName(), search.getComponent().getClassName());
        assertEquals("Dark", search.getStringExtra("title"));
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(MoviesSearch.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        ((WatchlistAdapter.WatchlistViewHolder) list.recyclerView.findViewHolderForAdapterPosition(0)).removeButton.performClick();
        // Idling the main looper lets the removal complete; afterwards adapter and database both
        // hold two items with Dark first, and a message names the removed title.
        shadowOf(list.getMainLooper()).idle();
        assertEquals(2, list.adapter.getItemCount());
        assertEquals(2, db.getAll().size());
        assertEquals("Dark", db.getAll().get(0).getTitle());
        assertTrue(find(list, "Removed 'Heat' from your watchlist!") != null);
        // Waits until the recycler shows exactly two row views.
        TestHost.waitFor(() -> list.recyclerView.getChildCount() == 2);
    }

    @Test
    public void anEmptyWatchlistShowsTheEmptyStateUntilATitleIsSaved() {
        // Kept as a controller so the test can pause and resume the same screen.
        ActivityController<MyList> screen = Robolectric.buildActivity(MyList.class).setup();
        MyList list = screen.get();
        TestHost.waitFor(() -> list.adapter != null);
        assertEquals(View.VISIBLE, list.emptyAnim.getVisibility());
        assertEquals(View.VISIBLE, list.emptyListText.getVisibility());
        screen.pause();
        // Added while paused, from outside the screen; resuming must reload the list and hide both
        // empty-state views.
        new MyListDbHelper(list).addIfAbsent(new WatchlistItem("Heat", "http://img/heat.jpg", "movie"));
        screen.resume();
        TestHost.waitFor(() -> list.adapter.getItemCount() == 1);
        assertEquals(View.GONE, list.emptyAnim.getVisibility());
        assertEquals(View.GONE, list.emptyListText.getVisibility());
    }

    @Test
    public void reportChecksItsFieldsAndStoresTheReport() throws Exception {
        // The title extra prefills the report's title field.
        ReportActivty report = Robolectric.buildActivity(ReportActivty.class,
                new Intent(RuntimeEnvironment.getApplication(), ReportActivty.class).putExtra("title", "Heat")).setup().get();
        assertEquals("Heat", report.titleField.getText().toString());
        // Report errors are checked as text in the view tree rather than as toasts; the order is
        // name, issue, then info, with each step filling one more field.
        String[][] steps = {{"Name is required!"}, {"Please select an issue!"}, {"Info is required!"}};
        for (int step = 0; step < steps.length; step++) {
            if (step == 1) report.nameField.setText("Sam");
            if (step == 2) ((RadioButton) report.issueGroup.getChildAt(0)).setChecked(true);
            report.submitButton.performClick();
            // Idles the looper so the error message is attached before it is searched for.
            shadowOf(report.getMainLooper()).idle();
            assertTrue(steps[step][0], find(report, steps[step][0]) != null);
            assertNull(stored("reports"));
        }
        // With every field filled the report is stored; the first issue button maps to the
        // category Link not working.
        report.infoField.setText("The link is dead");
        report.submitButton.performClick();
        JSONObject reports = stored("reports");
        JSONObject stored = reports.getJSONObject(reports.keys().next());
        assertEquals("Heat", stored.getString("title"));
        assertEquals("Sam", stored.getString("name"));
        assertEquals("The link is dead", stored.getString("info"));
        assertEquals("Link not working", stored.getString("category"));
    }

    @Test
    public void accountsChecksItsFieldsStoresAndOpensThePrices() throws Exception {
        AccountsTab accounts = Robolectric.buildActivity(AccountsTab.class).setup().get();
        // Accounts validation reports through toasts, name first and then phone, with nothing
        // stored until both are filled.
        accounts.accountButton.performClick();
        assertEquals("Name is Required!", ShadowToast.getTextOfLatestToast());
        accounts.nameField.setText("Sam");
        accounts.accountButton.performClick();
        assertEquals("Number is Required!", ShadowToast.getTextOfLatestToast());
        assertNull(stored("accounts"));
        accounts.phoneField.setText("5550100");
        accounts.accountButton.performClick();
        // Account keys are generated, so the single entry is read through its first key; the name
        // field is cleared after storing.
        JSONObject all = stored("accounts");
        JSONObject account = all.getJSONObject(all.keys().next());
        assertEquals("Sam", account.getString("name"));
        assertEquals("5550100", account.getString("phone"));
        assertEquals("", accounts.nameField.getText().toString());
        accounts.priceView.performClick();
        assertEquals(PriceWebView.class.getName(), shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Calls the page's own WebViewClient callbacks directly, since the Robolectric WebView only
     * records the loaded URL; progress1 must show on start and hide on finish.
     */
    private static void assertProgressFollowsThePage(android.app.Activity activity, WebView web) {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress1).getVisibility());
        client.onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.progress1).getVisibility());
    }

    @Test
    public void faqAndPricePagesLoadWithTheirProgress() {
        // Both pages load a fixed address on creation and share the progress1 indicator id.
        FaqWebView faq = Robolectric.buildActivity(FaqWebView.class).setup().get();
        WebView faqPage = faq.findViewById(R.id.fwebview);
        assertEquals("https://app-site.example/faq", shadowOf(faqPage).getLastLoadedUrl());
        assertProgressFollowsThePage(faq, faqPage);
        PriceWebView price = Robolectric.buildActivity(PriceWebView.class).setup().get();
        WebView pricePage = price.findViewById(R.id.pwebview);
        assertEquals("http://pricing.example/accounts-pricing", shadowOf(pricePage).getLastLoadedUrl());
        assertProgressFollowsThePage(price, pricePage);
    }

    @Test
    public void seriesDownloadPageSendsFileLinksOut() {
        SeriesWebView page = Robolectric.buildActivity(SeriesWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), SeriesWebView.class).putExtra("url", "http://new-site.example/s/1")).setup().get();
        WebView web = page.findViewById(R.id.swebview);
        assertEquals("http://new-site.example/s/1", shadowOf(web).getLastLoadedUrl());
        assertProgressFollowsThePage(page, web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Each file-host link is taken over: the client returns true and hands the same URL to an
        // outside app as a view intent.
        for (String link : new String[]{"https://drive.google.com/file/d/x/view", "https://docs.google.com/x", "https://gplinks.co/x",
                "https://drivebox.club/x", "https://a.googleusercontent.com/x", "https://x-my.sharepoint.com/x"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent out = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, out.getAction());
            assertEquals(link, out.getDataString());
        }
        // One-click links open oneCWv inside the app, carrying the URL in the link extra.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://oneclickdownload.xyz/f/9"));
        Intent oneClick = shadowOf(page).getNextStartedActivity();
        assertEquals(oneCWv.class.getName(), oneClick.getComponent().getClassName());
        assertEquals("https://oneclickdownload.xyz/f/9", oneClick.getStringExtra("link"));
        // Started from that same intent, the screen's method field is download.
        oneCWv started = Robolectric.buildActivity(oneCWv.class, oneClick).setup().get();
        assertEquals("download", started.method);
        // A link on the page's own site returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://new-site.example/s/2"));
    }

    /**
     * Opens oneCWv with the given method and a link ending in a space, which must be trimmed
     * before loading. The HTMLOUT JavaScript interface is fetched from the shadow and its
     * processHTML invoked by reflection, as the page's script would, feeding it the given HTML.
     */
    private static oneCWv oneClick(String method, String html) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), oneCWv.class)
                .putExtra("link", "https://oneclickdownload.xyz/f/1 ").putExtra("method", method);
        oneCWv page = Robolectric.buildActivity(oneCWv.class, intent).setup().get();
        assertEquals("https://oneclickdownload.xyz/f/1", shadowOf(page.webView).getLastLoadedUrl());
        Object bridge = shadowOf(page.webView).getJavascriptInterface("HTMLOUT");
        bridge.getClass().getMethod("processHTML", String.class).invoke(bridge, html);
        return page;
    }

    @Test
    public void oneClickPagesHandTheGoogleusercontentLinkOn() throws Exception {
        // This HTML has no download anchor, so nothing is started and the screen stays open.
        oneCWv redirect = oneClick("download", "<head><body>Redirecting...</body></head>");
        shadowOf(redirect.getMainLooper()).idle();
        assertNull(shadowOf(redirect).getNextStartedActivity());
        assertFalse(redirect.isFinishing());
        // With the anchor present, download mode opens the link in a view intent and closes the
        // screen.
        String html = "<head><body><a href=\"https://video-downloads.googleusercontent.com/abc123\">Download</a></body></head>";
        oneCWv download = oneClick("download", html);
        Intent view = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://video-downloads.googleusercontent.com/abc123", view.getDataString());
        assertTrue(download.isFinishing());
        oneCWv stream = oneClick("stream", html);
        Intent chooser = shadowOf(stream).getNextStartedActivity();
        assertEquals("Play Using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent play = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://video-downloads.googleusercontent.com/abc123", play.getDataString());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void todaysPickShowsTheCuratorAndOpensTheSearch() throws Exception {
        // Five curator keys with their expected display names; only echo is given the series type.
        String[][] curators = {{"alpha", "Alpha"}, {"bravo", "Bravo"}, {"charlie", "Charlie"}, {"delta", "Delta"}, {"echo", "Echo"}};
        for (String[] curator : curators) {
            JSONObject web = TestHost.webData();
            // Rewrites the first entry of pick.data in a fresh copy of the web data for this
            // curator.
            JSONObject pick = web.getJSONObject("pick").getJSONArray("data").getJSONObject(0);
            pick.put("by", curator[0]).put("type", curator[0].equals("echo") ? "series" : "movie").put("title", "Pick by " + curator[1]);
            TestHost.web(web.toString());
            TodayPick today = Robolectric.buildActivity(TodayPick.class).setup().get();
            // Waits until the progress dialog closes, which marks the pick as loaded.
            TestHost.waitFor(() -> !today.progressDialog.isShowing());
            assertEquals(curator[1], today.nameText.getText().toString());
            assertEquals("Pick by " + curator[1], today.titleText.getText().toString());
            // The info text comes unchanged from the test web data.
            assertEquals("A tense harbour thriller, our pick for tonight.", today.infoText.getText().toString());
            today.mainCard.performClick();
            Intent search = shadowOf(today).getNextStartedActivity();
            // The type picks the search screen: series opens SeriesSearch and movie opens
            // MoviesSearch, each given the pick's title.
            assertEquals((curator[0].equals("echo") ? SeriesSearch.class : MoviesSearch.class).getName(), search.getComponent().getClassName());
            assertEquals("Pick by " + curator[1], search.getCharSequenceExtra("title").toString());
        }
    }

    @Test
    public void aFailedPickToastsAndCloses() throws Exception {
        // A string where the data array should be makes parsing fail, so the screen toasts and
        // finishes.
        TestHost.web(TestHost.webData().put("pick", new JSONObject().put("data", "none")).toString());
        TodayPick garbled = Robolectric.buildActivity(TodayPick.class).setup().get();
        TestHost.waitFor(garbled::isFinishing);
        assertEquals("Failed to load", ShadowToast.getTextOfLatestToast());

        // Points the setting WjUd at a loopback port the request cannot reach, so a network
        // failure gives the same toast and close.
        TestHost.setting("WjUd", "http://127.0.0.1:1/pick");
        TodayPick today = Robolectric.buildActivity(TodayPick.class).setup().get();
        TestHost.waitFor(today::isFinishing);
        assertEquals("Failed to load", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donateAndObsoleteVersionShowTheirText() {
        // Both screens show fixed text, found in their view trees and checked as actually visible.
        Donate donate = Robolectric.buildActivity(Donate.class).setup().get();
        assertTrue(find(donate, "Donate").isShown());
        ObsoleteVersion obsolete = Robolectric.buildActivity(ObsoleteVersion.class).setup().get();
        assertTrue(((TextView) find(obsolete, "Update required")).isShown());
        assertTrue(find(obsolete, "This version of Night Owl is no longer supported. Please install the latest version.").isShown());
    }
}
