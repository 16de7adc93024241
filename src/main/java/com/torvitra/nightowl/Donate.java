package com.torvitra.nightowl;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The donation screen that the drawer and the details screens open.
 */
public class Donate extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donate);
    }
}
