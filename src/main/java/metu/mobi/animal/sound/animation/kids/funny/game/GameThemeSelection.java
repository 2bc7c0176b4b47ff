/*
 * Settings screen that stores two values in the default SharedPreferences. The boolean
 * "transition_sound" is set by two radio buttons, and the int "turncard_settings" is set by a seek
 * bar. onCreate reads both values, defaulting to true and 800, to preset the controls. The
 * listeners then write any change back at once. The seek bar's progress is offset by 200 from the
 * stored value.
 */
package metu.mobi.animal.sound.animation.kids.funny.game;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import metu.mobi.animal.sound.animation.kids.funny.R;

public class GameThemeSelection extends Activity implements View.OnClickListener {
	
	private SharedPreferences mSharedPrefs;
	private SharedPreferences.Editor mPrefsEditor; 
	private TextView value;
	private SeekBar seekbar;
	private RadioButton rd1,rd2;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_theme_selection);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		value = (TextView) findViewById(R.id.textview_seekbar);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        rd1 = (RadioButton) findViewById(R.id.theme_radioButton1);
		rd2 = (RadioButton) findViewById(R.id.theme_radioButton2);
		
		rd1.setOnClickListener(this);
		rd2.setOnClickListener(this);
		
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is kept and reused for every write, and each commit saves synchronously.
		mPrefsEditor = mSharedPrefs.edit();
		
		boolean sound_status = mSharedPrefs.getBoolean("transition_sound", true);
		
		// With no stored value the default true checks the first button.
		if (sound_status == true){
			rd1.setChecked(true);
			
		}else{
			rd2.setChecked(true);
			
		}
		
		// Seek bar progress is the stored turn time minus 200
		int turncard_time = mSharedPrefs.getInt("turncard_settings", 800);
		seekbar.setProgress(turncard_time-200);
		// The label shows the stored value, not the progress: a stored 800 gives progress 600 and
		// label "800 …".
		value.setText(turncard_time +" "+getResources().getString(R.string.Returntimeoption));
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// This starts from the progress set just above, so a touch released without moving
			// saves the value unchanged.
			int progress_values = seekbar.getProgress() + 200;
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				
				// Progress 0 maps to 200, so 200 is the smallest value that can be stored.
				progress_values = progress+200;
				
				value.setText(String.valueOf(progress_values) + " "+ getResources().getString(R.string.Returntimeoption));
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				
				// The value is saved only when the drag ends, while the label updates on every
				// change.
				mPrefsEditor.putInt("turncard_settings", progress_values);
				mPrefsEditor.commit(); 
				
				}
				
			});
		
	}
	
	  public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case android.R.id.home:
	            // Returns to the parent activity declared for this screen.
	            NavUtils.navigateUpFromSameTask(this);
	            return true; 
	    }
	    return super.onOptionsItemSelected(item);
	}
	  
	@Override
	public void onClick(View v) {
		
		// The first button stores true and the second stores false, each written as soon as it is
		// clicked.
		switch(v.getId()){
		case R.id.theme_radioButton1:
			mPrefsEditor.putBoolean("transition_sound", true);
			mPrefsEditor.commit();
			
			break;
			
		case R.id.theme_radioButton2:
			mPrefsEditor.putBoolean("transition_sound", false);
			mPrefsEditor.commit();
			
			break;
		}
		
	}
	
}
