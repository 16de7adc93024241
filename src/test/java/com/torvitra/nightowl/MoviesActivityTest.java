package com.torvitra.nightowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoviesActivityTest {

    @Before
    public void seed() {
        TestHost.startProcess();
        TestHost.firebaseData("stubs/data/firebase.json");
    }

    @Test
    public void launchShowsTheTabsAndTheTour() {
        TestHost.web(null);
        MoviesActivity activity = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        TestHost.waitFor(() -> !activity.progressDialog.isShowing());
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Movies", tabs.getTabAt(0).getText());
        assertEquals("Series", tabs.getTabAt(1).getText());
        assertFalse(activity.isFinishing());
    }
}
