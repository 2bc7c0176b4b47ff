/*
 * Runs the hard level of a picture-matching game: a 6-by-8 grid of 48 face-down buttons hides 24
 * randomly chosen animal pictures, each placed twice. A click goes through ButtonListener, which
 * turns up at most two cards and then schedules a timer task. After the delay set in preferences,
 * that task hands control back to the main thread through UpdateCardsHandler, whose checkCards
 * scores the pair and empties both card slots. The static lock guards those slots across the click
 * path, the timer thread and the handler. A self-reposting Runnable keeps the clock label current
 * while the activity is resumed, and after the 24th match the results go to ZMemoryGameResult.
 */
package metu.mobi.animal.sound.animation.kids.funny.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import metu.mobi.animal.sound.animation.kids.funny.R;
import metu.mobi.animal.sound.animation.kids.funny.common.InternetConnectionDetector;

public class ZManagerHard extends Activity {
	
	private ButtonListener buttonListener;
	private UpdateCardsHandler handler;
	/**
	 * Non-daemon timer thread that runs the delayed pair checks; onDestroy cancels it.
	 */
	private Timer timer = new Timer(false);
	
	/**
	 * Pool of drawable resource ids; onCreate shuffles it and removes the first 24, and the rest
	 * go unused.
	 */
	private List<Integer> all_images;
	/**
	 * The 24 faces for this game; a face's index here is the value stored in cards.
	 */
	private List<Drawable> images;
	/**
	 * Indexed [column 0..5][row 0..7], each cell holding a face index 0..23.
	 */
	private int[][] cards;
	/**
	 * Pairs matched so far; the game ends once it passes 23.
	 */
	private int correctcounter = 0;

	/**
	 * Null means the slot is empty; when both slots are set, a pair is waiting for checkCards and
	 * further clicks are ignored.
	 */
	private ZMemoryCard firstCard;
	private ZMemoryCard seconedCard;

	private Drawable backImage;
	/**
	 * Used for cards turned back after a miss, while cards never turned keep backImage.
	 */
	private Drawable back_back_Image;
	private TableLayout mainTable;
	private TextView text_time;
	private TextView text_score;
	private TextView text_tries;
	
	private MediaPlayer mp;

	/**
	 * Static, so it is one monitor shared by every instance of this activity.
	 */
	private static Object lock = new Object(); 
	
	private int turns;
	private int gameScore;

	private ViewGroup.LayoutParams params;
	private Context context;

	private Handler customHandler = new Handler();
	
	/**
	 * SystemClock uptime at the last start_time call.
	 */
	private long startTime = 0L;
	/**
	 * Time since startTime, as of the last clock tick.
	 */
	private long timeInMilliseconds = 0L;
	/**
	 * Sum of the run spans before the last pause; updatedTime adds the current span to it.
	 */
	private long timeSwapBuff = 0L;
	private long updatedTime = 0L;
	private int width;
	private int height;
	/**
	 * Side of each square button: the smaller of the column width and the row height.
	 */
	private int width_height;
	private int actionBarHeight = 0;
	private int time_bonus;
	private int secs;
	private int mins;	
	private String game_time;

	private static int pointsForMatch = 300;
	private static int pointsForMiss = -50;

	private boolean sound_option;
	private String triesm;
	private String scorem;
	private String timem;
	private String lang_option;
	/**
	 * Milliseconds a turned pair stays up before checkCards runs.
	 */
	private int time_option;
	private SharedPreferences.Editor mPrefsEditor ;
	private SharedPreferences sharedPrefs ;
	private Locale set_Locale;
	
  // your Ad Unit ID
  private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
  /**
   * Stays null unless a connection was found in onCreate, hence the null checks in the lifecycle
   * methods.
   */
  private AdView adView;
	
	InternetConnectionDetector cd;
	Boolean isInternetPresent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		
	    context = getApplicationContext();

	    sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	mPrefsEditor = sharedPrefs.edit();
    	
	    sound_option = sharedPrefs.getBoolean("transition_sound",true);
	    // Defaults to 800 ms when no setting is stored.
	    time_option = sharedPrefs.getInt("turncard_settings", 800);

        lang_option = sharedPrefs.getString("language_settings", "en");
		set_Locale = new Locale(lang_option);
		// The chosen language becomes the default locale before the label strings are read.
		Locale.setDefault(set_Locale);

	    triesm = getResources().getString(R.string.Tries_Label);
	    scorem = getResources().getString(R.string.Score_Label);
	    timem = getResources().getString(R.string.Time_Label);

        TypedValue tv = new TypedValue();
        // If the theme has no action bar size, actionBarHeight stays 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
        {
        	actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }
		
	    // get the current display of window
        DisplayMetrics dimension = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dimension);

        // get the width for each image view
        width = (dimension.widthPixels-40) / 6;
        // get the height for each image view
        height = (dimension.heightPixels-40-2*actionBarHeight) / 9;

        // Taking the smaller value lets square buttons fit both ways; in the example above the
        // side is 171.
        if (width >= height){
        	width_height=height;
        }
        else {
        	width_height=width;
        }
 
		handler = new UpdateCardsHandler();
		loadAll_Images();

		images = new ArrayList<Drawable>();

		// The loop runs for i = 1..24, so it takes exactly 24 distinct pictures off the front of
		// the shuffled pool.
		Collections.shuffle(all_images);
		for (int i = 1; i < 25; i++) {
			int value = all_images.remove(0);
			images.add(ContextCompat.getDrawable(context, value));
		}

	    // The layout must be set before the findViewById calls below.
	    setContentView(R.layout.game_start);
		
		backImage = ContextCompat.getDrawable(context, R.drawable.acard_background_05);
		back_back_Image = ContextCompat.getDrawable(context, R.drawable.acard_background_06);
		buttonListener = new ButtonListener();
		mainTable = (TableLayout) findViewById(R.id.TableLayout03);

		text_time = (TextView)findViewById(R.id.text_time);
		text_score = (TextView)findViewById(R.id.text_score);
		text_tries = (TextView)findViewById(R.id.text_tries);
		gameScore = 0;

		// newGame needs width_height, backImage and buttonListener, so it has to come after they
		// are set.
		newGame();
		
		cd = new InternetConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		// The banner is added only if a connection exists at creation time.
		if (isInternetPresent){

			 // Create a AdView object
			 adView = new AdView(this);
			 adView.setAdSize(AdSize.SMART_BANNER);
			 adView.setAdUnitId(AD_UNIT_ID);

			 // Lookup the LinearLayout that holds the banner
			 LinearLayout layout = (LinearLayout)findViewById(R.id.matching_game);

			 layout.setVisibility(View.VISIBLE); 
			 // Add the AdView to it
			 layout.addView(adView);

			 // Initiate a generic request to load it with an ad
			 AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
			.build();
       		adView.loadAd(adRequest);
		}

	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    
       getMenuInflater().inflate(R.menu.menu_toogle, menu);

		if (menu != null) {
        	MenuItem item = menu.findItem(R.id.menu_toogle_volume);
        	if (sound_option){
        		item.setIcon(ContextCompat.getDrawable(context, 
        				R.drawable.ic_volume_up_white_24dp));
        	}
        	else{
        		item.setIcon(ContextCompat.getDrawable(context, 
        				R.drawable.ic_volume_off_white_24dp));
        	}
		}

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    boolean rValue = true;

    // Handle item selection
    switch (item.getItemId()) {
			case R.id.menu_toogle_volume:
				// Turning sound off also stops any sound now playing and stores the choice, so the
				// setting carries over to later games.
				if (sound_option){
				   stopPlaying();	
				   item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
				   sound_option = false;
				   mPrefsEditor.putBoolean("transition_sound", false);
				   mPrefsEditor.commit();
				}
				else{
					item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
					sound_option = true;
					mPrefsEditor.putBoolean("transition_sound", true);
					mPrefsEditor.commit();
				}
			
				break;
			case android.R.id.home:
			      // This is called when the Home (Up) button is pressed
			      // in the Action Bar.
				  NavUtils.navigateUpFromSameTask(this);
			      break;
			default:
				rValue = super.onOptionsItemSelected(item);
				break;
			}
		return rValue;
	}

   @Override
   public void onResume() {
     super.onResume();
     // The clock stopped in onPause goes on.
     start_time();
     if (adView!= null){
     	adView.resume();
     }
   }

   @Override
   public void onPause() {
      if (adView!= null){
   		adView.pause();
   	}
    
    super.onPause();
    // pause_time folds the running span into timeSwapBuff and stops the ticks.
    pause_time();
	stopPlaying();
  }

  @Override
  public void onDestroy() {
    // A pending turn-back and its sound go with the game.
    timer.cancel();
    handler.removeCallbacksAndMessages(null);
    stopPlaying();
    if (adView!= null){
  		adView.destroy();
  	}
    super.onDestroy();
   
  }

	private void newGame(){
		 
		cards = new int[6][8];
		
		// Replaces the content of TableRow03 with a fresh TableLayout, so mainTable now points to
		// this new table, not the one found in onCreate.
		TableRow tr = (TableRow)findViewById(R.id.TableRow03);
		tr.removeAllViews();
		mainTable = new TableLayout(context);
		tr.addView(mainTable);
		
		params = new TableRow.LayoutParams(
  			ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
  		
  		// Every button shares this params object, so it must be sized before createRow runs.
  		params.width = width_height ;
  		params.height = width_height;

		// Builds 8 rows of 6 buttons, 48 in all, matching cards[6][8].
		for (int y = 0; y < 8; y++) {
			mainTable.addView(createRow(y));
		}
		firstCard = null;
		loadCards();
		turns = 0;
		text_tries.setText(triesm + turns);
		// gameScore is not reset here; onCreate sets it to 0 before the first call.
		text_score.setText(scorem + String.valueOf(gameScore));
		}

	private void loadCards(){
		try{
			ArrayList<Integer> list = new ArrayList<Integer>();
			
			for(int i = 0;i < 48;i++){
			   list.add(i);
			}

			Collections.shuffle(list);
			// Removing index i from the end takes the shuffled list in order. Position i maps to
			// column i%6 and row i/6, so i=47 gives [5][7] and i=13 gives [1][2].
			for(int i = 47;i >= 0;i--){
			   int t = list.remove(i);
			   // Taking t%24 maps t and t+24 to the same face, for example 6 and 30 both give 6,
			   // so each face 0..23 lands in exactly two cells.
			   cards[i%6][i/6] = t%24;
			}
		}catch(Exception e){
}
	}

	private TableRow createRow(int y) {
		TableRow row = new TableRow(context);
		row.setHorizontalGravity(Gravity.CENTER);

		for (int x = 0; x < 6; x++) {
			row.addView(createImageButton(x, y));
		}
		return row;
	}

	private View createImageButton(int x, int y) {
		Button button = new Button(context);
		button.setLayoutParams(params);

		button.setBackgroundDrawable(backImage);
		button.setPadding(5, 5, 5, 5);

		// The id packs the position: x=3, y=7 gives 307, and onClick recovers 307/100=3 and
		// 307%100=7. This works because y stays below 100.
		button.setId(100*x+y);
		button.setOnClickListener(buttonListener);
		return button;
	}

	class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			synchronized (lock) {
				// A third click while a pair waits for its check is dropped.
				if ((firstCard != null) && (seconedCard != null)) {
					return;
				}
				int id = v.getId();
				int x = id/100;
				int y = id%100;
				turnCard((Button) v, x, y);
			}
		}

			private void turnCard(Button button, int x, int y) {

			// The face is shown before the slot checks, so clicking the first card again just
			// shows it again.
			button.setBackgroundDrawable(images.get(cards[x][y]));

			if (firstCard == null) {
				firstCard = new ZMemoryCard(button, x, y);
			}

			else {
				// two cards have been turned in panel.

				// the user has turned the same card twice
				if (firstCard.x == x && firstCard.y == y) {
					// A second click on the same card is not a turn and schedules no check.
					return;
				}
        		// save second card
        		seconedCard = new ZMemoryCard(button, x, y);

		        turns++;
		        text_tries.setText(triesm + turns );
        
		        // The task runs on the Timer thread and touches no views itself. It only posts to
		        // handler, which was created on the main thread in onCreate and so runs checkCards
		        // there.
		        TimerTask task = new TimerTask() {
				@Override
					public void run() {
					try {
						synchronized (lock) {
				    		handler.sendEmptyMessage(0);
						}
					} catch (Exception e) {}
					}
				};

					timer.schedule(task, time_option);
					}
			}
	}

	@SuppressLint("HandlerLeak")
	class UpdateCardsHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
       	    synchronized (lock) {
       	    	checkCards();
       	    }
		}

		public void checkCards() {
			
    		// The cards match when both positions hold the same face index.
    		if (cards[seconedCard.x][seconedCard.y] 
    			== cards[firstCard.x][firstCard.y]) {
				
    			if (sound_option){
        			stopPlaying();
        	    	mp = MediaPlayer.create(ZManagerHard.this, 
        	    			R.raw.correctanswerbellglissversion2);
        			mp.start();
			    }
				// INVISIBLE keeps each matched button's space, so the grid does not shift.
				firstCard.button.setVisibility(View.INVISIBLE);
        	    seconedCard.button.setVisibility(View.INVISIBLE);
				correctcounter++;
				gameScore+=pointsForMatch;	
				
				// if there are no more cards, the game is finished! 
				if (correctcounter > 23){
					// secs only holds the seconds within the minute
					int totalSecs = mins * 60 + secs;
         			// Each second under 200 earns 30 points: finishing in 90 s gives 30 × 110 =
         			// 3300, and 200 s or more gives 0.
         			if (totalSecs < 200){
         				time_bonus = 30 * (200 - totalSecs);
         			}
         			else{
         				time_bonus = 0;
         			}

					Intent resultIntent = new Intent(getApplicationContext(), ZMemoryGameResult.class);
					 resultIntent.putExtra("tries", turns);
					 resultIntent.putExtra("score", gameScore);
					 resultIntent.putExtra("game_time", game_time);
					 resultIntent.putExtra("time_bonus", time_bonus);
					 resultIntent.putExtra("difficulty_level", 3);
					 resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	         		 finish();
					 startActivity(resultIntent);
					 
				}
			}
			else {
				if (sound_option){
        			stopPlaying();
					mp = MediaPlayer.create(ZManagerHard.this, R.raw.wronganswerfallversion3);
					mp.start();
			    }
				// On a miss, both cards show the second back image again and the score drops by
				// 50.
				seconedCard.button
					.setBackgroundDrawable(back_back_Image);
				firstCard.button
					.setBackgroundDrawable(back_back_Image);
				gameScore+=pointsForMiss;
			}
			text_score.setText(scorem + String.valueOf(gameScore));
			// Clearing both slots lets clicks through again.
			firstCard = null;
			seconedCard = null;
		}
	}

	private void start_time(){
		
		// Only the current span is measured from here; earlier spans are already in timeSwapBuff.
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
	}
	
	private void pause_time(){
		// Uses the span as of the last tick, then stops further ticks.
		timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
       }
	
	private void stopPlaying(){
       // Release and null together, so a later call or a check for a new sound skips the player
       // already freed.
       if (mp != null){
          mp.stop();
          mp.release();
          mp = null;}
	}

	private Runnable updateTimerThread = new Runnable() {

		@Override
		public void run() {

			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			updatedTime = timeSwapBuff + timeInMilliseconds;

			// With updatedTime = 125400 ms: secs = 125, mins = 2, secs = 5, and the label shows
			// "02:05".
			secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			secs = secs % 60;
			game_time = String.format("%02d",mins) + ":"+ String.format("%02d",secs);
			text_time.setText(timem + game_time);
			// A delay of 0 reposts at once, so the clock updates as often as the main looper
			// allows until pause_time removes it.
			customHandler.postDelayed(this, 0);
		}

	};

	/**
	 * Fills the pool with 44 picture ids, from which onCreate picks 24 per game.
	 */
	private void loadAll_Images() {
		all_images = new ArrayList<Integer>();
	
	   all_images.add(R.drawable.zzthumbnail_bat);
	   all_images.add(R.drawable.zzthumbnail_bear); 
	   all_images.add(R.drawable.zzthumbnail_bee); 
	   all_images.add(R.drawable.zzthumbnail_bluejay);
	   all_images.add(R.drawable.zzthumbnail_bullfinch);
	   all_images.add(R.drawable.zzthumbnail_cardinal);
	   all_images.add(R.drawable.zzthumbnail_cat);
	   all_images.add(R.drawable.zzthumbnail_cheetah);
	   all_images.add(R.drawable.zzthumbnail_chicken);
	   all_images.add(R.drawable.zzthumbnail_cow); 
	   all_images.add(R.drawable.zzthumbnail_crow); 
	   all_images.add(R.drawable.zzthumbnail_deer);
	   all_images.add(R.drawable.zzthumbnail_dog);
	   all_images.add(R.drawable.zzthumbnail_dolphin);
	   all_images.add(R.drawable.zzthumbnail_donkey);
	   all_images.add(R.drawable.zzthumbnail_dove);   
	   all_images.add(R.drawable.zzthumbnail_duck); 
	   all_images.add(R.drawable.zzthumbnail_elephant); 
	   all_images.add(R.drawable.zzthumbnail_fly); 
	   all_images.add(R.drawable.zzthumbnail_frog);
	   all_images.add(R.drawable.zzthumbnail_giraffe); 
	   all_images.add(R.drawable.zzthumbnail_goat); 
	   all_images.add(R.drawable.zzthumbnail_gorilla); 
	   all_images.add(R.drawable.zzthumbnail_horse);   
	   all_images.add(R.drawable.zzthumbnail_kangaroo); 
	   all_images.add(R.drawable.zzthumbnail_lemur);  
	   all_images.add(R.drawable.zzthumbnail_lion);  
	   all_images.add(R.drawable.zzthumbnail_monkey); 
	   all_images.add(R.drawable.zzthumbnail_mosquito); 
	   all_images.add(R.drawable.zzthumbnail_mouse); 
	   all_images.add(R.drawable.zzthumbnail_owl); 
	   all_images.add(R.drawable.zzthumbnail_parrot);   
	   all_images.add(R.drawable.zzthumbnail_penguin); 
	   all_images.add(R.drawable.zzthumbnail_pig); 
	   all_images.add(R.drawable.zzthumbnail_pigeon); 
	   all_images.add(R.drawable.zzthumbnail_rabbit);
	   all_images.add(R.drawable.zzthumbnail_rooster); 
	   all_images.add(R.drawable.zzthumbnail_sheep);   
	   all_images.add(R.drawable.zzthumbnail_snake); 
	   all_images.add(R.drawable.zzthumbnail_tiger);
	   all_images.add(R.drawable.zzthumbnail_turtle);
	   all_images.add(R.drawable.zzthumbnail_vulture); 
	   all_images.add(R.drawable.zzthumbnail_woodpecker); 
	   all_images.add(R.drawable.zzthumbnail_zebra);
	}
}
