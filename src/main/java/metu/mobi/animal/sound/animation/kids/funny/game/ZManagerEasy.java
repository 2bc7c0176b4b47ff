/*
 * Runs the easy memory-matching game: a 3-by-4 grid of buttons hides six randomly chosen animal
 * pictures, each placed twice. onCreate picks the six pictures, sizes the cells and calls newGame,
 * which builds the grid and deals the pictures through loadCards. Clicks go through ButtonListener
 * under a shared lock. The second flip of a turn schedules a Timer task, which posts to
 * UpdateCardsHandler so that checkCards scores the pair on the main thread and opens the result
 * screen after the sixth match. A Handler-driven runnable keeps an elapsed clock across pause and
 * resume; that clock feeds both the on-screen time and the time bonus.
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
import android.view.MenuInflater;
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

/**
 * The grid array, the two selected cards and the counters are read and written by both the click
 * listener and the update handler, always while holding the shared lock.
 */
public class ZManagerEasy extends Activity {

    private List<Drawable> images;
    private List<Integer> all_images;

    private TableLayout mainTable; 
    private Context context;
    /**
     * cards[x][y] holds an index into images (0 to 5) for column x (0 to 2) and row y (0 to 3);
     * after loadCards each index occurs exactly twice.
     */
    private int[][] cards;
    private Drawable backImage,back_back_Image;
    private ButtonListener buttonListener;

    private UpdateCardsHandler handler;
    /**
     * Used only to delay the check of a flipped pair; it is cancelled in onDestroy so no delayed
     * check fires after the activity is gone.
     */
    private Timer timer = new Timer(false);
    /**
     * firstCard is set by the first flip of a turn and seconedCard by the second; while both are
     * non-null a pair is waiting for checkCards, which clears them both.
     */
    private ZMemoryCard firstCard;
    private ZMemoryCard seconedCard;

    private int turns;
    
    private TextView text_time;
    private TextView text_score;
    private TextView text_tries;
        
	/**
	 * Counts matched pairs; the sixth match ends the game.
	 */
	private int correctcounter=0;
	private int gameScore;
	private int time_bonus;
	/**
	 * A match adds 100 and a miss subtracts 10, so the score goes negative if misses come first,
	 * e.g. three misses before any match give -30.
	 */
	private static int pointsForMatch = 100;
	private static int pointsForMiss = -10;
	/**
	 * Static, so it is shared by every instance of this activity; it guards click handling and
	 * checkCards.
	 */
	private static Object lock = new Object(); 
    
	private MediaPlayer mp;
    
	private int secs;
	private int mins;
	private String game_time;

	/**
	 * startTime is reset on each resume, timeInMilliseconds is the time since then, timeSwapBuff
	 * banks the time from earlier resumed periods, and updatedTime is their sum.
	 */
	private long startTime = 0L;
	private Handler customHandler = new Handler();
	private long timeInMilliseconds = 0L;
	private long timeSwapBuff = 0L;
	private long updatedTime = 0L;
	
    private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
    private AdView adView;
    
	private SharedPreferences sharedPrefs;
	private boolean sound_option;
	private int time_option;
	private SharedPreferences.Editor mPrefsEditor;
	private String lang_option;
	private Locale set_Locale;

	private int height;
	private int width;
	private int actionBarHeight = 0;
	
//labels for tries, score and time
	private String triesm;
	private String scorem;
	private String timem;
	
	/**
	 * Side of each square card cell: the smaller of the per-column width and the per-row height.
	 */
	private int width_height;
		
	InternetConnectionDetector cd;

	Boolean isInternetPresent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = getApplicationContext();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mPrefsEditor = sharedPrefs.edit();
		sound_option = sharedPrefs.getBoolean("transition_sound", true);
		// Delay in milliseconds before a flipped pair is checked, 800 unless the preference holds
		// another value.
		time_option = sharedPrefs.getInt("turncard_settings", 800);

		//			set language back if not already set
		lang_option = sharedPrefs.getString("language_settings", "en");

		set_Locale = new Locale(lang_option);
		Locale.setDefault(set_Locale);
		
		
		triesm= getResources().getString(R.string.Tries_Label);
		scorem= getResources().getString(R.string.Score_Label);
		timem= getResources().getString(R.string.Time_Label);
				
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
			// Converts the action bar size attribute to pixels so that the grid height leaves room
			// for the bar.
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
		}

		DisplayMetrics dimension = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(dimension);
		// Three columns and five height shares, each after a 40 px margin; e.g. 1080x1920 with a
		// 168 px bar gives width 346 and height 342, so cells are 342 px.
		width = (dimension.widthPixels-40)/3;
		height = (dimension.heightPixels-40-actionBarHeight)/5;
		
		if (width>=height)
			width_height = height;
		else
			width_height = width;

        // Created on the main thread, so handleMessage runs on the UI thread even though its
        // messages come from the Timer thread.
        handler = new UpdateCardsHandler();

        //Load the image only once
        loadAll_Images();
		images = new ArrayList<Drawable>();

		//shuffle all images
		Collections.shuffle(all_images);

		//Take 6 images from the list and add it to images
		for (int i=1; i<7; i++)
		{
			// Removing the head of the shuffled list gives six distinct random pictures, which
			// become images 0 to 5.
			int img = all_images.remove(0);
			Drawable drawable = ContextCompat.getDrawable(context,img);
			images.add(drawable);
		}

		setContentView(R.layout.game_start);

        backImage = ContextCompat.getDrawable(context,R.drawable.acard_background_01);
        back_back_Image = ContextCompat.getDrawable(context,R.drawable.acard_background_02);

        buttonListener = new ButtonListener();
               
        mainTable = (TableLayout) findViewById(R.id.TableLayout03);

        text_time = (TextView) findViewById(R.id.text_time);
        text_score = (TextView) findViewById(R.id.text_score);
        text_tries = (TextView) findViewById(R.id.text_tries);
        
	    // Reset before newGame, which displays it.
	    gameScore = 0;
        
		//		start new game
        newGame();



		cd = new InternetConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();

//		initialize admob
		if (isInternetPresent) {

			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(AD_UNIT_ID);
					
			LinearLayout layout = (LinearLayout)findViewById(R.id.matching_game);
				    
			layout.setVisibility(View.VISIBLE);
			layout.addView(adView);
		    
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
					.build();
			
			adView.loadAd(adRequest);
			
		}

    }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater toogle = getMenuInflater();

		toogle.inflate(R.menu.menu_toogle, menu);
	   
		// The volume icon starts out matching the stored sound option.
		if (menu != null) {
			MenuItem itemToHide = menu.findItem(R.id.menu_toogle_volume);
			if (sound_option) 
				itemToHide.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_volume_up_white_24dp));
			else
				itemToHide.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_volume_off_white_24dp));

		}
	   
		return true;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;

			switch (item.getItemId()) {
	            case R.id.menu_toogle_volume: {
					if (sound_option) {
						// Turning sound off also cuts off any clip that is still playing.
						stopPlaying();
						item.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_volume_off_white_24dp));
						sound_option = false;
						mPrefsEditor.putBoolean("transition_sound", sound_option);
						// commit writes synchronously, so the next onCreate reads the new value.
						mPrefsEditor.commit();
						
					} else {
						item.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_volume_up_white_24dp));
						sound_option = true;
						mPrefsEditor.putBoolean("transition_sound", sound_option);
						mPrefsEditor.commit();
						
					}
	            	break;
	            }		

	            case android.R.id.home: { 
					// Returns to the parent activity declared for this one.
					NavUtils.navigateUpFromSameTask(this);
			    	
    		        break;
	            }
				default:
	            	retVal = super.onOptionsItemSelected(item);
            	break;
        	}
        
        return retVal;
	}
    
    @Override
   public void onResume() {
        super.onResume();
        //Starting point for time, again after each onPause
		start_time();
        //Called back when the activity becomes visible to the user.
        // Resume any paused UI updates, threads, or processes required
        // by the activity but suspended when it was inactive.    	
        if (adView != null)
            adView.resume();

    }
   
    @Override
   public void onPause() {
        //Called back when the activity loses foreground state.
        if (adView != null)
            adView.pause();

        super.onPause();
		// Banks the elapsed time and stops the clock, so time spent in the background is not
		// counted.
		pause_time();
		stopPlaying();
    }

    @Override
   public void onDestroy() {
        //Called before the activity is destroyed. A pending turn-back and its sound go too.
        timer.cancel();
        // Drops a pending check message so checkCards does not run after destruction.
        handler.removeCallbacksAndMessages(null);
        stopPlaying();
        if (adView != null)
            adView.destroy();

        super.onDestroy();
   }

    private void newGame() {

        int rowNum =4;
        int colNum =3;
        
        // Indexed [column][row], the same order that button ids are decoded in.
        cards = new int[colNum][rowNum];
        
        TableRow tr = (TableRow)findViewById(R.id.TableRow03);
        // Clears the layout row and hosts a freshly built table, which replaces the one found in
        // onCreate.
        tr.removeAllViews();
        
        mainTable = new TableLayout(context);
        tr.addView(mainTable);
                        
        for (int y = 0; y < rowNum; y++) 
        {        	
			TableRow row = createRow(y);
			mainTable.addView(row);
        }

        //Initially no cards seleced
        firstCard = null;
        
        loadCards();
                
        turns =0;

        text_tries.setText(triesm+turns);
        text_score.setText(scorem+String.valueOf(gameScore));
    
	}

    //LOad the cards randomly to different buttons
    private void loadCards(){

        try{            
            ArrayList<Integer> list = new ArrayList<Integer>();
            
            for(int i=0;i<12;i++)
               list.add(i);                    
                                    
            Collections.shuffle(list);

            // Removing index i while i counts down always takes the last element, so position i
            // receives the shuffled list's i-th value. i%3 and i/3 map it to a column and row,
            // e.g. i=7 gives column 1, row 2. t%6 folds 0 to 11 onto 0 to 5, which places each
            // picture exactly twice.
            for (int i = 11; i >= 0; i--)
            {
               int t = list.remove(i);
               cards[i%3][i/3] = t%6;            
            }
        }
        catch (Exception e) {
        }
    }

    private TableRow createRow(int y){
        TableRow row = new TableRow(context);
        row.setHorizontalGravity(Gravity.CENTER);
        //Load a single row
        for (int x = 0; x < 3; x++){
            row.addView(createImageButton(x,y));
        }
        return row;
    }
    
    private View createImageButton(int x, int y) {
        Button button = new Button(context);
        //Default back image
        TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        lp.width = width_height;
		lp.height = width_height;
		button.setLayoutParams(lp);

		// Every cell starts with the first back image; mismatched cards later show the second one.
		button.setBackgroundDrawable(backImage);        
        button.setPadding(5, 5, 5, 5);
        //Button ID encodes the card position as x * 100 + y
        button.setId(x * 100 + y);
        button.setOnClickListener(buttonListener);
        
        return button;
    }    

    //ButtonListener once button is selected
    class ButtonListener implements View.OnClickListener {

    	//Getting the button details from which showing card is selected
        @Override
        public void onClick(View v) {
            synchronized (lock) { 
            	//Ignore clicks while two cards are already turned
                if(firstCard != null && seconedCard != null){
                	return;
                } 
                //Get button ID ie card Id   
                int id = v.getId();
                // Decodes the id, e.g. 203 gives x=2, y=3; this works because y stays below 100.
                int x = id/100;
                int y = id%100;

                turnCard((Button)v,x,y);
            }   
        }

        private void turnCard(Button button, int x, int y) {
			//Change back ground of the button
        	button.setBackgroundDrawable(images.get(cards[x][y]));


        	//Check if a card has not been flipped
            if(firstCard == null){
                firstCard = new ZMemoryCard(button, x, y);
            }

            else {
            	//Check if second cad is not the same one which was clicked
            	if (firstCard.x == x && firstCard.y == y){
                    return;
                }
				//turn the second card
                seconedCard = new ZMemoryCard(button, x, y);
                // turns counts flipped pairs, not single clicks.
                turns ++;

                text_tries.setText(triesm+turns);


                // Runs on the Timer thread, so it only posts a message; all view changes happen in
                // the handler.
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        try{
                        	//Both (first card and second card) process are synchronized
							synchronized (lock) {
								handler.sendEmptyMessage(0);
							}
                        }
                        catch (Exception e) {
                        }                
                    }
                }; 
                //After time_option ms, turn the cards back if they don't match
                //If match we should hide the cards

                timer.schedule(tt, time_option);
            }   
        }
    }

    //When 2nd card is flipped, it comes here and check both cards are same or not
    @SuppressLint("HandlerLeak")
	class UpdateCardsHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) { 
               checkCards();   
            } 
        }

        public void checkCards(){
        	//If cards match
            if (cards[seconedCard.x][seconedCard.y] == cards[firstCard.x][firstCard.y]) 
            {
            	if (sound_option) {
            		stopPlaying();
	        		mp = MediaPlayer.create(ZManagerEasy.this,R.raw.correctanswerbellglissversion2);
	        		mp.start();
            	}
                //Set invisible
                firstCard.button.setVisibility(View.INVISIBLE); 
                seconedCard.button.setVisibility(View.INVISIBLE);
                correctcounter = correctcounter + 1;
                
                gameScore = gameScore + pointsForMatch; 
                
				if (correctcounter> 5)
				{

					// The bonus uses the clock runnable's latest mins and secs, e.g. 00:12 gives
					// (30-12)*10 = 180; a time of 30 seconds or more gives 0.
					if (mins == 0 && secs<30)
						time_bonus = (30-secs)*10;
					else
						time_bonus = 0;
					
					// Finishing first removes the game from the back stack before the result
					// screen opens with the tries, score, time and bonus.
					finish();
					Intent intent = new Intent(getApplicationContext(),ZMemoryGameResult.class);
					intent.putExtra("tries", turns);	
					intent.putExtra("score", gameScore);
					intent.putExtra("game_time", game_time);
					intent.putExtra("time_bonus", time_bonus);
					intent.putExtra("difficulty_level", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					
				}
            }
            //If cards does not match 
            else{
            	if (sound_option) {
            		stopPlaying();
	        		mp = MediaPlayer.create(ZManagerEasy.this,R.raw.wronganswerfallversion3);
	        		mp.start();	
            	}
		// Make the cards backcover show
				seconedCard.button.setBackgroundDrawable(back_back_Image); 
				firstCard.button.setBackgroundDrawable(back_back_Image);
				
				gameScore = gameScore + pointsForMiss;
            }
			text_score.setText(scorem+String.valueOf(gameScore));
            //Reset flipped card to default
            firstCard = null;
            seconedCard = null;
        }
    }    
    
	private Runnable updateTimerThread = new Runnable() {

		@Override
		public void run() {

			// Time since the last resume, added below to the banked time from earlier periods.
			timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

			updatedTime = timeSwapBuff + timeInMilliseconds;

			// E.g. 75300 ms gives 75 s, which becomes 1 minute and 15 seconds, shown as "01:15".
			secs = (int) (updatedTime / 1000);
			mins = secs / 60;
			secs = secs % 60;

			game_time = String.format("%02d", mins) + ":" + String.format("%02d", secs);
			text_time.setText(timem+game_time);
			// Reposts with no delay, so the clock refreshes as often as the main looper allows
			// until pause_time removes it.
			customHandler.postDelayed(this, 0);
		}

	};	
    
	private void start_time() {
		// Restarts the period from now; earlier play time is already in timeSwapBuff.
		startTime = SystemClock.uptimeMillis();
		customHandler.postDelayed(updateTimerThread, 0);
	}

	private void pause_time() {
		// Relies on timeInMilliseconds as last set by the runnable and adds it once per pause.
		timeSwapBuff += timeInMilliseconds;
		customHandler.removeCallbacks(updateTimerThread);
	}

	private void stopPlaying() {
		// The null check and reset make repeated calls harmless; the method is also called before
		// each new clip, so only one player is held at a time.
		if (mp != null) {
	  		mp.stop();	
	  		mp.release();	
	  		mp = null;
		}	
	} 
	
    /**
     * Fills all_images with 44 picture resource ids; onCreate shuffles the list and uses the first
     * six.
     */
    private void loadAll_Images () {
// load all images to a list        
    	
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
