/*
 * Shows a form that collects a name and phone number and pushes them to the accounts list in the
 * Firebase Realtime Database when both are non-empty. Tapping the underlined price text opens
 * PriceWebView. One Account object is created in onCreate and reused for every submission, with
 * its fields overwritten from the trimmed inputs on each tap.
 */
package com.torvitra.nightowl;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import app.nightowl.browse.Account;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AppCompatActivity;

public class AccountsTab extends AppCompatActivity {

	public Button accountButton;
	public EditText nameField;
	public EditText phoneField;
	public Account account;
	public DatabaseReference accountsReference;
	public TextView priceView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accounts_tab);
		nameField = (EditText)findViewById(R.id.nameField);
		phoneField = (EditText)findViewById(R.id.phoneField);
		priceView = (TextView)findViewById(R.id.accountPrice);
		accountButton = (Button)findViewById(R.id.accBtn);

		// OR-ing the underline flag into the existing flags keeps the other paint flags set, so
		// the price text looks like a link.
		priceView.setPaintFlags(priceView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		priceView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AccountsTab.this, PriceWebView.class);
				startActivity(intent);
			}
		});
		account = new Account();
		accountsReference = FirebaseDatabase.getInstance().getReference().child("accounts");

		accountButton.setOnClickListener( view -> {
            // Get String values
            String nameValue = nameField.getText().toString().trim();
            String phoneValue = phoneField.getText().toString().trim();
            // Set Values
            account.setName(nameValue);
            account.setPhone(phoneValue);

            // The trimmed values are checked, so input made only of spaces is refused.
            if (TextUtils.isEmpty(nameValue))
                Toast.makeText(this, "Name is Required!", Toast.LENGTH_LONG).show();

            else if (TextUtils.isEmpty(phoneValue))
                Toast.makeText(this, "Number is Required!", Toast.LENGTH_LONG).show();
            else {
                // push() creates a child with a generated unique key, so each valid submission
                // adds a record rather than replacing an earlier one.
                accountsReference.push().setValue(account);
                // Clearing both fields after the write means a further tap without new input fails
                // the name check.
                nameField.setText("");
                phoneField.setText("");
                Snackbar.make(findViewById(android.R.id.content), "We'll contact you soon!", Snackbar.LENGTH_LONG).show();
            }
        });

	}
}
