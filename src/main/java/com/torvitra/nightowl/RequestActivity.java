/*
 * Lets the user submit a request for a title, with a name and a category, stored under the
 * requests node of the Firebase Realtime Database. Accepted submissions are limited to one per
 * five days on this device. The date of the last accepted submission is kept as a yyyyMMdd int in
 * the private shared preferences file "MyPref" under "subDate". Each click validates title, name
 * and category first, and only then compares dates. A submission that comes too soon clears the
 * form and shows a dialog; any other saves today's date, pushes the request and confirms.
 */
package com.torvitra.nightowl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import app.browse.Request;

import com.google.android.material.snackbar.Snackbar;

import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;
import dev.shreyaspatil.MaterialDialog.model.DialogButton;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class RequestActivity extends AppCompatActivity {
    public EditText titleField;
    public EditText nameField;
    public RadioGroup categoryGroup;
    public RadioButton selectedCategory;
    public Button submitButton;
    public Request request;
    public DatabaseReference requestsRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_activity);
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date now = new Date();
        // today's date as a yyyyMMdd number
        int updateDate = Integer.parseInt(sdf.format(now));
        preferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        titleField = findViewById(R.id.titleField);
        nameField = findViewById(R.id.nameField);
        submitButton = findViewById(R.id.reqBtn);
        categoryGroup = findViewById(R.id.reqGrp);
        // The Okay button only dismisses the dialog.
        DialogInterface.OnClickListener buttonOK = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        // -111: button without an icon
        DialogButton buttonPositive = new DialogButton("Okay", -111, buttonOK);
        // Built once here and shown each time the five-day limit blocks a submission.
        MaterialDialog timeDialog = new MaterialDialog(this, "Uh-Oh!", "You can only submit 1 request in 5 days", false, buttonPositive, null, R.raw.no_cross, null);
        request = new Request();
        requestsRef = FirebaseDatabase.getInstance().getReference().child("requests");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.setTitle(titleField.getText().toString().trim());
                request.setName(nameField.getText().toString().trim());
                int selectedRadioButtonId = categoryGroup.getCheckedRadioButtonId();
                selectedCategory = findViewById(selectedRadioButtonId);
                if(TextUtils.isEmpty(request.title)){
                    Toast.makeText(RequestActivity.this, "Title is Required!", Toast.LENGTH_LONG).show();
                } else if(TextUtils.isEmpty(request.name)){
                    Toast.makeText(RequestActivity.this, "Name is Required!", Toast.LENGTH_LONG).show();
                } else if(selectedRadioButtonId == -1){
                    Toast.makeText(RequestActivity.this, "Select a category!", Toast.LENGTH_LONG).show();
                } else {
                    // A device that has never submitted reads the default 0.
                    int storedDate = preferences.getInt("subDate", 0);
                    // Days from the stored yyyyMMdd date to today's, counted across month and
                    // year ends.
                    Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    day.clear();
                    // A yyyyMMdd int splits as value / 10000 for the year, value / 100 % 100 for
                    // the month (less 1, because Calendar months start at 0), and value % 100 for
                    // the day. Clearing first zeroes the time fields, so both instants fall at
                    // midnight.
                    day.set(storedDate / 10000, storedDate / 100 % 100 - 1, storedDate % 100);
                    long storedMillis = day.getTimeInMillis();
                    day.clear();
                    day.set(updateDate / 10000, updateDate / 100 % 100 - 1, updateDate % 100);
                    // Both instants are midnight UTC, which has no daylight-saving shifts, so
                    // their gap is an exact multiple of 86400000 ms, one day. For example, the
                    // 30th of a 31-day month to the 2nd of the next gives 3 days and is refused,
                    // where subtracting the two yyyyMMdd ints would give 72.
                    if((day.getTimeInMillis() - storedMillis) / 86400000L < 5){
                        titleField.setText("");
                        nameField.setText("");
                        categoryGroup.clearCheck();
                        timeDialog.show();
                    } else {
                        // Only an accepted submission records the date, so a refused attempt does
                        // not restart the five-day wait; apply writes the preference
                        // asynchronously.
                        editor.putInt("subDate", updateDate);
                        editor.apply();
                        request.setCategory(selectedCategory.getText().toString().trim());
                        requestsRef.push().setValue(request);
                        titleField.setText("");
                        nameField.setText("");
                        categoryGroup.clearCheck();
                        Snackbar.make(findViewById(android.R.id.content), "Request Submitted!", Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
