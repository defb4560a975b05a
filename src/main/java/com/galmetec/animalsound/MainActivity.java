/*
 * Hosts the sound grid by adding one Fragment_List_Ringtone to android.R.id.content.
 */
package com.galmetec.animalsound;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galmetec.animalsound.Fragments.Fragment_List_Ringtone;

/**
 * Launcher activity: puts the animal sound grid on screen.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new Fragment_List_Ringtone()).commit();
        }
    }
}
