package com.torvitra.nightowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.browse.MoviesSearchFragment;
import app.browse.SeriesListFragment;
import app.browse.TabPagerAdapter;
import webservices.WebServices;

@RunWith(RobolectricTestRunner.class)
public class ServerCrashTest {

    @Test
    public void showsTheDatabaseTabsTheTourAndTheDrawer() throws Exception {
        // Firebase has to be set up before the activity is built, as the manifest's provider would
        // do at process start.
        TestHost.startProcess();
        TestHost.firebaseData("src/test/resources/data.json");
        WebServices web = TestHost.web(null);
        ServerCrash activity = Robolectric.buildActivity(ServerCrash.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals("Movies", tabs.getTabAt(0).getText());
        assertEquals("Series", tabs.getTabAt(1).getText());
        TabPagerAdapter pages = (TabPagerAdapter) activity.pager.getAdapter();
        RecyclerView movies = ((MoviesSearchFragment) pages.getItem(0)).recyclerView;
        RecyclerView series = ((SeriesListFragment) pages.getItem(1)).recyclerView;
        // The lists are filled by callbacks posted to the main looper, so both adapters stay null
        // until waitFor has run the looper.
        TestHost.waitFor(() -> movies.getAdapter() != null && series.getAdapter() != null);
        // Both counts follow from src/test/resources/data.json, so they change if that file's
        // entries change.
        assertEquals(20, movies.getAdapter().getItemCount());
        assertEquals(17, series.getAdapter().getItemCount());
        assertEquals(1, TestHost.tourTargets(activity).size());
        TestHost.waitFor(() -> web.served.contains("/update"));

        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.watchlist));
        // getNextStartedActivity removes the intent it returns, so the check on the telegram entry
        // sees only the intent that entry started.
        assertEquals(MyList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.telegram));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        TestHost.finishTour(activity);
        assertTrue(activity.pref.getBoolean("tourDone", false));
    }
}
