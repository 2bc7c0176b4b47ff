/*
 * Shows the preference fragment as the activity's whole content, and sends the action bar's up
 * arrow back to the parent activity.
 */
package metu.mobi.animal.sound.animation.kids.funny;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * The settings screen: holds Settings_IconPickerFragment, which applies the language and shows
 * the preferences.
 */
public class Settings_PreferencesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // replace removes whatever fragment is already in the content container, so only one
        // settings fragment is there after the activity is recreated.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new Settings_IconPickerFragment())
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
