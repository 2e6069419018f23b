package com.milanex.medplayer;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Stores its check box under "externalSorage_cheked" in the default shared preferences, where
 * FolderFragment reads it.
 */
public class SettingAct extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
