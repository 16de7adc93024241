/*
 * Lets the user file a report about a title passed in the launching intent's extras under "title".
 * The title is prefilled but editable. On submit the form is read into a single Report instance,
 * validated, and pushed as a new child under the reports node of the Firebase Realtime Database.
 * After a successful push the fields and issue choice are cleared and a confirmation is shown; a
 * failed check only shows a message and keeps the input.
 */
package com.torvitra.nightowl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import app.browse.Report;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AppCompatActivity;

public class ReportActivty extends AppCompatActivity {
    public EditText titleField;
    public EditText nameField;
    public EditText infoField;
    public RadioGroup issueGroup;
    public RadioButton selectedIssue;
    public String title;
    public Button submitButton;
    public Report report;
    public DatabaseReference reportsRef;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_activty);
        titleField = findViewById(R.id.titleField);
        nameField = findViewById(R.id.nameField);
        infoField = findViewById(R.id.infoField);
        submitButton = findViewById(R.id.repBtn);
        issueGroup = findViewById(R.id.repGrp);

        Bundle bundle = getIntent().getExtras();
        // The extras must carry a "title" entry; its value is turned into text with toString, so
        // any type is accepted.
        title = bundle.get("title").toString();
        titleField.setText(title, TextView.BufferType.EDITABLE);

        // One Report is reused for every submission, and each click overwrites its fields before
        // it is pushed.
        report = new Report();
        reportsRef = FirebaseDatabase.getInstance().getReference().child("reports");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report.setTitle(titleField.getText().toString().trim());
                report.setName(nameField.getText().toString().trim());
                report.setInfo(infoField.getText().toString().trim());
                int selectedRadioButtonId = issueGroup.getCheckedRadioButtonId();
                // With nothing checked the id is -1 and this lookup finds no view, which is why
                // the category is read only after the -1 check passes.
                selectedIssue = findViewById(selectedRadioButtonId);

                // Checks run in the order title, name, issue, info, and only the first failure is
                // shown. They test the trimmed text, so a whitespace-only field is refused.
                if(TextUtils.isEmpty(report.title)){
                    Snackbar.make(findViewById(android.R.id.content), "Title is required!", Snackbar.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(report.name)){
                    Snackbar.make(findViewById(android.R.id.content), "Name is required!", Snackbar.LENGTH_SHORT).show();
                } else {
                    if (selectedRadioButtonId == -1) {
                        Snackbar.make(findViewById(android.R.id.content), "Please select an issue!", Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(report.info)) {
                            Snackbar.make(findViewById(android.R.id.content), "Info is required!", Snackbar.LENGTH_SHORT).show();
                        } else {
                            report.setCategory(selectedIssue.getText().toString().trim());
                            // push creates a new child with a generated unique key, so each
                            // submission is stored separately instead of overwriting an earlier
                            // one.
                            reportsRef.push().setValue(report);
                            titleField.setText("");
                            nameField.setText("");
                            infoField.setText("");
                            issueGroup.clearCheck();
                            Snackbar.make(findViewById(android.R.id.content), "Report Submitted!", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }
}
