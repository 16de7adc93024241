package com.torvitra.nightowl;

import android.app.Dialog;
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

import b.g.c.j.e_2;
import b.g.c.j.h_2;
import app.browse.Request;
import b.k.a.c_2;
import b.k.a.d_2;

import com.google.android.material.snackbar.Snackbar;

import d.b.k.j_2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Form for requesting a title, limited to one submission per five-day gap in the stored date
 * number.
 */
public class RequestActivity extends j_2 {
    public EditText titleField;
    public EditText nameField;
    public RadioGroup categoryGroup;
    public RadioButton selectedCategory;
    public Button submitButton;
    public Request request;
    public e_2 requestsRef;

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
        // The last submission date is kept app-wide in private preferences under "subDate".
        preferences = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        titleField = findViewById(R.id.titleField);
        nameField = findViewById(R.id.nameField);
        submitButton = findViewById(R.id.reqBtn);
        categoryGroup = findViewById(R.id.reqGrp);
        // The Okay button only dismisses the dialog and throws if it has no window.
        c_2.a buttonOK = new c_2.a() {
            @Override
            public void a(b.k.a.i.a dialog, int which) {
                Dialog dialogWindow = ((c_2) dialog).a_4;
                if (dialogWindow == null) {
                    throw new NullPointerException("Called method on null Dialog. Create dialog using `Builder` before calling on Dialog");
                }
                dialogWindow.dismiss();
            }
        };
        // -111: button without an icon
        b.k.a.j.a buttonPositive = new b.k.a.j.a("Okay", -111, buttonOK);
        // Built once up front and shown only when a submission is blocked.
        d_2 timeDialog = new d_2(this, "Uh-Oh!", "You can only submit 1 request in 5 days", false, buttonPositive, null, R.raw.no_cross, null);
        request = new Request();
        requestsRef = h_2.b().c().b("requests");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied before validation, so a rejected click still changes the request.
                request.setTitle(titleField.getText().toString().trim());
                request.setName(nameField.getText().toString().trim());
                int selectedRadioButtonId = categoryGroup.getCheckedRadioButtonId();
                // null when no category is checked. It is used only after the -1 check.
                selectedCategory = findViewById(selectedRadioButtonId);
                if(TextUtils.isEmpty(titleField.getText())){
                    Toast.makeText(RequestActivity.this, "Title is Required!", Toast.LENGTH_LONG).show();
                } else if(TextUtils.isEmpty(nameField.getText())){
                    Toast.makeText(RequestActivity.this, "Name is Required!", Toast.LENGTH_LONG).show();
                } else if(selectedRadioButtonId == -1){
                    Toast.makeText(RequestActivity.this, "Select a category!", Toast.LENGTH_LONG).show();
                } else {
                    // The default of 0 means no earlier submission, so the first request always
                    // passes.
                    int storedDate = preferences.getInt("subDate", 0);
                    // The difference of two yyyyMMdd numbers counts days only within one month.
                    // From day 31 to day 1 of the next month it is 70, so the limit passes then.
                    if(updateDate - storedDate < 5){
                        // A blocked submit clears the form and shows the dialog without writing
                        // anything.
                        titleField.setText("");
                        nameField.setText("");
                        categoryGroup.clearCheck();
                        Dialog dialogWindow = timeDialog.a_4;
                        if (dialogWindow == null) {
                            throw new NullPointerException("Called method on null Dialog. Create dialog using `Builder` before calling on Dialog");
                        }
                        dialogWindow.show();
                    } else {
                        // The date is saved before the write is sent. apply() stores it
                        // asynchronously.
                        editor.putInt("subDate", updateDate);
                        editor.apply();
                        request.setCategory(selectedCategory.getText().toString().trim());
                        requestsRef.d().e(request);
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
