/*
 * Shows one movie's details taken from intent extras, lets the user pick a resolution and a
 * server, and hands the chosen link to a player, the browser or the in-app oneCWv screen. onCreate
 * reads every extra, starts the rotating editor badge, and wires both switches so that together
 * they keep currentLink in step with the selected tabs. Genre, awards and rating come from OMDb
 * through a chain of five AsyncTasks. On a not-found response or an unusable JSON body, each of
 * the first four starts the next task with the next decoded key; the last task only logs. A
 * trailer player hides the poster and rating while it plays, and a guided tour runs once when the
 * server switch is visible.
 */
package com.torvitra.nightowl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.text.anim.base.AnimatedTextView;
import app.browse.WatchlistItem;
import app.browse.InfoTourListener;

import com.bumptech.glide.Glide;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.android.material.snackbar.Snackbar;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;
import dev.shreyaspatil.MaterialDialog.model.DialogButton;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import lib.kingja.switchbutton.SwitchMultiButton;

import org.json.JSONException;
import org.json.JSONObject;

import app.browse.MyListDbHelper;

/**
 * Fields are public and shared between the listeners built in onCreate and the inner tasks.
 * currentLink is the one value both action buttons read, so any code that changes the resolution
 * or server tab must also update it.
 */
public class MovieInfo extends AppCompatActivity {
    static {
        // Runs when the class is initialised, before any of the native key getters can be called;
        // if the library cannot be loaded, class initialisation throws and the activity cannot
        // start.
        System.loadLibrary("rxHAJ");
    }
    // Base64-encoded OMDb API keys supplied by the native library.
    public native String DVdigE();
    /**
     * The getters pair with the key fields in order: DVdigE feeds OmdbApiKey, and thFzn, ssGDJ,
     * qZPxo and niMPW feed keys 2 to 5, which the retry tasks use one after another.
     */
    public native String thFzn();
    public native String ssGDJ();
    public native String qZPxo();
    public native String niMPW();

    /**
     * All of these are filled from intent extras in onCreate. The literal "na" marks an absent
     * value for choice, imdb, onedurl, url480 and onedurl480, and the code tests for it with
     * equals. currentLink starts as the 720p URL of the chosen server.
     */
    public String year, editorChoice, gDriveUrl, oneDriveUrl, gDriveUrl480, oneDriveUrl480, youtubeId, title, size, size480, audio, audio480, quality, quality480, imageUrl, imdbId, OmdbApiKey2, OmdbApiKey3, OmdbApiKey4, OmdbApiKey5, OmdbApiKey, currentLink;
    public TextView yearText, titleText, sizeText, audioText, awardText, qualityText, ratingText, genreText, maxRatingText, linkField;
    public ImageView posterView, starIcon;
    public Button downloadButton, streamButton;
    public ImageButton reportButton, addToListButton;
    public CardView posterCard;
    public SwitchMultiButton resolutionSwitch, serverSwitch;
    public MyListDbHelper watchlistDb;
    public RelativeLayout editorLayout;
    public AnimatedTextView editorBadge;
    /**
     * 3000 - 500 gives 2500 ms between badge changes. badgeIndex is the position of the next text
     * to show, not the one on screen.
     */
    public int badgeDelay = 3000 - 500, badgeIndex = 0;
    /**
     * Created only when an editor's choice exists, so it stays null otherwise; onDestroy checks
     * for that.
     */
    public Handler badgeHandler;
    public ArrayList<String> badgeTexts = new ArrayList<>();
    public SharedPreferences prefs;
    public YouTubePlayerView youTubePlayerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_info);

        // Each native string is Base64-decoded and turned into a String with the platform default
        // charset. OmdbApiKey is used for the first request, and keys 2 to 5 are used only if
        // earlier requests fail.
        OmdbApiKey = new String(Base64.decode(DVdigE(), Base64.DEFAULT));
        OmdbApiKey2 = new String(Base64.decode(thFzn(), Base64.DEFAULT));
        OmdbApiKey3 = new String(Base64.decode(ssGDJ(), Base64.DEFAULT));
        OmdbApiKey4 = new String(Base64.decode(qZPxo(), Base64.DEFAULT));
        OmdbApiKey5 = new String(Base64.decode(niMPW(), Base64.DEFAULT));

        // Editor's Choice and "by" feature
        editorLayout = findViewById(R.id.editor_layout); // The entire layout is hidden if "choice" isn't available.
        editorBadge = findViewById(R.id.editor_badge); // The badge that is animated to tell user about editor's choice.

        // Every extra read here must be present. If getExtras() returns null, or a key is missing,
        // toString() throws, so callers have to supply all sixteen keys and use "na" for absent
        // values.
        editorChoice = getIntent().getExtras().get("choice").toString(); // who picked the movie.
        year = getIntent().getExtras().get("year").toString();
        gDriveUrl = getIntent().getExtras().get("url").toString();
        oneDriveUrl = getIntent().getExtras().get("onedurl").toString();
        gDriveUrl480 = getIntent().getExtras().get("url480").toString();
        oneDriveUrl480 = getIntent().getExtras().get("onedurl480").toString();
        youtubeId = getIntent().getExtras().get("youtube").toString();
        title = getIntent().getExtras().get("title").toString();
        size = getIntent().getExtras().get("size").toString();
        size480 = getIntent().getExtras().get("size480").toString();
        audio = getIntent().getExtras().get("audio").toString();
        audio480 = getIntent().getExtras().get("audio480").toString();
        quality = getIntent().getExtras().get("quality").toString();
        quality480 = getIntent().getExtras().get("quality480").toString();
        imageUrl = getIntent().getExtras().get("image").toString();
        imdbId = getIntent().getExtras().get("imdb").toString();

        // "na" hides the whole editor section, and no handler is created, so nothing animates.
        if (editorChoice.equals("na")) {
            editorLayout.setVisibility(View.GONE); // Hide it if no one has chosen it.
        } else {
            badgeTexts.add("Editor's Choice");
            badgeTexts.add("by "+editorChoice);
            // Shows index 0 at once and then advances to 1, so the first timed run shows the
            // second text.
            editorBadge.setAnimatedText(badgeTexts.get(badgeIndex)); // Setting the current view to the 0 pos of the array
            badgeIndex++; // Skip to the next view.
            badgeHandler = new Handler();
            // The runnable posts itself again before it does anything else, which keeps the cycle
            // going. Trace with two texts: at 2500 ms it shows index 1 ("by " plus the name) and
            // moves to 2. At 5000 ms, 2 >= 2 wraps back to 0, "Editor's Choice" is shown, and the
            // index moves to 1. The two texts keep alternating until onDestroy removes the
            // callbacks.
            badgeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    badgeHandler.postDelayed(this, badgeDelay);
                    if (badgeIndex >= badgeTexts.size()) badgeIndex = 0; // Wrap around to the first text.
                    editorBadge.setAnimatedText(badgeTexts.get(badgeIndex));
                    badgeIndex++; // Keep shifting between the diff views.
                }
            }, badgeDelay);
        }

        // These params are applied only when the server switch is hidden. They replace the
        // resolution switch's layout with wrap_content and a 2-pixel top margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 2, 0, 0);

        resolutionSwitch = findViewById(R.id.res_check);
        serverSwitch = findViewById(R.id.cloud_check);
        // Without a OneDrive URL there is no second server, so the server switch is removed from
        // the layout.
        if (oneDriveUrl.equals("na")) {
            serverSwitch.setVisibility(View.GONE);
            resolutionSwitch.setLayoutParams(params);
        }
        // SharedPref
        prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        // The saved default server is "gd" unless "1d" was stored. When "1d" is set and the switch
        // is visible, the screen starts on tab 1 with the OneDrive link. setSelectedTab runs
        // before the server listener is attached, so currentLink is assigned directly here.
        if (serverSwitch.getVisibility() == View.VISIBLE && prefs.getString("defaultServer", "gd").equals("1d")) {
            currentLink = oneDriveUrl;
            serverSwitch.setSelectedTab(1);
        } else currentLink = gDriveUrl;
        // Fetch OMDb Info
        if (imdbId.equals("na")) {
            // Every character that is not a letter, digit or apostrophe becomes '+', so the title
            // works as a search term in the query. For example, "Spider-Man: Far" becomes
            // "Spider+Man++Far", because the dash, the colon and the space each turn into a '+'.
            String t = title.replaceAll("[^a-zA-Z0-9']", "+");
            new OmdbRetryTask1().execute("http://www.omdbapi.com/?t=" +t+ "&apikey=" + OmdbApiKey);
        }
        else {
            // With a known IMDb id, the lookup is by id (i=) rather than by title (t=); the retry
            // tasks keep the same choice.
            new OmdbRetryTask1().execute("http://www.omdbapi.com/?i=" + imdbId + "&apikey=" + OmdbApiKey);
        }

        // Watchlist instance
        watchlistDb = new MyListDbHelper(this);

        linkField = findViewById(R.id.link_field); // Link writing text field.
        // Starts hidden; the stream button's Drive branch shows and hides it.
        linkField.setVisibility(View.GONE);

        posterView = findViewById(R.id.poster); // findViewById for Poster
        // Glide fetches the image off the main thread and fills the poster view when it arrives.
        Glide.with(this).load(imageUrl).into(posterView); // Setting up the poster using library

        starIcon = findViewById(R.id.star_icon); // Text Views and buttons
        maxRatingText = findViewById(R.id.max_rating_text);
        posterCard = findViewById(R.id.poster_card); // Card View of the poster

        ratingText = findViewById(R.id.rating);
        genreText = findViewById(R.id.genreText);
        awardText = findViewById(R.id.awardText);

        yearText = findViewById(R.id.yearText);
        yearText.setText(year); // Setting the year

        // Animated alert shown when 480p is missing
        final MaterialDialog alertDialog = new MaterialDialog(this, "Uh-Oh!",
                "480p is not available for this Movie. You can request for 480p using the Report(⚠) button.",
                false, new DialogButton("Okay", -111, new DialogInterface.OnClickListener() {
                    // The dialog's only button moves the resolution switch back to the 720p tab,
                    // so the switch does not stay on a resolution that has no link.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Returns the switcher back to 720p.
                        resolutionSwitch.setSelectedTab(0);
                        dialogInterface.dismiss();
                    }
                }), null, R.raw.alert_animation, null);

        // The spaces only pad the tab labels; tab 0 is 720p and tab 1 is 480p.
        resolutionSwitch.setText("  720p  ", "  480p  ");
        // sizeText and qualityText are assigned further down in onCreate. This listener relies on
        // them being set by the time a tab is switched.
        resolutionSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                switch (position) {
                    case 1:
                        // When no 480p link exists, only the dialog appears. The labels and
                        // currentLink keep their 720p values until the dialog resets the tab.
                        if (gDriveUrl480.equals("na")) { // If there's no 480p
                            alertDialog.show(); // Warn the user about it.
                        }
                        else { // Or set the values
                            sizeText.setText(size480);
                            qualityText.setText(quality480);
                            // The server tab decides which 480p URL to use. If the OneDrive 480p
                            // value is "na", the next line falls back to the Drive 480p URL, which
                            // is known not to be "na" in this branch.
                            if (serverSwitch.getSelectedTab() == 1) currentLink = oneDriveUrl480;
                            else currentLink = gDriveUrl480;
                            if (currentLink.equals("na")) currentLink = gDriveUrl480;      // no 480p on 1Drive: the Drive copy
                            // The view is found again here. It is the same view the field already
                            // holds once onCreate has run.
                            audioText = findViewById(R.id.audioText); // Audio Text and buttons
                            // "Hin.Eng" is the one audio code translated for display; any other
                            // value is shown as it is.
                            if (audio480.equals("Hin.Eng")) audioText.setText("Hindi - English");
                            else audioText.setText(audio480);
                        }
                        break;
                    // Any other position, in practice tab 0, restores the 720p size, quality,
                    // audio and link for the current server.
                    default:
                        sizeText.setText(size);
                        qualityText.setText(quality);
                        if (serverSwitch.getSelectedTab() == 1) currentLink = oneDriveUrl;
                        else currentLink = gDriveUrl;
                        audioText = findViewById(R.id.audioText);
                        if (audio.equals("Hin.Eng")) audioText.setText("Hindi - English");
                        else audioText.setText(audio);
                }
            }
        });

        serverSwitch.setText(" GDrive ", " 1Drive ");
        // Tab 1 is OneDrive and tab 0 is Google Drive. The resolution tab decides which of the two
        // URLs for that server is used.
        serverSwitch.setOnSwitchListener(new SwitchMultiButton.OnSwitchListener() {
            @Override
            public void onSwitch(int position, String tabText) {
                switch (position) {
                    case 1:
                        if (resolutionSwitch.getSelectedTab() == 0) currentLink = oneDriveUrl;
                        else currentLink = oneDriveUrl480;
                        // When the chosen OneDrive URL is "na", currentLink takes gDriveUrl480
                        // whatever the resolution tab.
                        if (currentLink.equals("na")) currentLink = gDriveUrl480;      // no 480p on 1Drive: the Drive copy
                        break;
                    default:
                        // The Drive URLs need no fallback here, because 480p can only be selected
                        // when gDriveUrl480 is not "na".
                        if (resolutionSwitch.getSelectedTab() == 0) currentLink = gDriveUrl;
                        else currentLink = gDriveUrl480;
                }
            }
        });

        titleText = findViewById(R.id.TitleText); // Movie Title
        titleText.setText(title);

        sizeText = findViewById(R.id.sizeText); // Movie Size
        sizeText.setText(size);

        audioText = findViewById(R.id.audioText); // Audio Text and buttons
        if (audio.equals("Hin.Eng")) audioText.setText("Hindi - English");
        else audioText.setText(audio);

        qualityText = findViewById(R.id.qualityText);
        qualityText.setText(quality);

        streamButton = findViewById(R.id.streamButton);
        // The host inside currentLink decides what happens. The host tested first goes to oneCWv
        // in stream mode. SharePoint links go to an external video player. Anything else uses the
        // link field, where the user pastes a Drive link.
        streamButton.setOnClickListener(view -> {
            Intent intent;
            if (currentLink.contains("oneclickdownload.xyz")) {
                intent = new Intent(this, oneCWv.class);
                intent.putExtra("link", currentLink);
                intent.putExtra("method", "stream");
            }
            else if (currentLink.contains("my.sharepoint.com")) {
                Intent playIntent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(currentLink+"&download=1");
                playIntent.setDataAndType(uri, "video/*");
                intent = Intent.createChooser(playIntent, "Play Using");
            }
            else {
                String gDriveLink = linkField.getText().toString().trim();
                // First press only reveals the field and does nothing else, even if the field
                // already holds text.
                if (linkField.getVisibility() != View.VISIBLE) { // First click shows the link field
                    linkField.setVisibility(View.VISIBLE);
                    return;
                }
                // A press while the field is visible but empty (after trim) clears it and hides it
                // again. This makes the button a toggle.
                if (linkField.getVisibility() == View.VISIBLE && gDriveLink.length() == 0) { // Clicked with an empty field hides it again
                    linkField.setText("");
                    linkField.setVisibility(View.GONE);
                    return;
                }
                if (gDriveLink.contains("drive.google.com") || gDriveLink.contains("docs.google.com")) { // A Drive link was entered
                    String directLink;
                    if (gDriveLink.contains("/d/")) {
                        // For "/d/ABC/view?usp=sharing", splitting on "/d/" and taking [1] gives
                        // "ABC/view?usp=sharing", and splitting that on "/view" and taking [0]
                        // gives "ABC". A link without "/view" keeps everything after "/d/".
                        String id = gDriveLink.split("/d/")[1]; // Format: https://drive.google.com/file/d/FILE_ID/view?usp=sharing
                        id = id.split("/view")[0];
                        // The Drive v3 files endpoint with alt=media serves the file's content
                        // rather than its metadata. The string resource IdsdnW is sent as the key
                        // parameter.
                        directLink = "https://www.googleapis.com/drive/v3/files/" + id + "?key=" + getResources().getString(R.string.IdsdnW) + "&alt=media";
                        Intent directVideo = new Intent(Intent.ACTION_VIEW);
                        directVideo.setDataAndType(Uri.parse(directLink), "video/*");
                        intent = Intent.createChooser(directVideo, "Open Using");
                    } else if (gDriveLink.contains("id=")){
                        // split takes the text after the first "id=". For "open?id=ABC&usp=x" that
                        // is "ABC&usp=x", and cutting at the first '&' two lines below leaves
                        // "ABC".
                        String id = gDriveLink.split("id=")[1]; // 1. https://drive.google.com/open?id=FILE_ID
                        // 2. https://drive.google.com/uc?export=download&id=FILE_ID
                        // 3. https://docs.google.com/open?id=FILE_ID
                        id = id.split("&export")[0]; // Removing the export string just in case it's the 2nd format
                        // This cut alone would also handle "&export". It also drops any other
                        // parameter that follows the id.
                        id = id.split("&")[0]; // and any other parameter after the id
                        directLink = "https://www.googleapis.com/drive/v3/files/" + id + "?key=" + getResources().getString(R.string.IdsdnW) + "&alt=media";
                        Intent directVideo = new Intent(Intent.ACTION_VIEW);
                        directVideo.setDataAndType(Uri.parse(directLink), "video/*");
                        intent = Intent.createChooser(directVideo, "Open Using");
                    } else {
                        // A Drive host without "/d/" or "id=" gives no id, so the press does
                        // nothing.
                        return;
                    }
                } else if (gDriveLink.contains("drive.google.com") && gDriveLink.contains("docs.google.com")) { return; } // Do nothing
                else {
                    // Any text that names neither Drive host is rejected with a toast, and the
                    // field stays open.
                    Toast.makeText(this, "Only GDrive links are supported!", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Every path that falls through to here has assigned intent; each path that could not
            // build one has already returned.
            startActivity(intent);
        });
        downloadButton = findViewById(R.id.dButton);
        // Same host split as the stream button, but no link field is involved. The host tested
        // first goes to oneCWv in download mode. SharePoint gets "&download=1". Any other link is
        // passed unchanged to whatever app handles ACTION_VIEW, without a chooser.
        downloadButton.setOnClickListener(view -> {
            Intent intent;
            if (currentLink.contains("oneclickdownload.xyz")) {
                intent = new Intent(this, oneCWv.class);
                intent.putExtra("link", currentLink);
                intent.putExtra("method", "download");
                startActivity(intent);
            } else {
                if (currentLink.contains("my.sharepoint.com")) {
                    Uri url = Uri.parse(currentLink + "&download=1");
                    intent = new Intent(Intent.ACTION_VIEW, url);
                } else {
                    Uri url = Uri.parse(currentLink);
                    intent = new Intent(Intent.ACTION_VIEW, url);
                }
                startActivity(intent);
            }
        });

        // Local copy that the onReady callback below captures.
        String videoId = youtubeId;

        youTubePlayerView = findViewById(R.id.youtube_player_view); // Load default youtube video
        // Registered as a lifecycle observer so the player view receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(youTubePlayerView);

        // Only onStateChange does any work; the other callbacks are empty.
        final YouTubePlayerListener playerListener = new YouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer player) {

            }

            @Override
            public void onVideoDuration(YouTubePlayer player, float value) {

            }

            @Override
            public void onVideoLoadedFraction(YouTubePlayer player, float value) {

            }

            @Override
            public void onPlaybackQualityChange(YouTubePlayer player, PlayerConstants.PlaybackQuality value) {

            }

            @Override
            public void onPlaybackRateChange(YouTubePlayer player, PlayerConstants.PlaybackRate value) {

            }

            @Override
            public void onApiChange(YouTubePlayer player) {

            }

            @Override
            public void onVideoId(YouTubePlayer player, String videoId) {

            }

            @Override
            public void onStateChange(YouTubePlayer player, PlayerConstants.PlayerState state) {
                // INVISIBLE rather than GONE keeps the space these views take, so the layout does
                // not shift while the trailer plays. reportButton is assigned later in onCreate,
                // and this relies on that having happened before the player changes state.
                if (state == PlayerConstants.PlayerState.PLAYING) {
                    posterCard.setVisibility(View.INVISIBLE);
                    reportButton.setVisibility(View.INVISIBLE);
                    starIcon.setVisibility(View.INVISIBLE);
                    ratingText.setVisibility(View.INVISIBLE);
                    maxRatingText.setVisibility(View.INVISIBLE);
                }
                // PAUSED and ENDED restore the same five views that PLAYING hid; other states such
                // as buffering leave them unchanged.
                if (state == PlayerConstants.PlayerState.PAUSED) {
                    posterCard.setVisibility(View.VISIBLE);
                    reportButton.setVisibility(View.VISIBLE);
                    starIcon.setVisibility(View.VISIBLE);
                    ratingText.setVisibility(View.VISIBLE);
                    maxRatingText.setVisibility(View.VISIBLE);
                }
                if (state == PlayerConstants.PlayerState.ENDED) {
                    posterCard.setVisibility(View.VISIBLE);
                    reportButton.setVisibility(View.VISIBLE);
                    starIcon.setVisibility(View.VISIBLE);
                    ratingText.setVisibility(View.VISIBLE);
                    maxRatingText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCurrentSecond(YouTubePlayer player, float seconds) {

            }

            @Override
            public void onError(YouTubePlayer player, PlayerConstants.PlayerError value) {

            }
        };

        // cueVideo loads the trailer at 0 seconds without starting it. The state listener is added
        // only once the player is ready, so no state change is handled before that.
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer player) {
                player.cueVideo(videoId, 0f);
                player.addListener(playerListener); // Hide the poster and rating while the trailer plays.
            }
        });

        reportButton = findViewById(R.id.repBtn);
        reportButton.setOnClickListener(view -> {
            // Only the title is passed, so the report screen sees which movie it concerns but not
            // which link was in use.
            Intent intent = new Intent(this, ReportActivty.class);
            intent.putExtra("title", title);
            startActivity(intent);
        });

        // Personal Watchlist
        addToListButton = findViewById(R.id.add_to_list);
        // 130 out of 255 is about 51 percent opacity of the button's background drawable.
        addToListButton.getBackground().setAlpha(130); // Light Opacity
        addToListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // addIfAbsent returns false when the item is already stored, which gives the
                // toast. Otherwise the new entry is confirmed with a snackbar on the content view.
                boolean isAdded = watchlistDb.addIfAbsent(new WatchlistItem(title, imageUrl, "movie"));
                if (!isAdded) Toast.makeText(MovieInfo.this, "Already in your watchlist!", Toast.LENGTH_SHORT).show();
                else Snackbar.make(findViewById(android.R.id.content), "Added '" + title + "' to your watchlist!", Snackbar.LENGTH_LONG).show();
            }
        });

        TextView donate = findViewById(R.id.dInstructs);
        donate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent donateIntent = new Intent(MovieInfo.this, Donate.class);
                startActivity(donateIntent);
            }
        });

        // One-time guided tour of this screen
        if (!prefs.getBoolean("infoTourDone", false) && serverSwitch.getVisibility() == View.VISIBLE) {
            SharedPreferences.Editor editor = prefs.edit();
            TapTargetSequence tourSequence = new TapTargetSequence(this);
            // The array order is the order shown: report, rating, watchlist, resolution, server.
            // The rating target leaves cancelable at the library default, while the other four set
            // it to false.
            TapTarget[] targets = new TapTarget[5];
            TapTarget reportTarget = TapTarget.forView(reportButton, "Report", "Link not working? Report any movie related issues here");
            reportTarget.drawShadow(false);
            reportTarget.cancelable(false);
            reportTarget.outerCircleColor(R.color.colorAccent);
            reportTarget.dimColor(R.color.colorPrimaryDark);
            targets[0] = reportTarget;
            TapTarget ratingTarget = TapTarget.forView(ratingText, "IMDb Rating", "Realtime IMDb rating of the movie");
            ratingTarget.drawShadow(false);
            ratingTarget.outerCircleColor(R.color.colorAccent);
            ratingTarget.dimColor(R.color.colorPrimaryDark);
            targets[1] = ratingTarget;
            TapTarget watchlistTarget = TapTarget.forView(addToListButton, "Watchlist", "Click here to add the movie to your watchlist");
            watchlistTarget.drawShadow(false);
            watchlistTarget.cancelable(false);
            watchlistTarget.outerCircleColor(R.color.colorAccent);
            watchlistTarget.dimColor(R.color.colorPrimaryDark);
            targets[2] = watchlistTarget;
            TapTarget resolutionTarget = TapTarget.forView(resolutionSwitch, "Resolution", "Select movie resolution from here");
            resolutionTarget.drawShadow(false);
            resolutionTarget.cancelable(false);
            resolutionTarget.outerCircleColor(R.color.colorAccent);
            resolutionTarget.dimColor(R.color.colorPrimaryDark);
            targets[3] = resolutionTarget;
            TapTarget serverTarget = TapTarget.forView(serverSwitch, "Dual Server", "Toggle between our dual-servers. Confused? Read FAQ to know which one's best for you!");
            serverTarget.drawShadow(false);
            serverTarget.cancelable(false);
            serverTarget.outerCircleColor(R.color.colorAccent);
            serverTarget.dimColor(R.color.colorPrimaryDark);
            targets[4] = serverTarget;
            // The targets are added as one array, so the five entries from index 0 to 4 are shown
            // in that order.
            tourSequence.targets(targets);
            tourSequence.listener(new InfoTourListener(this, editor));
            tourSequence.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending callback stops the badge runnable from posting itself again after
        // the activity is gone.
        if (badgeHandler != null) badgeHandler.removeCallbacksAndMessages(null);      // the badge stops turning with the screen
    }

    // Fetch omdb data
    public class OmdbRetryTask1 extends AsyncTask<String, String, String> {
        /**
         * Reads the whole response into one string. readLine drops line breaks, so the lines are
         * joined with no newline between them. The result is one of three: the body, "url error"
         * for a malformed URL, "omdb error" when getInputStream throws FileNotFoundException (as
         * HttpURLConnection does for a 404 or 410), or null for any other I/O failure.
         */
        @Override
        public String doInBackground(String... args) {
            String result; HttpURLConnection urlConnection; URL url;
            try {
                url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = bufferedReader.readLine()) != null) stringBuffer.append(line);
                result = stringBuffer.toString();
                // The connection is closed here only after the body has been read.
                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "url error";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = "omdb error";
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null result ends the chain; an I/O failure is not retried with another key.
            if (s != null) { // null when the request failed with an I/O error.
                // A malformed URL only logs and does not retry, since the next key would go into
                // the same URL form.
                if (s.equals("url error")) {
                    Log.d("TAG", "URL Error");
                } else if (s.equals("omdb error")) {
                    // Retries the same kind of query, by title or by id, with the second key.
                    if (imdbId.equals("na")) {
                        String t = title.replaceAll("[^a-zA-Z0-9']", "+");
                        new OmdbRetryTask2().execute("http://www.omdbapi.com/?t=" + t + "&apikey=" + OmdbApiKey2);
                    } else {
                        new OmdbRetryTask2().execute("http://www.omdbapi.com/?i=" + imdbId + "&apikey=" + OmdbApiKey2);
                    }
                } else {
                    try {
                        // All three fields are read before any view is updated. A body lacking
                        // Genre, Awards or imdbRating throws JSONException, changes no text, and
                        // moves on to the next key below.
                        JSONObject obj = new JSONObject(s);
                        String genre = obj.getString("Genre");
                        String award = obj.getString("Awards");
                        String rating = obj.getString("imdbRating");
                        ratingText.setText(rating);
                        genreText.setText(genre);
                        awardText.setText(award);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("Tag", "omdb error");
                        if (imdbId.equals("na")) {
                            String t = title.replaceAll("[^a-zA-Z0-9']", "+");
                            new OmdbRetryTask2().execute("http://www.omdbapi.com/?t=" + t + "&apikey=" + OmdbApiKey2);
                        } else {
                            new OmdbRetryTask2().execute("http://www.omdbapi.com/?i=" + imdbId + "&apikey=" + OmdbApiKey2);
                        }
                    }
                }
            }
        }
    }
    /**
     * Second step of the chain, the same as the first except that it uses OmdbApiKey2 and hands
     * over to OmdbRetryTask3 with OmdbApiKey3.
     */
    public class OmdbRetryTask2 extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... args) {
            String result; HttpURLConnection urlConnection; URL url;
            try {
                url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = bufferedReader.readLine()) != null) stringBuffer.append(line);
                result = stringBuffer.toString();
                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "url error";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = "omdb error";
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // An early return here does what the null check wrapping the whole body does in
            // OmdbRetryTask1.
            if (s == null) return; // The request failed with an I/O error.
            if (s.equals("url error")) {
                Log.d("TAG", "URL Error");
            } else if (s.equals("omdb error")) {
                // Not found with the second key: retry with the third key, using the same title or
                // id choice.
                if (imdbId.equals("na")) {
                    String t = title.replaceAll("[^a-zA-Z0-9']", "+");
                    new OmdbRetryTask3().execute("http://www.omdbapi.com/?t=" + t + "&apikey=" + OmdbApiKey3);
                } else {
                    new OmdbRetryTask3().execute("http://www.omdbapi.com/?i=" + imdbId + "&apikey=" + OmdbApiKey3);
                }
            } else {
                try {
                    // Success fills the three views and stops the chain; a JSON failure falls
                    // through to the third key.
                    JSONObject obj = new JSONObject(s);
                    String genre = obj.getString("Genre");
                    String award = obj.getString("Awards");
                    String rating = obj.getString("imdbRating");
                    ratingText.setText(rating);
                    genreText.setText(genre);
                    awardText.setText(award);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("Tag", "omdb error");
                    if (imdbId.equals("na")) {
                        String t = title.replaceAll("[^a-zA-Z0-9']", "+");
                        new OmdbRetryTask3().execute("http://www.omdbapi.com/?t=" + t + "&apikey=" + OmdbApiKey3);
                    } else {
                        new OmdbRetryTask3().execute("http://www.omdbapi.com/?i=" + imdbId + "&apikey=" + OmdbApiKey3);
                    }
                }
            }
        }
    }
    /**
     * Third step: uses OmdbApiKey3 and hands over to OmdbRetryTask4 with OmdbApiKey4.
     */
    public class OmdbRetryTask3 extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... args) {
            String result; HttpURLConnection urlConnection; URL url;
            try {
                url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = bufferedReader.readLine()) != null) stringBuffer.append(line);
                result = stringBuffer.toString();
                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "url error";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = "omdb error";
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Null after an I/O error ends the chain here, as in the earlier steps.
            if (s == null) return; // The request failed with an I/O error.
            if (s.equals("url error")) {
                Log.d("TAG", "URL Error");
            } else if (s.equals("omdb error")) {
                // Not found with the third key: retry with the fourth key.
                if (imdbId.equals("na")) {
                    String t = title.replaceAll("[^a-zA-Z0-9']", "+");
                    new OmdbRetryTask4().execute("http://www.omdbapi.com/?t=" + t + "&apikey=" + OmdbApiKey4);
                } else {
                    new OmdbRetryTask4().execute("http://www.omdbapi.com/?i=" + imdbId + "&apikey=" + OmdbApiKey4);
                }
            } else {
                try {
                    // A missing field means the next task is tried; a complete reply updates the
                    // three views.
                    JSONObject obj = new JSONObject(s);
                    String genre = obj.getString("Genre");
                    String award = obj.getString("Awards");
                    String rating = obj.getString("imdbRating");
                    ratingText.setText(rating);
                    genreText.setText(genre);
                    awardText.setText(award);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("Tag", "omdb error");
                    if (imdbId.equals("na")) {
                        String t = title.replaceAll("[^a-zA-Z0-9']", "+");
                        new OmdbRetryTask4().execute("http://www.omdbapi.com/?t=" + t + "&apikey=" + OmdbApiKey4);
                    } else {
                        new OmdbRetryTask4().execute("http://www.omdbapi.com/?i=" + imdbId + "&apikey=" + OmdbApiKey4);
                    }
                }
            }
        }
    }
    /**
     * Fourth step: uses OmdbApiKey4 and hands over to OmdbFetchTask with OmdbApiKey5, the last
     * key.
     */
    public class OmdbRetryTask4 extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... args) {
            String result; HttpURLConnection urlConnection; URL url;
            try {
                url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = bufferedReader.readLine()) != null) stringBuffer.append(line);
                result = stringBuffer.toString();
                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "url error";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = "omdb error";
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Null ends the chain before the last key is tried.
            if (s == null) return; // The request failed with an I/O error.
            if (s.equals("url error")) {
                Log.d("TAG", "URL Error");
            } else if (s.equals("omdb error")) {
                // Not found with the fourth key: the final request goes out with the fifth key.
                if (imdbId.equals("na")) {
                    String t = title.replaceAll("[^a-zA-Z0-9']", "+");
                    new OmdbFetchTask().execute("http://www.omdbapi.com/?t=" + t + "&apikey=" + OmdbApiKey5);
                } else {
                    new OmdbFetchTask().execute("http://www.omdbapi.com/?i=" + imdbId + "&apikey=" + OmdbApiKey5);
                }
            } else {
                try {
                    // A complete reply is shown and nothing more is requested.
                    JSONObject obj = new JSONObject(s);
                    String genre = obj.getString("Genre");
                    String award = obj.getString("Awards");
                    String rating = obj.getString("imdbRating");
                    ratingText.setText(rating);
                    genreText.setText(genre);
                    awardText.setText(award);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("Tag", "omdb error");
                    if (imdbId.equals("na")) {
                        String t = title.replaceAll("[^a-zA-Z0-9']", "+");
                        new OmdbFetchTask().execute("http://www.omdbapi.com/?t=" + t + "&apikey=" + OmdbApiKey5);
                    } else {
                        new OmdbFetchTask().execute("http://www.omdbapi.com/?i=" + imdbId + "&apikey=" + OmdbApiKey5);
                    }
                }
            }
        }
    }
    /**
     * Last step of the chain. It starts no further task, so whatever happens here is final for
     * this screen.
     */
    public class OmdbFetchTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... args) {
            String result; HttpURLConnection urlConnection; URL url;
            try {
                url = new URL(args[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = bufferedReader.readLine()) != null) stringBuffer.append(line);
                result = stringBuffer.toString();
                urlConnection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "url error";
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Null, whether from a not-found response or any other I/O error, leaves the views
            // unchanged.
            if (s == null) return; // The request failed with an I/O error.
            if (s.equals("url error")) {
                Log.d("TAG", "URL Error");
            } else {
                // Same parsing as the earlier steps. On failure the error is only logged, and the
                // views keep whatever they held before the first request.
                try {
                    JSONObject obj = new JSONObject(s);
                    String genre = obj.getString("Genre");
                    String award = obj.getString("Awards");
                    String rating = obj.getString("imdbRating");
                    ratingText.setText(rating);
                    genreText.setText(genre);
                    awardText.setText(award);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("Tag", "omdb error");
                }
            }
        }
    }
}
