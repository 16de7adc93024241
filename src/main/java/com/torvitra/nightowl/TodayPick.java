/*
 * Shows one featured pick. onCreate decodes an address returned by the native method WjUd, shows a
 * progress dialog that can't be cancelled with a random loading message, and starts PickLoader to
 * fetch that address. PickLoader reads the whole response body on a background thread. Then, on
 * the UI thread, it parses the first entry of the JSON "data" array, chooses a profile name and
 * image from its "by" field, loads the poster with Glide, fills in the texts and dismisses the
 * dialog. A failed download or parse shows a toast and closes the screen. The pickType value taken
 * from the response decides whether tapping the card opens SeriesSearch or MoviesSearch with the
 * shown title.
 */
package com.torvitra.nightowl;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.browse.LoadingMessages;

import com.bumptech.glide.Glide;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayPick extends AppCompatActivity {

    public String defaultName = "Alpha";
    /**
     * There are six images for "alpha", and one is picked at random each time such a pick is
     * shown.
     */
    public String[] defaultImages = {
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/alpha_img_250-250.png?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/alpha1_img_250-250.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/alpha2_img_250-250.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/alpha3_img_250-250.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/alpha4_img_250-250.jpg?alt=media&token=YOUR_TOKEN",
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/alpha5_img_250-250.jpg?alt=media&token=YOUR_TOKEN"};
    public String bravoName = "Bravo";
    public String bravoImage = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/bravo_img_250-250.jpg?alt=media&token=YOUR_TOKEN";
    public String charlieName = "Charlie";
    public String charlieImage = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/charlie_img_250-250.jpg?alt=media&token=YOUR_TOKEN";
    public String deltaName = "Delta";
    public String deltaImage = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/delta_img_250-250.jpg?alt=media&token=YOUR_TOKEN";
    public String echoName = "Echo";
    public String echoImage = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/echo_img_250-250.jpg?alt=media&token=YOUR_TOKEN";

    static {
        // Loads the library that implements WjUd before onCreate can call it.
        System.loadLibrary("rxHAJ");
    }

    public ProgressDialog progressDialog;
    public TextView nameText, titleText, infoText;
    public CircularImageView profileImage;
    public ImageView posterImage;
    public CardView mainCard;
    /**
     * This stays null until onPostExecute has read every field of a response.
     */
    public String pickType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today_pick);

        String pickURL = new String(Base64.decode(WjUd(), Base64.DEFAULT));

        //ProgressDialog
        String[] loadingText = LoadingMessages.messages;

        // nextInt(length) returns 0 to length-1, for example 0 to 4 for five messages; an empty
        // messages array makes nextInt throw IllegalArgumentException.
        String oneLine = loadingText[(new Random()).nextInt(loadingText.length)];

        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(oneLine);
        // Because it can't be cancelled, the dialog stays up until onPostExecute dismisses it or
        // the activity finishes.
        progressDialog.setCancelable(false);
        progressDialog.show();

        nameText = findViewById(R.id.name_text);
        titleText = findViewById(R.id.title_text);
        infoText = findViewById(R.id.info_text);
        profileImage = findViewById(R.id.profile_image);
        posterImage = findViewById(R.id.poster_img);
        mainCard = findViewById(R.id.main_card);
        mainCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The comparison is exact and case-sensitive, so any type other than "series"
                // opens MoviesSearch.
                if(pickType.equals("series")) {
                    intent = new Intent(TodayPick.this, SeriesSearch.class);
                } else {
                    intent = new Intent(TodayPick.this, MoviesSearch.class);
                }
                // The title goes in as the TextView's CharSequence under the "title" extra.
                intent.putExtra("title", titleText.getText());
                startActivity(intent);
            }
        });

        PickLoader loader = new PickLoader();
        // AsyncTask runs doInBackground off the main thread and onPostExecute back on it; the
        // decoded address arrives as strings[0].
        loader.execute(pickURL);
    }

    /**
     * The result is the String body, the marker "url error" for a malformed address, or null for
     * any other I/O failure.
     */
    public class PickLoader extends AsyncTask<String, Object, Object> {
        @Override
        public Object doInBackground(String... strings) {
            try {
                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection)  url.openConnection();
                urlConnection.connect();

                InputStream inputStream = urlConnection.getInputStream();
                //Creating BufferedReader
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                //Put Line by Line data inside buffer
                String line;
                StringBuffer buffer = new StringBuffer();
                // readLine drops line endings, so a body spread over several lines is joined with
                // no newlines; the JSON still parses because whitespace between tokens is
                // optional.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                urlConnection.disconnect();
                return buffer.toString();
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
            super.onPostExecute(o);
            // doInBackground only ever returns a String or null, so this cast cannot fail.
            String response = (String) o;
            // a null response means the download failed
            if (response == null || response.equals("url error")) {
                Log.d("TAG", "URL Error");
                Toast.makeText(TodayPick.this, "Failed to load", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                try {
                    JSONObject root = new JSONObject(response);
                    JSONArray mainArray = root.getJSONArray("data");
                    // Only the first element is used; an empty "data" array or a missing key
                    // throws JSONException and leads to the failure branch.
                    JSONObject mainObject = mainArray.getJSONObject(0);
                    String by = mainObject.getString("by");
                    String type = mainObject.getString("type");
                    String imgLink = mainObject.getString("img_link");
                    String title = mainObject.getString("title");
                    String info = mainObject.getString("info");

                    // A "by" value that matches no case leaves the profile image and name as the
                    // layout set them, but the poster and texts are still filled in.
                    switch (by) {
                        case "alpha":
                            // With six images, nextInt(6) gives 0 to 5, so each image has an equal
                            // chance.
                            String whichImage = defaultImages[new Random().nextInt(defaultImages.length)];
                            Glide.with(TodayPick.this).load(whichImage).into(profileImage);
                            nameText.setText(defaultName);
                            break;

                        case "bravo":
                            Glide.with(TodayPick.this).load(bravoImage).into(profileImage);
                            nameText.setText(bravoName);
                            break;

                        case "charlie":
                            Glide.with(TodayPick.this).load(charlieImage).into(profileImage);
                            nameText.setText(charlieName);
                            break;

                        case "echo":
                            Glide.with(TodayPick.this).load(echoImage).into(profileImage);
                            nameText.setText(echoName);
                            break;

                        case "delta":
                            Glide.with(TodayPick.this).load(deltaImage).into(profileImage);
                            nameText.setText(deltaName);
                            break;
                    }
                    Glide.with(TodayPick.this).load(imgLink).into(posterImage);
                    // This is stored only after every field has been read, so a parse failure
                    // leaves pickType null and the activity finishes instead.
                    pickType = type;
                    titleText.setText(title);
                    infoText.setText(info);

                    // The dialog is dismissed only on success; both failure paths finish the
                    // activity instead.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TodayPick.this, "Failed to load", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    /**
     * This is a native method from rxHAJ whose result is the Base64 text of the pick address.
     */
    public native String WjUd();
}
