/*
 * Runs a medium-level memory matching game on a grid of 4 columns by 5 rows of buttons that hold
 * 10 pairs of pictures drawn at random from a pool. onCreate reads the sound, flip-delay and
 * language preferences, sizes the cards from the screen, picks the pictures, builds the grid
 * through newGame and may add an ad banner. A click turns a card face up through ButtonListener.
 * After the second card, a Timer task waits the flip delay and then posts to UpdateCardsHandler,
 * which scores the pair on the main thread and clears both card fields. The static lock guards
 * those two fields between the click and timer threads. A running clock, driven by a Runnable that
 * keeps reposting itself, supplies the time bonus when the tenth pair is matched; the result
 * screen then gets tries, score, time and bonus.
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

public class ZManagerMedium extends Activity {
	class ButtonListener implements View.OnClickListener {

		@Override
        public void onClick(View v) {
            // Clicks are ignored while both cards are set, so a third card can't be turned before
            // the handler judges the pair and resets firstCard and seconedCard.
            synchronized (lock) {
                if (firstCard != null && seconedCard != null)
                    return;
                int id = v.getId();
                // Button ids are built as x * 100 + y in createImageButton, so id 302 decodes to
                // column 3, row 2. This works because y stays below 100.
                int x = id / 100;
                int y = id % 100;
                turnCard((Button) v, x, y);
            }
        }

        private void turnCard(Button button, int x, int y) {
            // cards[x][y] is an index from 0 to 9 into images, so this shows the card's picture.
            button.setBackgroundDrawable(images.get(cards[x][y]));
            if (firstCard == null) {
                firstCard = new ZMemoryCard(button, x, y);
            } else {
                // Tapping the open first card again counts no try and schedules no check.
                if (firstCard.x == x && firstCard.y == y) {
                    return; // the user pressed the same card
                    }
                seconedCard = new ZMemoryCard(button, x, y);
                // turns counts pairs turned over, not single clicks.
                turns++;
                text_tries.setText(triesm + turns);
                // The task runs on the Timer's own thread after time_option milliseconds, so both
                // faces stay visible for that long. It only sends message 0, because the views may
                // be changed only by the handler on the main thread.
                TimerTask tt = new TimerTask() {

                    @Override
                    public void run() {
                        try {
                            synchronized (lock) {
                                handler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                        }
                    }
                };
                timer.schedule(tt, time_option);
            }
        }
    }
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and may touch the
	 * buttons and text views.
	 */
	@SuppressLint("HandlerLeak")
	class UpdateCardsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                checkCards();
            }
        }

        /**
         * Both card fields must be non-null here; this holds because only turnCard schedules the
         * message, and it does so after setting seconedCard.
         */
        public void checkCards() {
            // Two positions match when they hold the same picture index.
            if (cards[seconedCard.x][seconedCard.y] == cards[firstCard.x][firstCard.y]) {
            	
                if (sound_option) {
                	stopPlaying();
                    mp = MediaPlayer.create(ZManagerMedium.this, R.raw.correctanswerbellglissversion2);
    				mp.start();
                }
                
                // INVISIBLE keeps each button's space in the table, so the rest of the grid
                // doesn't shift after a match.
                firstCard.button.setVisibility(View.INVISIBLE);
                seconedCard.button.setVisibility(View.INVISIBLE);
                correctcounter = correctcounter+1;
                gameScore = gameScore+pointsForMatch;
                // Ten matches clear all 20 cards. Each second under 75 earns 20 points: finishing
                // at 01:05 gives total_secs 65 and a bonus of (75 - 65) * 20 = 200, while 75
                // seconds or more gives 0.
                if (correctcounter > 9) {
                	// secs only holds the seconds within the current minute
                	int total_secs = mins * 60 + secs;
                	if (total_secs < 75){
                		time_bonus = (75 - total_secs)*20;
                	}
                	else {
                		time_bonus = 0;
                	}
                	
                	// Pass game time, number of tries and the final score to the score screen.
                	Intent resultIntent = new Intent(getApplicationContext(), ZMemoryGameResult.class);
        			resultIntent.putExtra("tries", turns);
        			resultIntent.putExtra("score", gameScore);
        			resultIntent.putExtra("game_time", game_time);
        			resultIntent.putExtra("time_bonus", time_bonus);
        			resultIntent.putExtra("difficulty_level", 2);
        			resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        			finish();
        			startActivity(resultIntent);
                }
            } else {
            	
                if (sound_option) {
                	stopPlaying();
                    mp = MediaPlayer.create(ZManagerMedium.this, R.raw.wronganswerfallversion3);
    				mp.start();
                }
                
                // After a miss, both cards show back_back_Image rather than backImage, so they
                // look different from cards that were never turned.
                seconedCard.button.setBackgroundDrawable(back_back_Image);
                firstCard.button.setBackgroundDrawable(back_back_Image);
                // Each miss costs 40, so the score can go below zero: two misses from a score of 0
                // give -80.
                gameScore = gameScore+pointsForMiss;
            }
            text_score.setText(scorem + String.valueOf(gameScore));
            // Clearing both fields is what lets onClick accept the next card.
            firstCard = null;
            seconedCard = null;
        }
    }

	
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private AdView adView;
	InternetConnectionDetector cd;
	Boolean isInternetPresent = false;
	
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor mPrefsEditor;
	private boolean sound_option;
	private int time_option;
	private String lang_option;
	private Locale set_Locale;
	private String triesm;
	private String scorem;
	private static final  int pointsForMatch = 200;
	private static final int pointsForMiss = -40;
	
	private int turns;
	private int height, width, width_height;
	private Context context;
	private TableLayout mainTable;
	private int[][] cards;
	private ZMemoryCard firstCard, seconedCard;
	private Drawable backImage;
	private Drawable back_back_Image;
	private ButtonListener buttonListener;
	private UpdateCardsHandler handler;
	/**
	 * Timer(false) runs on a non-daemon thread; onDestroy cancels it.
	 */
	private Timer timer = new Timer(false);
	private List<Drawable> images;
	private List<Integer> all_images;
	/**
	 * Being static, the lock is shared by every instance of this activity.
	 */
	private static Object lock = new Object();
	private TextView text_tries;
	private TextView text_score;
	private int gameScore;
	private MediaPlayer mp;
	private int correctcounter = 0;
	private TextView text_time;
	
	/**
	 * startTime is the uptime at the last resume. timeInMilliseconds is the time run since then,
	 * timeSwapBuff adds up the earlier running spans, and updatedTime is their sum.
	 */
	private long startTime = 0L;
    private Handler customHandler = new Handler();

	private long timeInMilliseconds = 0L;
	private long timeSwapBuff = 0L;
	private long updatedTime = 0L;
	private int secs;
	private String game_time;
	private int mins;
	private int time_bonus;
	private String timem;
	//Initially height of the Action bar is set as 0
	private int actionBarHeight = 0;
  
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = this.getApplicationContext();
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    	mPrefsEditor = sharedPrefs.edit();
        sound_option = sharedPrefs.getBoolean("transition_sound", true);
    	// time_option is the delay in milliseconds before a turned pair is judged.
    	time_option = sharedPrefs.getInt("turncard_settings", 800);
        lang_option = sharedPrefs.getString("language_settings", "en");

        // This sets the JVM default locale, which String.format in the clock also uses.
        set_Locale = new Locale(lang_option);
		Locale.setDefault(set_Locale);
		
		triesm = getResources().getString(R.string.Tries_Label);
		scorem = getResources().getString(R.string.Score_Label);
		timem =  getResources().getString(R.string.Time_Label);

		//Below lines of code get the actual height of the Action bar.
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
		actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}
		
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        //Card size is calculated taking into account the actionbar height.
        width = (displaymetrics.widthPixels - 40)/4;
        height = (displaymetrics.heightPixels - 40 - actionBarHeight) /6;
        
        if (width >= height) {
        	width_height = height;
        }
        else {
        	width_height = width;
        }
        
        handler = new UpdateCardsHandler();
        
        /* Load all images to game */
        loadAll_Images();
        
        /* Randomly select 10 cards from all images */
        images = new ArrayList<Drawable>();
        // Shuffling the 43 pictures and then removing from the front yields ten distinct random
        // pictures. The loop runs for i = 1 to 10.
        Collections.shuffle(all_images);
        for (int i = 1; i < 11; i++) {
            int image=all_images.remove(0);
            images.add(ContextCompat.getDrawable(context, image));
        }
        
        // The layout must be set before findViewById, and newGame needs width_height, backImage,
        // buttonListener and the three text views, which is why the steps come in this order.
        setContentView(R.layout.game_start);
        
        backImage = ContextCompat.getDrawable(context, R.drawable.acard_background_03);
        back_back_Image = ContextCompat.getDrawable(context, R.drawable.acard_background_04);
        buttonListener = new ButtonListener();
        mainTable = (TableLayout)findViewById(R.id.TableLayout03);
        text_time = (TextView) findViewById (R.id.text_time);
        text_score = (TextView) findViewById (R.id.text_score);
        text_tries = (TextView) findViewById (R.id.text_tries);

        gameScore = 0;

        newGame();
        
        // Show an ad only when an internet connection is present
        cd = new InternetConnectionDetector(getApplicationContext());
		// The banner is built and requested only when the connection check passes; otherwise
		// adView stays null, and the lifecycle methods check for that.
		isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent){
        	
        	// Create and add the adView
        	adView = new AdView(this);
        	adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AD_UNIT_ID);
            LinearLayout myLayout = (LinearLayout) findViewById(R.id.matching_game);
            myLayout.setVisibility(View.VISIBLE);
            myLayout.addView(adView);
            
            // Request for the ad
            AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
            .build();
            
            adView.loadAd(adRequest);
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_toogle, menu);
		
		// The toggle icon starts out matching the saved sound preference.
		if (menu != null) {
			MenuItem volume_toggle = menu.findItem(R.id.menu_toogle_volume);
			if (sound_option) {
				volume_toggle.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
			}
			else {
				volume_toggle.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean flag=true;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.menu_toogle_volume:
			// The change is committed to preferences right away, so later games read the new sound
			// setting.
			if (sound_option) {
				// Stop any sound before activity switches
				stopPlaying();
				item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
				sound_option = false;
				mPrefsEditor.putBoolean("transition_sound", false);
				mPrefsEditor.commit();
			}
			else {
				item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
				sound_option = true;
				mPrefsEditor.putBoolean("transition_sound", true);
				mPrefsEditor.commit();
			}
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}

		return flag;
	}

    @Override
    public void onResume() {
    	super.onResume();
    	// The clock stopped in onPause goes on.
    	start_time();
    	// The ad view is resumed and paused together with the activity.
    	if (adView != null) {
            adView.resume();
        }

    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        // pause_time folds the time run so far into timeSwapBuff and stops the ticking Runnable.
        pause_time();
        stopPlaying();
    }
    
    @Override
    public void onDestroy() {
    	// A pending turn-back and its sound go with the game.
    	timer.cancel();
    	// A null token removes every queued message and callback of this handler, so checkCards
    	// can't run after teardown.
    	handler.removeCallbacksAndMessages(null);
    	stopPlaying();
    	// Destroy the ad view
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


	private void newGame() {
        // cards is indexed [column x][row y], giving 4 columns by 5 rows.
        cards = new int[4][5];
        TableRow tempTableRow = (TableRow) findViewById(R.id.TableRow03);
        tempTableRow.removeAllViews();
        // A new TableLayout replaces whatever TableRow03 held, and one row is added for each y.
        mainTable = new TableLayout(context);
        tempTableRow.addView(mainTable);
        for (int y = 0; y < 5; y++) {
            mainTable.addView(createRow(y));
        }
        
        firstCard = null;
        loadCards();
        turns = 0;
        text_tries.setText(triesm + turns);
        text_score.setText(scorem + String.valueOf(gameScore));
    }

    /**
     * Positions 0 to 19 are shuffled, and each value mod 10 becomes a picture index, so each index
     * appears exactly twice (from v and v + 10).
     */
    private void loadCards() {
        try {
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < 20; i++) {
                list.add(i);
            }
            Collections.shuffle(list);
            int t;
            // Going from 19 down keeps remove(i) within the shrinking list. Position i maps to
            // column i % 4 and row i / 4, so i = 13 fills cards[1][3].
            for (int i = 19; i >= 0; i--) {
                t = list.remove(i);
                // Exceptions are swallowed, so a failure here would leave cells at 0.
                cards[i % 4][i / 4] = t % 10;
            }
        } catch (Exception e) {
        }
    }

    private TableRow createRow(int y) {
        TableRow row = new TableRow(context);
        row.setHorizontalGravity(Gravity.CENTER);
        for (int x = 0; x < 4; x++) {
            row.addView(createImageButton(x, y));
        }

        return row;
    }

    private View createImageButton(int x, int y) {
    	Button button = new Button(context);
        ViewGroup.LayoutParams tempParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tempParams.width = width_height;
        tempParams.height = width_height;
        button.setLayoutParams(tempParams);
        button.setBackgroundDrawable(backImage);
        button.setPadding(5, 5, 5, 5);
        // The id encodes the grid position that onClick decodes.
        button.setId(x * 100 + y);
        button.setOnClickListener(buttonListener);
        
        return button;
    }
    
    /** Start the timer. */
	private void start_time(){
		// A fresh startTime counts only the current run, because earlier runs are already in
		// timeSwapBuff. Running 30 s, pausing, then running 12 s gives 30000 + 12000 = 42000 ms,
		// shown as 00:42.
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
	}
	
	/** Pause the timer. */
	private void pause_time(){
		// This relies on run having updated timeInMilliseconds since the last resume.
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
	}
	
	private Runnable updateTimerThread = new Runnable() {

	@Override
	public void run() {
		timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
		updatedTime = timeSwapBuff + timeInMilliseconds;

		// An updatedTime of 83500 gives secs 83, then mins 1 and secs 23, shown as "01:23".
		secs = (int) (updatedTime / 1000);
		mins = secs / 60;
	    secs = secs % 60;
	    game_time = String.format("%02d",mins)+":"+String.format("%02d",secs);
	    text_time.setText(timem + game_time);
	    // With a delay of 0, the Runnable reposts at once and keeps updating the clock until
	    // pause_time removes it.
	    customHandler.postDelayed(this, 0);
	}

	};
	
	/**
	 * The player is stopped and released before a new one is created, so only one MediaPlayer is
	 * held at a time; afterwards mp is null.
	 */
	private void stopPlaying() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
	}
	

	/**
	 * Fills the pool of picture resource ids that onCreate shuffles and draws from.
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
