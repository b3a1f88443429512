package com.miriria.tools.xapks.installer.master.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.miriria.tools.xapks.installer.master.ui.install.InstallFragment;

/**
 * The main screen: it shows the install screen.
 */
public class MainActivity extends AppCompatActivity {

    /** The install screen while its view exists; the fragment sets and clears it. */
    public static InstallFragment installFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InstallFragment()).commit();
        }
    }
}
