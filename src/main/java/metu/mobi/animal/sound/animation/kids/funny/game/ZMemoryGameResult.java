/*
 * Shows the result of a finished memory game from the values in its starting intent, saves it as a
 * high score, and lets the player replay or leave. onCreate reads tries, score, time text, time
 * bonus and difficulty level from the intent. It shows them with a total of score plus bonus and a
 * difficulty label, then stores that total through DatabaseOpenHelper. If a connection is found at
 * start, it also loads an interstitial ad that shows itself once loaded. The replay button maps
 * the same level to one of three game activities and closes this screen first.
 */
package metu.mobi.animal.sound.animation.kids.funny.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import metu.mobi.animal.sound.animation.kids.funny.R;
import metu.mobi.animal.sound.animation.kids.funny.common.DatabaseOpenHelper;
import metu.mobi.animal.sound.animation.kids.funny.common.InternetConnectionDetector;

public class ZMemoryGameResult extends Activity {
	
	private TextView score_text_tries;
	private TextView score_text_score;
	private TextView score_text_time;
	private TextView score_text_bonus;
	private TextView score_text_total;
	private TextView score_text_difficulty;
	
	  private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";		   	  
	  /**
	   * Created only when onCreate detects a connection; otherwise it stays null and no ad is
	   * requested.
	   */
	  private InterstitialAd interstitialAd;
	  InternetConnectionDetector cd;

	  Boolean isInternetPresent = false;
	  
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.game_result);
	cd = new InternetConnectionDetector(getApplicationContext());
	isInternetPresent = cd.isConnectingToInternet();
	
	// Connectivity is checked once, at creation, so a connection that appears later brings no ad
	// on this visit.
	if (isInternetPresent) 
	{	
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(AD_UNIT_ID);
    	  
    AdRequest adRequestt = new AdRequest.Builder()
    				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
    				  .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
    				  .build();
	  
					interstitialAd.loadAd(adRequestt);
    
    // Set an AdListener that shows the interstitial once it has loaded.
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        // Shows the ad over the result screen as soon as loading completes; the isLoaded check
        // guards the show call.
        if (interstitialAd.isLoaded()) {
          interstitialAd.show();
        }
      }
    });

	}		
	
	score_text_tries 	 = (TextView) findViewById(R.id.score_text_tries);
	score_text_score 	 = (TextView) findViewById(R.id.score_text_score);
	score_text_time  	 = (TextView) findViewById(R.id.score_text_time);
	score_text_bonus 	 = (TextView) findViewById(R.id.score_text_bonus);
	score_text_total 	 = (TextView) findViewById(R.id.score_text_total);
	score_text_difficulty	 = (TextView) findViewById(R.id.score_text_difficulty);

	// Missing number extras fall back to 0, and a missing level falls back to 1, so such a game is
	// labelled Easy and saved under level 1.
	int tries = getIntent().getIntExtra("tries", 0);
	int score = getIntent().getIntExtra("score", 0);
	String game_time = getIntent().getStringExtra("game_time");
	int time_bonus = getIntent().getIntExtra("time_bonus", 0);
	final int difficulty_level = getIntent().getIntExtra("difficulty_level", 1);
	
	// For example, a score of 80 and a time bonus of 25 give a total of 105, which is both shown
	// and stored.
	final int total = score + time_bonus;

score_text_tries.setText(String.valueOf(tries));
score_text_score.setText(String.valueOf(score));
score_text_time.setText(game_time);
score_text_bonus.setText(String.valueOf(time_bonus));
score_text_total.setText(String.valueOf(total));

// Any level other than 1 or 2, such as 0 or 4, is labelled Hard.
if (difficulty_level == 1)
{
	score_text_difficulty.setText(getResources().getString(R.string.Easy));
}else if (difficulty_level == 2){   
	score_text_difficulty.setText(getResources().getString(R.string.Medium));
}else {
	score_text_difficulty.setText(getResources().getString(R.string.Hard));
}


DatabaseOpenHelper dbConnector = new DatabaseOpenHelper(this);
// Saves the total, not the raw score, under the current difficulty level, once: recreated on a
// rotation, the screen comes back with saved state and stores nothing again.
if (savedInstanceState == null)
dbConnector.insertScore(total, game_time, difficulty_level, tries);


Button startButton = (Button) findViewById(R.id.score_button_replay);
// Replay uses the same three-way test as the label, so a level outside 1 and 2 restarts the hard
// game.
startButton.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		// Start the Game
		if (difficulty_level == 1)
		{
			startGame_Easy();
		}else if (difficulty_level == 2) {   
			startGame_Medium();
		}else {
			startGame_Hard();
		}
		
	}
});


Button menu_Button = (Button) findViewById(R.id.score_button_menu);
menu_Button.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		// Only closes this screen and returns to whatever activity lies beneath it.
		finish();
	}
});

}

/**
 * finish() does not end this method, so the game activity below is still started after it.
 */
private void startGame_Easy() {
	// finish the result activity for removing it from the stack
	finish();

	// start up the game activity
	Intent launchGame = new Intent(this, ZManagerEasy.class);
	startActivity(launchGame);
}

private void startGame_Medium() {
	// finish the result activity for removing it from the stack
	finish();

	// start up the game activity
	Intent launchGame = new Intent(this, ZManagerMedium.class);
	startActivity(launchGame);
}

private void startGame_Hard() {
	// finish the result activity for removing it from the stack
	finish();

	// start up the game activity
	Intent launchGame = new Intent(this, ZManagerHard.class);
	startActivity(launchGame);
}

}
