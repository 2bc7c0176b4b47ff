/*
 * Builds the game menu page in onCreateView. It inflates the layout and applies the language
 * stored in the default shared preferences to the app's resources. It then binds five buttons to
 * activities: three difficulty levels, a high score board and a theme selection screen. Each click
 * builds an explicit Intent from the stored base context and starts it through the fragment.
 */
package metu.mobi.animal.sound.animation.kids.funny.slidingtabcolors;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.Locale;

import metu.mobi.animal.sound.animation.kids.funny.R;
import metu.mobi.animal.sound.animation.kids.funny.game.GameThemeSelection;
import metu.mobi.animal.sound.animation.kids.funny.game.ZManagerEasy;
import metu.mobi.animal.sound.animation.kids.funny.game.ZManagerHard;
import metu.mobi.animal.sound.animation.kids.funny.game.ZManagerMedium;
import metu.mobi.animal.sound.animation.kids.funny.game.highscores.HighScores_Main;

/**
 * Silences deprecation warnings for the whole class, such as those raised by Configuration.locale
 * and Resources.updateConfiguration.
 */
@SuppressWarnings("deprecation")
public class Page4_Game extends Fragment {

	private Button EasyButton;
	private Button MediumButton;
	private Button HardButton;
	private ImageButton ScoreBoardButton;
	private ImageButton GameSettings;
	
	private String lang;
	private Locale mlocale;
	/**
	 * Base context of the host activity; it is set in onCreateView and used by every click
	 * listener.
	 */
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	  // Inflate the layout for this fragment
	  View v = inflater.inflate(R.layout.game_menu, container, false);	
	  // getActivity() is attached during onCreateView, so this lookup succeeds here.
	  mContext=getActivity().getBaseContext();
	  
	//###############################################
	//Get the Chosen Language from Preferences
	lang=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("language_settings", "en");
	mlocale=new Locale(lang);
	// This sets the default locale for the entire process, which also affects code outside this
	// fragment.
	Locale.setDefault(mlocale);
	Configuration config=new Configuration();
	config.locale=mlocale;
	// Replaces the shared resources' configuration with one whose only non-default field is the
	// chosen locale.
	mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
	//###############################################
	
	
	  //################################################
	  //#############Main Menu Buttons #################
	  //###### Three Difficulty(MainMenu) Buttons  #########
	      EasyButton = (Button) v.findViewById(R.id.Main_button_easy);
	      // Easy, medium and hard follow the same pattern and differ only in the activity class
	      // they launch.
	      EasyButton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	              Intent start_easy = new Intent(mContext, ZManagerEasy.class);
	              startActivity(start_easy);
	          }
	      });
	      
	      MediumButton = (Button) v.findViewById(R.id.Main_button_medium);
	      MediumButton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	              Intent start_medium = new Intent(mContext, ZManagerMedium.class);
	              startActivity(start_medium);
	          }
	      });
	      
	      HardButton = (Button) v.findViewById(R.id.Main_button_hard);
	      HardButton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	              Intent start_hard = new Intent(mContext, ZManagerHard.class);
	              startActivity(start_hard);
	          }
	      });
	  //####################################
	  
	  
	  //###### ScoreBoard Button  #########
	      ScoreBoardButton = (ImageButton) v.findViewById(R.id.imagebutton_scoreboard);
	      // Opens the high score screen; no extra data is put on the Intent.
	      ScoreBoardButton.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	              Intent start_scoreboard = new Intent(mContext, HighScores_Main.class);
	              startActivity(start_scoreboard);
	          }
	      });
	  //####################################
	  
	  
	  //###### GameSettings Button  #########
	      GameSettings = (ImageButton) v.findViewById(R.id.imagebutton_gameSetting);
	      // Opens the theme selection screen, with the same plain Intent pattern as the other
	      // buttons.
	      GameSettings.setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	          	Intent start_gameSettings = new Intent(mContext, GameThemeSelection.class);
	              startActivity(start_gameSettings);
	          }
	      });
	  //####################################
	
return v;
	}
}
