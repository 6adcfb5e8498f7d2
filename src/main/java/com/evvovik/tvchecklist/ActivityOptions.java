/*
 * A preference screen loaded from R.layout.activity_options, whose four click entries are wired by
 * key to TVGlobal helpers, a message dialog or the tutorial. Between onResume and onPause it
 * listens to the screen's shared preferences and calls TVGlobal.runService on every change,
 * whatever the key. mContext is set to this in onCreate so the anonymous listeners can use it.
 */
package com.evvovik.tvchecklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class ActivityOptions extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	@SuppressWarnings("deprecation")
	private Context mContext;
	
	@SuppressWarnings({ "deprecation", "unused" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
        addPreferencesFromResource(R.layout.activity_options);
        
        
        // findPreference returns null for a key the XML does not define, so each of these four
        // keys must exist or the following setOnPreferenceClickListener call throws.
        Preference aboutUs = findPreference("option_about_us");
        aboutUs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                TVGlobal.openAboutUs(mContext);
                // Returning true marks the click as handled.
                return true;
            }
        });     
        
        Preference moreApps = findPreference("option_more_apps");
        moreApps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                TVGlobal.openMoreApps(mContext);
                return true;
            }
        }); 
        
        
        Preference clean = findPreference("option_clean");
        clean.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // The OK button has a null listener, so pressing it only closes the dialog;
                // nothing else happens on this click.
                new AlertDialog.Builder(mContext)
                .setIcon(android.R.drawable.ic_dialog_alert) 
                .setMessage(R.string.clean_message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
                return true;
            }
        });
        
        Preference tutorial = findPreference("option_tutorial");
        tutorial.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
            	// ActivityTutorial finishes straight away here unless its first-run flag is still
            	// set.
            	Intent mIntent = new Intent(mContext,ActivityTutorial.class);
            	mContext.startActivity(mIntent);
                
                return true;
            }
        });
    }
	
	@SuppressWarnings("deprecation")
	@Override
    protected void onResume() {
        super.onResume();

        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onPause() {
        super.onPause();
        // Stop listening for preference changes while paused
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
    		String key) {
		// The changed key is not looked at; any change triggers runService.
		TVGlobal.runService(mContext);
    }
	

}
