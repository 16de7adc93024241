/*
 * Runs the main browsing screen. onCreate shows a progress dialog with a random loading message
 * and sets up the drawer, then either starts VersionCheckTask against contentUrl or, when offline,
 * shows a retry snackbar. When the check finishes, onPostExecute either sends the user to
 * ObsoleteVersion or calls showTour. showTour builds the Movies and Series tabs, runs an update
 * check and shows a one-time guided tour. The URL strings come from native methods in the library
 * loaded by the static block.
 */
package com.torvitra.nightowl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import app.browse.SeriesTabFragment;
import app.browse.LoadingMessages;
import app.browse.MoviesAccountsListener;
import app.browse.MoviesTourListener;
import app.browse.MoviesShareListener;
import app.browse.MoviesFragment;
import app.browse.TabPagerAdapter;
import app.download.UpdateChecker;

import com.airbnb.lottie.LottieAnimationView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class MoviesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public NavigationView navigationView;
    public ImageButton menuButton;
    public ImageButton shareButton;
    public LottieAnimationView premiumButton;
    public ImageView noNetImage;
    // Keys
    public String contentUrl;
    /**
     * Handed to UpdateChecker as its download URL in showTour; onCreate sets it first.
     */
    public String updateInfo;
    public ViewPager viewPager;
    /**
     * Assigned in showTour rather than onCreate, so it stays null until the version check has
     * returned.
     */
    public SharedPreferences prefs;
    public ProgressDialog progressDialog;
    public LoadingMessages messageProvider;

    static {
        // Runs when the class is initialized, before onCreate calls the native methods; if the
        // library cannot be loaded, the class fails to initialize.
        System.loadLibrary("rxHAJ");
    }

    /**
     * Called only from onPostExecute, after the version check lets the app continue. It writes
     * viewPager and prefs on the activity, wires the tabs, update check and premium button on
     * every call, and shows the tour only while tourDone in MyPref is false. The editor is handed
     * to MoviesTourListener.
     */
    public static void showTour(final MoviesActivity activity) {

        activity.prefs = activity.getApplicationContext()
                .getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = activity.prefs.edit();
        boolean tourDone = activity.prefs.getBoolean("tourDone", false);

        // Setup the view pager
        activity.viewPager =(ViewPager) activity.findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) activity.findViewById(R.id.tablayout);
        TabPagerAdapter adapter = new TabPagerAdapter(activity.getSupportFragmentManager());
        adapter.addFragmentTab(new MoviesFragment(), "Movies");
        adapter.addFragmentTab(new SeriesTabFragment(), "Series");
        activity.viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(activity.viewPager);

        //Check for Updates
        UpdateChecker checker = new UpdateChecker(activity);
        // updateInfo is read here, so onCreate must have set it before showTour runs.
        checker.prepare();
        checker.downloadUrl = activity.updateInfo;
        checker.checkUrl = "https://app-site.example/update";
        checker.check(true);

        // Accounts button listener
        activity.premiumButton.setOnClickListener(new MoviesAccountsListener(activity));

        // When the flag is already true the tour is skipped, while everything above still runs.
        if (!tourDone) {

            TapTargetSequence sequence = new TapTargetSequence(activity);

            TapTarget p1 =
                    TapTarget.forView(activity.premiumButton,
                            "Upto 90% off!", "Buy dirt cheap Premium Accounts for Netflix, Spotify and many more!");
            p1.drawShadow(false);
            p1.cancelable(false);
            p1.outerCircleColor(R.color.colorAccent);
            p1.dimColor(R.color.colorPrimaryDark);

            TapTarget p2 =
                    TapTarget.forView(activity.menuButton,
                            "The Good Stuff", "Request, Your Favorites, etc. can be found here and while you're at it, please consider Donating!");
            p2.drawShadow(false);
            p2.cancelable(false);
            p2.outerCircleColor(R.color.colorAccent);
            p2.dimColor(R.color.colorPrimaryDark);

            TapTarget p6 =
                    TapTarget.forView(activity.shareButton,
                            "Share Night Owl", "If you think Night Owl is helpful, please consider sharing the app with your friends :)");
            p6.drawShadow(false);
            p6.cancelable(false);
            p6.outerCircleColor(R.color.colorAccent);
            p6.dimColor(R.color.colorPrimaryDark);

            // Targets appear in the order given: premium button, menu button, share button; each
            // is non-cancelable.
            sequence.targets(p1, p2, p6);
            sequence.listener(new MoviesTourListener(activity, editor));
            sequence.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movies_activity);
        String s;
        // Decoded but not used
        new String(Base64.decode(ldavV(), 0));
        // Both addresses are decoded from Base64 strings returned by native methods, before the
        // version check and showTour that use them.
        contentUrl = new String(Base64.decode(fiWiO(), Base64.DEFAULT));
        updateInfo = new String(Base64.decode(vnEuU(), Base64.DEFAULT));

        messageProvider = new LoadingMessages();
        Random random = new Random();
        // nextInt(length) yields an index from 0 to length-1; with 5 messages any of indices 0 to
        // 4 can be picked.
        s = messageProvider.messages[random.nextInt(messageProvider.messages.length)];
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(s);
        // Not cancelable, so the dialog stays up until onPostExecute or the offline branch
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        noNetImage = (ImageView)findViewById(R.id.no_net);
        noNetImage.setVisibility(View.GONE);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(
                        this,
                        drawerLayout,
                        toolbar,
                        R.string.nav_drawer_open, R.string.nav_drawer_close
                );
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        // Alpha 180 of 255 leaves the drawer background about 70% opaque.
        navigationView.getBackground().setAlpha(180);
        menuButton = (ImageButton)findViewById(R.id.menu_icon);
        menuButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        premiumButton = (LottieAnimationView)findViewById(R.id.premium_btn);

        // CHECK NET
        if (CheckInternet.isConnectedNetwork(this)) {

            /** - Checking if app is supported on this version - **/
            VersionCheckTask versionCheck = new VersionCheckTask();
            // The dialog stays up while the task runs; doInBackground reads element 0 of this
            // array as the URL.
            versionCheck.execute(new String[]{contentUrl});
        }
        else {
            // Offline, the version check never runs, so showTour is not called and no tabs are set
            // up; the dialog has to be closed here instead.
            progressDialog.dismiss();
            noNetImage.setVisibility(View.VISIBLE);
            final Snackbar snackbar = Snackbar.make(
                    findViewById(android.R.id.content),
                    "Please check your network connection!",
                    Snackbar.LENGTH_INDEFINITE
            );
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    recreate();
                }
            };
            snackbar.setAction("Retry", onClickListener);
            snackbar.show();
            // Hidden because showTour, which gives it a click listener, does not run on this path.
            premiumButton.setVisibility(View.INVISIBLE);
        }
        // bottom buttons
        shareButton = (ImageButton)findViewById(R.id.shareBtn);
        // showTour targets shareButton in its tour, and it runs only once the check posts its
        // result to the main thread, after onCreate has assigned this field.
        shareButton.setOnClickListener(new MoviesShareListener(this));
        
        // The listener runs on the main thread and only logs; a failure is logged as a warning.
        Task<InstanceIdResult> getToken =
                FirebaseInstanceId.getInstance().getInstanceId();
        getToken.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("MoviesActivity", "getInstanceId failed", task.getException());
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult().getToken();

                // Log whether a token arrived, not the token itself
                String msg = "FCM token: " + (token == null ? "null" : "received");
                Log.d("MoviesActivity", msg);
            }
        });


    }

    /** ----------------------------------------- Native Key Values ------------------------------------------ **/
    public native String ldavV();
    /**
     * fiWiO supplies contentUrl and vnEuU supplies updateInfo, each as Base64 text decoded in
     * onCreate.
     */
    public native String fiWiO();
    public native String vnEuU();

    /** ----------------------------------------- End Native Key Values ---------------------------------------- **/

    public class VersionCheckTask extends AsyncTask {

        /**
         * Reads the whole body line by line and returns it only if it parses as an integer; lines
         * are joined without a separator, so a body of 2 and 9 on two lines gives "29". It returns
         * "url error" for a malformed URL and null for a read failure, a non-numeric body or an
         * empty body, and it disconnects in finally either way.
         */
        @Override
        public Object doInBackground(Object[] objects) {

            URL url;
            HttpURLConnection connection=null;
            String ret;

            try {

                url = new URL(((String[]) objects)[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                //returning input stream reader
                InputStream stream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line="";

                while ((line=reader.readLine())!=null) {
                    buffer.append(line);
                }

                ret = buffer.toString();
                Integer.valueOf(ret);      // a body that is no version number fails as a read error does

            } catch (NumberFormatException e) {
                e.printStackTrace();
                ret = null;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                ret = "url error";
            } catch (IOException e) {
                e.printStackTrace();
                ret = null;
            } finally {
                if (connection != null) connection.disconnect();
            }

            return ret;
        }

        /**
         * Runs on the main thread. A null or "url error" result is only logged and the code
         * carries on to showTour, so an unreachable server does not block the user. Any number
         * above 29 opens ObsoleteVersion and stops here: 30 leaves, while 29 or lower continues.
         */
        @Override
        public void onPostExecute(Object s) {

            String result = (String) s;
            super.onPostExecute(result);
            if (isDestroyed()) return;      // the screen went while the check ran; a new one checks again

            if (result == null || result.equals("url error"))
                Log.d("TAG", "URL Error");

            else {

                // The body is a plain integer: doInBackground turned any other text into null.
                Integer serverVersion = Integer.valueOf(result);

                // A reported version above 29 makes this build obsolete
                if (29 < serverVersion) {
                    Intent i = new Intent(MoviesActivity.this, ObsoleteVersion.class);
                    // NEW_TASK with CLEAR_TASK clears the task, so back cannot return here from
                    // ObsoleteVersion.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                    return;
                }

            }

            // Reached only when the version is accepted or could not be read; the dialog closes
            // after the tabs are built.
            showTour(MoviesActivity.this);
            progressDialog.dismiss();

        }
    }

    /**
     * Every drawer item needs a network; offline, a toast shows and no screen opens. Either way
     * the drawer closes and true is returned, marking the item handled; an id with no case opens
     * nothing.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        if (CheckInternet.isConnectedNetwork(this)) {

            switch (item.getItemId()) {

                case R.id.todays_pick: {
                    Intent todaysPick = new Intent(this, TodayPick.class);
                    startActivity(todaysPick);
                    break;
                }
                case R.id.watchlist: {
                    Intent watchlist = new Intent(this, MyList.class);
                    startActivity(watchlist);
                    break;
                }
                case R.id.request: {
                    Intent request = new Intent(this, RequestActivity.class);
                    startActivity(request);
                    break;
                }
                case R.id.faq: {
                    Intent faq = new Intent(this, FaqWebView.class);
                    startActivity(faq);
                    break;
                }
                case R.id.telegram: {
                    Intent telegram = new Intent(Intent.ACTION_VIEW);
                    telegram.setData(Uri.parse("https://t.me/example_channel"));
                    startActivity(telegram);
                    break;
                }
                case R.id.donate: {
                    Intent donate = new Intent(this, Donate.class);
                    startActivity(donate);
                    break;
                }
                case R.id.settings: {
                    Intent settings = new Intent(this, SettingsActivity.class);
                    startActivity(settings);
                    break;
                }

            }

        } else {
            Toast.makeText(this, "Check your Internet connection!", Toast.LENGTH_LONG).show();
        }

        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);

        else
            super.onBackPressed();
    }
}
