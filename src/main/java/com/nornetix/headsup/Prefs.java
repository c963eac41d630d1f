/*
 * Shows the settings screen built from R.xml.settings and offers static getters that read the same
 * values from the app's default SharedPreferences. Each getter opens the preferences from the
 * given Context and returns a fixed default when the key has never been saved: "player" for the
 * profile name, true for sounds and false for the other flags. The key strings must match those
 * used in the settings XML, or the getters will only ever see their defaults.
 */
package com.nornetix.headsup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity {

    // Option names
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_AUTO_DEAL = "PREF_AUTO_DEAL";
    private static final String KEY_PEEKING = "PREF_PEEKING";
    private static final String KEY_FACEUP = "PREF_FACEUP";
    private static final String KEY_FACEDOWN = "PREF_FACEDOWN";
    private static final String KEY_SOUNDS = "PREF_SOUNDS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the preference items that write to the default SharedPreferences this class reads.
        this.addPreferencesFromResource(R.xml.settings);

    }

    //***** Player profile preference methods: ****************************************
    
    public static String getProfileName(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(KEY_PROFILE, "player");
    }
    
    public static Boolean isAutoDeal(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(KEY_AUTO_DEAL, false);
    }

    public static Boolean isPeekingAllowed(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(KEY_PEEKING, false);
    }
    
    public static Boolean isFaceUp(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	return prefs.getBoolean(KEY_FACEUP, false);
    }

    public static Boolean isFaceDown(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	return prefs.getBoolean(KEY_FACEDOWN, false);
    }

    public static Boolean getSounds(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	// Sounds default to on, unlike the other flags, which default to off.
    	return prefs.getBoolean(KEY_SOUNDS, true);
    }

}
