package com.torvitra.nightowl;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chooses the default server that MovieInfo starts on: "defaultServer" in "MyPref", "gd" for
 * GDrive (the default) or "1d" for OneDrive.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        RadioGroup serverGroup = findViewById(R.id.server_group);
        serverGroup.check(prefs.getString("defaultServer", "gd").equals("1d") ? R.id.server_1d : R.id.server_gd);
        serverGroup.setOnCheckedChangeListener((group, checkedId) ->
                prefs.edit().putString("defaultServer", checkedId == R.id.server_1d ? "1d" : "gd").apply());
    }
}
