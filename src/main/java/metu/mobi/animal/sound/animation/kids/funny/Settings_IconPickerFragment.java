/*
 * Settings screen that applies the saved language to the app's resources before loading the
 * preference layout, and keeps the sound-format summary matched to its stored value. Preference
 * changes are heard only between onResume and onPause. A language change relaunches
 * Settings_PreferencesActivity so that its onCreate applies the new locale, and a sound-format
 * change refreshes the summary.
 */
package metu.mobi.animal.sound.animation.kids.funny;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import java.util.Locale;

public class Settings_IconPickerFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Labels read from soundOptions_entries in onCreate; the summary code uses indexes 0 to 2.
     */
    public static String[] sound_entries;

    private Locale mlocale;
    private String lang;
    private SharedPreferences sharedPrefs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        lang = sharedPrefs.getString("language_settings", "en");
        mlocale = new Locale(lang);
        Locale.setDefault(mlocale);
        Configuration config = new Configuration();
        config.locale = mlocale;
        // The configuration is updated before addPreferencesFromResource so that preference titles
        // and sound_entries load in the chosen language.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());


        addPreferencesFromResource(R.xml.settings);
        sound_entries = getResources().getStringArray(R.array.soundOptions_entries);

        Preference customPref = findPreference("sound_format");
        String soundOpt_value = sharedPrefs.getString("sound_format","");
        // A stored "2" picks entry 1 and "3" picks entry 2; any other value, including the empty
        // default, shows entry 0.
        if (soundOpt_value.equals("2"))
            customPref.setSummary(sound_entries[1]);
        else if (soundOpt_value.equals("3"))
            customPref.setSummary(sound_entries[2]);
        else
            customPref.setSummary(sound_entries[0]);

    }

    @Override
    public void onResume() {
        super.onResume();

        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {

        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        if (key.equals("language_settings")) {

            Intent refresh = new Intent(getActivity(), Settings_PreferencesActivity.class);
            startActivity(refresh);
            // Finishing the current screen leaves only the relaunched one, which repeats the
            // locale setup.
            getActivity().finish();

        }

        if (key.equals("sound_format")) {
            Preference connectionPref = findPreference(key);

            String soundOpt_value = sharedPrefs.getString("sound_format","");
            if (soundOpt_value.equals("2"))
                connectionPref.setSummary(sound_entries[1]);
            else if (soundOpt_value.equals("3"))
                connectionPref.setSummary(sound_entries[2]);
            else
                connectionPref.setSummary(sound_entries[0]);

        }


    }
}
