/*
 * Drives MoviesActivity under Robolectric through launch, version checks, an offline start, the
 * navigation drawer, the share and premium buttons, and the first-run tour. Each test starts from
 * the test data file and a version-29 web response set in seed, then launches through TestHost.
 * Results are read from the activity's fields, its views, the intents it starts and the toasts it
 * shows. The static helpers find and waitForClosedDrawer are also used by the other screen tests,
 * to locate views by their text and to let drawer animations finish.
 */
package com.torvitra.nightowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoviesActivityTest {

    /**
     * Runs before every test; a test that needs a different response, such as a newer version,
     * calls TestHost.web again afterwards so its data replaces this version-29 default.
     */
    @Before
    public void seed() throws Exception {
        TestHost.firebaseData("src/test/resources/data.json");
        TestHost.web(TestHost.webData().put("version", 29).toString());
    }

    @Test
    public void launchShowsTheTabsAndTheTour() {
        // A normal launch shows the two tabs, points the first-run tour at one target and keeps
        // the activity open.
        MoviesActivity activity = TestHost.launch().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Movies", tabs.getTabAt(0).getText());
        assertEquals("Series", tabs.getTabAt(1).getText());
        assertEquals(1, TestHost.tourTargets(activity).size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aNewerServerVersionOpensObsoleteVersionAndFinishes() throws Exception {
        TestHost.web(TestHost.webData().put("version", 30).toString());
        MoviesActivity activity = TestHost.launch().get();
        // Version 30 is above what this build accepts, so launch hands off to ObsoleteVersion and
        // finishes; a null viewPager shows the tabs' pager was never built.
        assertEquals(ObsoleteVersion.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(activity.viewPager);
    }

    @Test
    public void aFailedVersionCheckShowsTheTabsAndOneThatOutlivesItsScreenShowsNothing() throws Exception {
        // Points the setting fiWiO at a loopback port that the version request cannot reach; the
        // tabs must still appear instead of blocking the app.
        TestHost.setting("fiWiO", "http://127.0.0.1:1/version");
        MoviesActivity activity = TestHost.launch().get();
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tablayout)).getTabCount());

        // A body that is HTML instead of a number exercises the parse failure, which again falls
        // back to showing the tabs.
        TestHost.web(TestHost.webData().put("version", "<html>Busy</html>").toString());
        MoviesActivity busy = TestHost.launch().get();
        assertEquals(2, ((TabLayout) busy.findViewById(R.id.tablayout)).getTabCount());

        // Queues AsyncTask work instead of running it, so the version check can be completed only
        // after its activity is destroyed.
        List<Runnable> checks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(checks::add);
        ActivityController<MoviesActivity> gone = Robolectric.buildActivity(MoviesActivity.class).setup();
        gone.pause().stop().destroy();
        // Runs the held checks, then idles the main looper so their results are delivered; a
        // destroyed screen must not start the tour.
        checks.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestHost.tourTargets(gone.get()).isEmpty());
    }

    @Test
    public void offlineShowsTheSnackbarWhoseRetryRecreates() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity start in its offline state.
        shadowOf(manager).setActiveNetworkInfo(null);
        ActivityController<MoviesActivity> controller = TestHost.launch();
        MoviesActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.noNetImage.getVisibility());
        assertEquals(View.INVISIBLE, activity.premiumButton.getVisibility());
        // Offline, the no-network image replaces the premium button and the pager is never
        // created.
        assertNull(activity.viewPager);
        View message = find(activity.getWindow().getDecorView(), "Please check your network connection!");
        assertTrue(message.isShown());
        find(activity.getWindow().getDecorView(), "Retry").performClick();
        // Retry recreates the activity, so the controller eventually hands back a different
        // instance; waitFor polls until it does.
        TestHost.waitFor(() -> controller.get() != activity);
        assertNotSame(activity, controller.get());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        MoviesActivity activity = TestHost.launch().get();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Pairs each drawer menu id with the screen it must start.
        Object[][] items = {{R.id.todays_pick, TodayPick.class}, {R.id.watchlist, MyList.class}, {R.id.request, RequestActivity.class},
                {R.id.faq, FaqWebView.class}, {R.id.donate, Donate.class}, {R.id.settings, SettingsActivity.class}};
        for (Object[] item : items) {
            // Opened without animation before every item, because the previous selection closed
            // the drawer.
            activity.drawerLayout.openDrawer(GravityCompat.START, false);
            assertTrue(activity.onNavigationItemSelected(nav.getMenu().findItem((Integer) item[0])));
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Waits for the close to complete, so each item starts from a fully opened drawer and
            // ends with a fully closed one.
            waitForClosedDrawer(activity);
        }
        // This item opens an external link through a view intent instead of an app screen.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.telegram));
        Intent telegram = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://t.me/example_channel", telegram.getDataString());

        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        // Back with the drawer open closes the drawer and keeps the activity alive.
        activity.onBackPressed();
        waitForClosedDrawer(activity);
        assertFalse(activity.isFinishing());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline after launch makes the request item refuse with a toast and start nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.request));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Check your Internet connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndPremiumButtons() {
        MoviesActivity activity = TestHost.launch().get();
        activity.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent, whose text carries the invitation message.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hey there! Check out Night Owl."));
        activity.premiumButton.performClick();
        assertEquals(AccountsTab.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFinishedTourIsNotShownAgain() throws Exception {
        MoviesActivity first = TestHost.launch().get();
        // Finishing the tour records tourDone in the prefs, which survive into the next launch in
        // the same test, so that launch shows no tour targets.
        TestHost.finishTour(first);
        assertTrue(first.prefs.getBoolean("tourDone", false));
        MoviesActivity next = TestHost.launch().get();
        assertTrue(TestHost.tourTargets(next).isEmpty());
    }

    /** Draws frames, as the screen would, until the drawer's closing animation has ended. */
    static void waitForClosedDrawer(MoviesActivity activity) {
        // Drawing into a bitmap-backed canvas on each poll advances the drawer's animation; the
        // decor must already be laid out, since createBitmap rejects a zero width or height.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        TestHost.waitFor(() -> {
            decor.draw(canvas);
            return !activity.drawerLayout.isDrawerOpen(GravityCompat.START);
        });
    }

    /**
     * Depth-first search of the view tree, in child order, for the first TextView whose text
     * equals the given string exactly; returns null when nothing matches. contentEquals compares
     * characters, so styled text still matches.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
