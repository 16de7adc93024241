/*
 * Builds the main screen: a navigation drawer, a two-tab pager holding a movies search fragment
 * and a series list fragment, share and premium buttons, and a software update check. The update
 * download address comes from the native method vnEuI and is Base64-decoded into updateKey before
 * UpdateChecker is set up. On the first launch, tracked by the "tourDone" flag in the "MyPref"
 * preferences, a three-step tap-target tour points at the premium, menu and share buttons, and
 * TourDoneListener receives the preferences editor. Choosing a drawer item opens another screen
 * and closes the drawer. Back closes an open drawer before it leaves the screen.
 */
package com.torvitra.nightowl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.browse.AccountsClickListener;
import app.browse.MoviesSearchFragment;
import app.browse.SeriesListFragment;
import app.browse.ShareClickListener;
import app.browse.TabPagerAdapter;
import app.browse.TourDoneListener;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import app.download.UpdateChecker;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public class ServerCrash extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    static {
        // The static block runs when the class is first initialised, so the native library is
        // loaded before onCreate can call vnEuI.
        System.loadLibrary("rxHAJ");
    }

    //Toolbar things
    public Toolbar toolbar;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public ImageButton menuButton, shareButton;
    //Animated Things
    public LottieAnimationView premiumButton;
    //Variables
    public SharedPreferences pref;
    //Search Things
    public ViewPager pager;
    //SoftUpdate Key
    public String updateKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_crash);
        // This is decoded first because UpdateChecker takes it as its download address further
        // down, and the String is built from the decoded bytes with the platform default charset.
        updateKey = new String(Base64.decode(vnEuI(), Base64.DEFAULT));

        //Making the toolbar
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState, called after the
        // listener is added, makes the icon match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.nav_drawer_open,
                R.string.nav_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // The alpha value 180 out of 255 leaves the drawer background about 70% opaque.
        navigationView.getBackground().setAlpha(180);
        //Menu button declaration
        menuButton = findViewById(R.id.menu_icon);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        //Animated things declaration
        premiumButton = findViewById(R.id.premium_btn);
        shareButton = findViewById(R.id.shareBtn);
        shareButton.setOnClickListener(new ShareClickListener(this));

        //Checking if the Tour is done or not
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // The default is false, so a fresh install that has no stored value gets the tour.
        boolean tourDone = pref.getBoolean("tourDone", false);

        //TabLayout Setup
        pager = (ViewPager) findViewById(R.id.pager);
        // The fragments and titles lists are filled in step, so each fragment's title sits at the
        // same index; Movies is page 0 and Series is page 1.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        //Adding the Movies Search Fragment Here
        MoviesSearchFragment moviesSearchMovies = new MoviesSearchFragment();
        pagerAdapter.fragments.add(moviesSearchMovies);
        pagerAdapter.titles.add("Movies");
        //Adding the Series Search Fragment Here
        SeriesListFragment seriesListFragment = new SeriesListFragment();
        pagerAdapter.fragments.add(seriesListFragment);
        pagerAdapter.titles.add("Series");
        //Attaching Pager Adapter and Tab Layout
        pager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // This builds one tab for each page of the adapter set just above.
        tabLayout.setupWithViewPager(pager);

        //Software Update Code
        UpdateChecker softwareUpdateChecker = new UpdateChecker(this);
        // prepare runs before the two address fields are filled, and check(true) runs only after
        // both are set.
        softwareUpdateChecker.prepare();
        softwareUpdateChecker.downloadUrl = updateKey;
        softwareUpdateChecker.checkUrl = "https://update-server.example/update";
        softwareUpdateChecker.check(true);

        //Premium Button Onclick Declaration
        premiumButton.setOnClickListener(new AccountsClickListener(this));

        //First Launch Tour
        if (!tourDone) {
            //Get Edit
            SharedPreferences.Editor edit = pref.edit();
            //Set Tour
            TapTargetSequence tour = new TapTargetSequence(this);

            TapTarget premiumTarget = TapTarget.forView(premiumButton, "Upto 90% off!",
                    "Buy dirt cheap Premium Accounts for Netflix, Spotify and many more!");
            premiumTarget.drawShadow(false);
            // A target that is not cancelable is not dismissed by a tap outside it, so the user
            // has to step through all three.
            premiumTarget.cancelable(false);
            premiumTarget.outerCircleColor(R.color.colorAccent);
            premiumTarget.dimColor(R.color.colorPrimaryDark);

            TapTarget menuTarget = TapTarget.forView(menuButton, "The Good Stuff",
                    "Request, Your Favorites, etc. can be found here and while you're at it, please consider Donating!");
            menuTarget.drawShadow(false);
            menuTarget.cancelable(false);
            menuTarget.outerCircleColor(R.color.colorAccent);
            menuTarget.dimColor(R.color.colorPrimaryDark);

            TapTarget shareTarget = TapTarget.forView(shareButton, "Share Night Owl",
                    "If you think Night Owl is helpful, please consider sharing the app with your friends :)");
            shareTarget.drawShadow(false);
            shareTarget.cancelable(false);
            shareTarget.outerCircleColor(R.color.colorAccent);
            shareTarget.dimColor(R.color.colorPrimaryDark);

            // The targets are shown in the order given: premium, then menu, then share.
            tour.targets(premiumTarget, menuTarget, shareTarget);
            tour.listener(new TourDoneListener(this, edit));
            tour.start();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        // An item id that matches no case starts nothing, but the drawer still closes and the
        // selection is still reported as handled.
        switch (item.getItemId()) {
            case R.id.settings:
                intent = new Intent(ServerCrash.this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.request:
                intent = new Intent(ServerCrash.this, RequestActivity.class);
                startActivity(intent);
                break;
            case R.id.donate:
                intent = new Intent(ServerCrash.this, Donate.class);
                startActivity(intent);
                break;
            case R.id.telegram:
                // This opens in whichever app handles a view of the address; if no app can,
                // startActivity throws ActivityNotFoundException.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://t.me/example_channel"));
                startActivity(intent);
                break;
            case R.id.faq:
                intent = new Intent(ServerCrash.this, FaqWebView.class);
                startActivity(intent);
                break;
            case R.id.watchlist:
                intent = new Intent(ServerCrash.this, MyList.class);
                startActivity(intent);
                break;
            case R.id.todays_pick:
                intent = new Intent(ServerCrash.this, TodayPick.class);
                startActivity(intent);
                break;
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning true shows the chosen item as selected in the navigation view.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only leaves the activity when the drawer is
        // already closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * This is implemented in the rxHAJ native library and returns the Base64 text that onCreate
     * decodes.
     */
    public native String vnEuI();
}
