/*
 * Shows the details screen for one series whose title, poster, link, editor name and IMDb id
 * arrive as intent extras, and lets the user open its link, report it or add it to a watchlist.
 * onCreate decodes five API keys from native methods, starts a badge that rotates every
 * rotationDelay ms when an editor is set, and starts an OMDb lookup by IMDb id, or by title when
 * the id is "na". The lookup is a chain of five AsyncTask stages, each using the next key: a
 * 404-style reply or a reply that fails to parse starts the next stage, while a successful parse
 * fills the genre, plot, awards, year and rating views. A malformed URL or other network failure
 * ends the chain with only a log line, and the fifth stage never retries.
 */
package com.torvitra.nightowl;

import android.content.Intent;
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

import app.browse.MyListDbHelper;
import app.browse.ReportClickListener;
import app.browse.WatchlistItem;

import app.text.anim.base.AnimatedTextView;

import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesInfo extends AppCompatActivity {

    // Elements
    public RelativeLayout editorLayout;
    public TextView titleView, yearView, plotView, awardView, ratingView, genreView;
    public Button streamButton, downloadButton;
    public ImageButton reportButton, addToListButton;
    public ImageView posterView;
    public AnimatedTextView editorBadge;
    public Handler rotationHandler;
    /**
     * Milliseconds between badge changes, and also the wait before the first change.
     */
    public int rotationDelay = 2500;
    /**
     * Filled only when an editor is set: index 0 is the fixed label, index 1 names the editor.
     */
    public ArrayList<String> badgeTexts = new ArrayList<String>();
    /**
     * Index of the next badge text to show; the rotation runnable wraps it back to 0 once it
     * passes the end of badgeTexts.
     */
    public int badgeIndex = 0;
    public MyListDbHelper watchlist;

    // Data
    public String editorChoice, title, seriesUrl, posterUrl, imdbId;
    /**
     * The five keys are used in this order, one per fetch stage, so a key is only tried after the
     * previous stage's reply was rejected.
     */
    public String primaryApiKey, secondApiKey, thirdApiKey, fourthApiKey, fifthApiKey;
    /**
     * Each native method returns Base64 text that onCreate decodes into one of the five keys; they
     * can only be called after the library below is loaded.
     */
    public final native String DmEZv();
    public final native String HeFtf();
    public final native String Vztqv();
    public final native String NRPVR();
    public final native String ebywm();
    static {
        // Runs once when the class is initialised, so the native methods are bound before onCreate
        // calls them.
        System.loadLibrary("rxHAJ");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.series_info);

        // The keys must be decoded before the request URLs are built below, which read
        // primaryApiKey; new String(byte[]) uses the platform default charset.
        primaryApiKey = new String(Base64.decode(DmEZv(), Base64.DEFAULT));
        secondApiKey = new String(Base64.decode(HeFtf(), Base64.DEFAULT));
        thirdApiKey = new String(Base64.decode(Vztqv(), Base64.DEFAULT));
        fourthApiKey = new String(Base64.decode(NRPVR(), Base64.DEFAULT));
        fifthApiKey = new String(Base64.decode(ebywm(), Base64.DEFAULT));

        editorLayout = findViewById(R.id.editor_layout);
        editorBadge = findViewById(R.id.editor_badge);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Each extra is read with get(...).toString(), so every one of the five keys must be
        // present or this throws; "na" in choice or imdb means no editor or no id.
        editorChoice = extras.get("choice").toString();
        title = extras.get("title").toString();
        seriesUrl = extras.get("url").toString();
        posterUrl = extras.get("poster").toString();
        imdbId = extras.get("imdb").toString();
        // replace swaps every occurrence of the host text, not just the first.
        if(seriesUrl.contains("old-site.example"))
            seriesUrl = seriesUrl.replace("old-site.example", "new-site.example");
        // INVISIBLE hides the badge but keeps its layout space, so the views around it do not
        // shift.
        if(editorChoice.equals("na"))
            editorLayout.setVisibility(View.INVISIBLE);
        else {

            // Set up the editor badge
            badgeTexts.add("Editor's Choice"); // Editor's choice first
            badgeTexts.add("by " + editorChoice); // Editor appended
            // Shows index 0 at once; the increment makes the first timed tick show the editor
            // line. Trace: at 0 ms "Editor's Choice", index 1; at 2500 ms "by <editor>", index 2;
            // at 5000 ms index 2 is past the end, so it resets to 0 and shows "Editor's Choice"
            // again.
            editorBadge.setAnimatedText(badgeTexts.get(badgeIndex)); // set up the initial text
            badgeIndex++;

            // Set up the rotation handler
            rotationHandler = new Handler();
            // The no-argument Handler binds to the looper of the thread running onCreate, the main
            // thread, so the runnable may touch editorBadge.
            rotationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reposting before updating keeps the rotation going every rotationDelay ms,
                    // until onDestroy removes it.
                    rotationHandler.postDelayed(this, rotationDelay);
                    if(badgeIndex >= badgeTexts.size())
                        badgeIndex = 0;
                    editorBadge.setAnimatedText(badgeTexts.get(badgeIndex));
                    badgeIndex++;
                }
            }, rotationDelay);
        }
        if(imdbId.equals("na")) {
            // Every character that is not a letter, digit or apostrophe becomes '+', which the
            // query string reads as a space; for example "Dr. Who?" becomes "Dr++Who+".
            String processedTitle = title.replaceAll("[^a-zA-Z0-9']", "+");
            String first = "http://www.omdbapi.com/?t="+processedTitle+"&apikey="+primaryApiKey;
            OmdbPrimaryFetch request = new OmdbPrimaryFetch();
            // onPostExecute runs on the main thread, which is busy until onCreate returns, so the
            // result views assigned just below are always set before any reply is handled.
            request.execute(new String[]{first});
        }else {
            String first = "http://www.omdbapi.com/?i="+imdbId+"&apikey="+primaryApiKey;
            OmdbPrimaryFetch request = new OmdbPrimaryFetch();
            request.execute(new String[]{first});
        }
        // Setup UI elements
        titleView = findViewById(R.id.TitleText);
        titleView.setText(title);
        posterView = findViewById(R.id.poster);
        // Glide loads the poster off the main thread and sets it into posterView when ready.
        Glide.with(SeriesInfo.this).load(posterUrl).into(posterView);
        yearView = findViewById(R.id.yearText);
        plotView = findViewById(R.id.plot);
        awardView = findViewById(R.id.awardText);
        ratingView = findViewById(R.id.rating);
        genreView = findViewById(R.id.genreText);
        streamButton = findViewById(R.id.streamButton);
        streamButton.setOnClickListener(view -> {
            Snackbar.make(findViewById(android.R.id.content), "Stream is in development", Snackbar.LENGTH_SHORT).show();
            return;
        });
        downloadButton = findViewById(R.id.dButton);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes seriesUrl after the host rewrite above, not the raw extra.
                Intent intent = new Intent(SeriesInfo.this, SeriesWebView.class);
                intent.putExtra("url", seriesUrl);
                startActivity(intent);
            }
        });
        TextView instructButton = findViewById(R.id.dInstructs);
        instructButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SeriesInfo.this, Donate.class);
                startActivity(intent);
            }
        });
        reportButton = findViewById(R.id.repBtn);
        reportButton.setOnClickListener(new ReportClickListener(SeriesInfo.this));
        watchlist = new MyListDbHelper(this);
        addToListButton = findViewById(R.id.add_to_list);
        // Alpha runs from 0 to 255, so 130 leaves the button background about half opaque.
        addToListButton.getBackground().setAlpha(130);
        addToListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchlistItem newItem = new WatchlistItem(title, posterUrl, "series");
                // addIfAbsent returns false when the item is already stored, which picks the
                // toast; true means it was inserted and gives the snackbar.
                boolean added = watchlist.addIfAbsent(newItem);
                if(!added) {
                    Toast.makeText(SeriesInfo.this, "Already in your watchlist!", Toast.LENGTH_SHORT).show();
                }else {
                    Snackbar.make(findViewById(android.R.id.content), "Added '" + title + "' to your watchlist!", Snackbar.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so the rotation runnable cannot
        // repost itself; the handler is null when no editor was set, hence the check.
        if (rotationHandler != null) rotationHandler.removeCallbacksAndMessages(null);      // the badge stops turning with the screen
    }

    /**
     * First stage of the lookup chain: downloads the URL it is given and, on a rejected reply,
     * starts OmdbSecondaryFetch with secondApiKey.
     */
    public class OmdbPrimaryFetch extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            // The cast holds because execute is passed a String[], which Java hands on as the
            // varargs array itself.
            String[] keys = (String[])objects;
            String myUrl = keys[0];
            try {
                URL url = new URL(myUrl);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.connect();
                // HttpURLConnection throws FileNotFoundException here for a 404 or 410 reply;
                // other error statuses throw a plain IOException.
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // readLine drops line breaks, so the lines are joined with nothing between them,
                // which JSON parsing tolerates.
                while ((line = bufferedReader.readLine())!=null)
                    buffer.append(line);
                String result = buffer.toString();
                connection.disconnect();
                return result;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "url error";
            }catch (FileNotFoundException e){
                e.printStackTrace();
                return "omdb error";
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Any other I/O failure returns null, which onPostExecute treats like a URL error and
            // so ends the chain.
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String result = (String)o;
            super.onPostExecute(result);
            // No retry here: a bad URL or network failure would fail the same way with the next
            // key.
            if(result == null || result.equals("url error")){
                Log.d("TAG", "URL Error");
            }else if (result.equals("omdb error")){
                if(imdbId.equals("na")){
                    String processedTitle = title.replaceAll("[^a-zA-Z0-9']", "+");
                    String first = "http://www.omdbapi.com/?t="+processedTitle+"&apikey="+secondApiKey;
                    OmdbSecondaryFetch fetch = new OmdbSecondaryFetch();
                    fetch.execute(new String[]{first});
                }else{
                    String first = "http://www.omdbapi.com/?i="+imdbId+"&apikey="+secondApiKey;
                    OmdbSecondaryFetch fetch = new OmdbSecondaryFetch();
                    fetch.execute(new String[]{first});
                }
            }
            else{
                try {
                    // getString throws JSONException when any of the five fields is missing, so a
                    // reply without them, or text that is not JSON, goes to the catch and tries
                    // the next key; no view changes until all five are read.
                    JSONObject object = new JSONObject(result);
                    String genre = object.getString("Genre");
                    String plot = object.getString("Plot");
                    String award = object.getString("Awards");
                    String year = object.getString("Year");
                    String rating = object.getString("imdbRating");
                    ratingView.setText(rating);
                    genreView.setText(genre);
                    awardView.setText(award);
                    ratingView.setText(rating);
                    yearView.setText(year);
                    plotView.setText(plot);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(imdbId.equals("na")){
                        String processedTitle = title.replaceAll("[^a-zA-Z0-9']", "+");
                        String first = "http://www.omdbapi.com/?t="+processedTitle+"&apikey="+secondApiKey;
                        OmdbSecondaryFetch fetch = new OmdbSecondaryFetch();
                        fetch.execute(new String[]{first});
                    }else{
                        String first = "http://www.omdbapi.com/?i="+imdbId+"&apikey="+secondApiKey;
                        OmdbSecondaryFetch fetch = new OmdbSecondaryFetch();
                        fetch.execute(new String[]{first});
                    }
                }
            }
        }
    }

    /**
     * Second stage: handles replies exactly as the first stage does, but a rejected reply starts
     * OmdbTertiaryFetch with thirdApiKey.
     */
    public class OmdbSecondaryFetch extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String[] keys = (String[])objects;
            String myUrl = keys[0];
            try {
                URL url = new URL(myUrl);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = bufferedReader.readLine())!=null)
                    buffer.append(line);
                String result = buffer.toString();
                connection.disconnect();
                return result;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "url error";
            }catch (FileNotFoundException e){
                e.printStackTrace();
                return "omdb error";
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String result = (String)o;
            super.onPostExecute(result);
            if(result == null || result.equals("url error")){
                Log.d("TAG", "URL Error");
            }else if (result.equals("omdb error")){
                if(imdbId.equals("na")){
                    String processedTitle = title.replaceAll("[^a-zA-Z0-9']", "+");
                    String second = "http://www.omdbapi.com/?t="+processedTitle+"&apikey="+thirdApiKey;
                    OmdbTertiaryFetch fetch = new OmdbTertiaryFetch();
                    fetch.execute(new String[]{second});
                }else{
                    String second = "http://www.omdbapi.com/?i="+imdbId+"&apikey="+thirdApiKey;
                    OmdbTertiaryFetch fetch = new OmdbTertiaryFetch();
                    fetch.execute(new String[]{second});
                }
            }
            else{
                try {
                    // A reply missing any field or not JSON falls to the catch and moves on to
                    // thirdApiKey.
                    JSONObject object = new JSONObject(result);
                    String genre = object.getString("Genre");
                    String plot = object.getString("Plot");
                    String award = object.getString("Awards");
                    String year = object.getString("Year");
                    String rating = object.getString("imdbRating");
                    ratingView.setText(rating);
                    genreView.setText(genre);
                    awardView.setText(award);
                    ratingView.setText(rating);
                    yearView.setText(year);
                    plotView.setText(plot);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(imdbId.equals("na")){
                        String processedTitle = title.replaceAll("[^a-zA-Z0-9']", "+");
                        String second = "http://www.omdbapi.com/?t="+processedTitle+"&apikey="+thirdApiKey;
                        OmdbTertiaryFetch fetch = new OmdbTertiaryFetch();
                        fetch.execute(new String[]{second});
                    }else{
                        String second = "http://www.omdbapi.com/?i="+imdbId+"&apikey="+thirdApiKey;
                        OmdbTertiaryFetch fetch = new OmdbTertiaryFetch();
                        fetch.execute(new String[]{second});
                    }
                }
            }
        }
    }

    /**
     * Third stage: same handling, with a rejected reply passed on to OmdbQuaternaryFetch and
     * fourthApiKey.
     */
    public class OmdbTertiaryFetch extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String[] keys = (String[])objects;
            String myUrl = keys[0];
            try {
                URL url = new URL(myUrl);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = bufferedReader.readLine())!=null)
                    buffer.append(line);
                String result = buffer.toString();
                connection.disconnect();
                return result;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "url error";
            }catch (FileNotFoundException e){
                e.printStackTrace();
                return "omdb error";
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String result = (String)o;
            super.onPostExecute(result);
            if(result == null || result.equals("url error")){
                Log.d("TAG", "URL Error");
            }else if (result.equals("omdb error")){
                if(imdbId.equals("na")){
                    String processedTitle = title.replaceAll("[^a-zA-Z0-9']", "+");
                    String third = "http://www.omdbapi.com/?t="+processedTitle+"&apikey="+fourthApiKey;
                    OmdbQuaternaryFetch fetch = new OmdbQuaternaryFetch();
                    fetch.execute(new String[]{third});
                }else{
                    String third = "http://www.omdbapi.com/?i="+imdbId+"&apikey="+fourthApiKey;
                    OmdbQuaternaryFetch fetch = new OmdbQuaternaryFetch();
                    fetch.execute(new String[]{third});
                }
            }
            else{
                try {
                    // A reply missing any field or not JSON falls to the catch and moves on to
                    // fourthApiKey.
                    JSONObject object = new JSONObject(result);
                    String genre = object.getString("Genre");
                    String plot = object.getString("Plot");
                    String award = object.getString("Awards");
                    String year = object.getString("Year");
                    String rating = object.getString("imdbRating");
                    ratingView.setText(rating);
                    genreView.setText(genre);
                    awardView.setText(award);
                    ratingView.setText(rating);
                    yearView.setText(year);
                    plotView.setText(plot);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(imdbId.equals("na")){
                        String processedTitle = title.replaceAll("[^a-zA-Z0-9']", "+");
                        String third = "http://www.omdbapi.com/?t="+processedTitle+"&apikey="+fourthApiKey;
                        OmdbQuaternaryFetch fetch = new OmdbQuaternaryFetch();
                        fetch.execute(new String[]{third});
                    }else{
                        String third = "http://www.omdbapi.com/?i="+imdbId+"&apikey="+fourthApiKey;
                        OmdbQuaternaryFetch fetch = new OmdbQuaternaryFetch();
                        fetch.execute(new String[]{third});
                    }
                }
            }
        }
    }

    /**
     * Fourth stage: same handling, with a rejected reply passed on to OmdbFinalFetch and
     * fifthApiKey.
     */
    public class OmdbQuaternaryFetch extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String[] keys = (String[])objects;
            String myUrl = keys[0];
            try {
                URL url = new URL(myUrl);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = bufferedReader.readLine())!=null)
                    buffer.append(line);
                String result = buffer.toString();
                connection.disconnect();
                return result;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "url error";
            }catch (FileNotFoundException e){
                e.printStackTrace();
                return "omdb error";
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String result = (String)o;
            super.onPostExecute(result);
            if(result == null || result.equals("url error")){
                Log.d("TAG", "URL Error");
            }else if (result.equals("omdb error")){
                if(imdbId.equals("na")){
                    String processedTitle = title.replaceAll("[^a-zA-Z0-9']", "+");
                    String fourth = "http://www.omdbapi.com/?t="+processedTitle+"&apikey="+fifthApiKey;
                    OmdbFinalFetch fetch = new OmdbFinalFetch();
                    fetch.execute(new String[]{fourth});
                }else{
                    String fourth = "http://www.omdbapi.com/?i="+imdbId+"&apikey="+fifthApiKey;
                    OmdbFinalFetch fetch = new OmdbFinalFetch();
                    fetch.execute(new String[]{fourth});
                }
            }
            else{
                try {
                    // A reply missing any field or not JSON falls to the catch and moves on to
                    // fifthApiKey.
                    JSONObject object = new JSONObject(result);
                    String genre = object.getString("Genre");
                    String plot = object.getString("Plot");
                    String award = object.getString("Awards");
                    String year = object.getString("Year");
                    String rating = object.getString("imdbRating");
                    ratingView.setText(rating);
                    genreView.setText(genre);
                    awardView.setText(award);
                    ratingView.setText(rating);
                    yearView.setText(year);
                    plotView.setText(plot);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(imdbId.equals("na")){
                        String processedTitle = title.replaceAll("[^a-zA-Z0-9']", "+");
                        String fourth = "http://www.omdbapi.com/?t="+processedTitle+"&apikey="+fifthApiKey;
                        OmdbFinalFetch fetch = new OmdbFinalFetch();
                        fetch.execute(new String[]{fourth});
                    }else{
                        String fourth = "http://www.omdbapi.com/?i="+imdbId+"&apikey="+fifthApiKey;
                        OmdbFinalFetch fetch = new OmdbFinalFetch();
                        fetch.execute(new String[]{fourth});
                    }
                }
            }
        }
    }

    /**
     * Last stage, using fifthApiKey: it starts no further fetch, so whatever happens here ends the
     * lookup.
     */
    public class OmdbFinalFetch extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String[] keys = (String[])objects;
            String myUrl = keys[0];
            try {
                URL url = new URL(myUrl);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = bufferedReader.readLine())!=null)
                    buffer.append(line);
                String result = buffer.toString();
                connection.disconnect();
                return result;
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return "url error";
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            String result = (String)o;
            super.onPostExecute(result);
            // Both null and "url error" only log; the detail views keep their layout text.
            if(result == null || result.equals("url error")){
                Log.d("TAG", "URL Error");
            }else {
                try {
                    JSONObject object = new JSONObject(result);
                    String genre = object.getString("Genre");
                    String plot = object.getString("Plot");
                    String award = object.getString("Awards");
                    String year = object.getString("Year");
                    String rating = object.getString("imdbRating");
                    ratingView.setText(rating);
                    genreView.setText(genre);
                    awardView.setText(award);
                    ratingView.setText(rating);
                    yearView.setText(year);
                    plotView.setText(plot);
                } catch (JSONException e) {
                    // A reply missing a field or not JSON is only logged, and the detail views
                    // stay unfilled.
                    e.printStackTrace();
                }
            }
        }
    }

}
