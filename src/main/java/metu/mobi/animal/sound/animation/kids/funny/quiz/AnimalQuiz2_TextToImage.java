/*
 * Runs a five-question picture quiz: each question shows and speaks one animal name and lays out
 * four thumbnail buttons in a two-by-two table, one of which shows that animal. onCreate reads the
 * language and sound preferences, builds the name-to-thumbnail map and calls resetQuiz. resetQuiz
 * draws five distinct animals and hands them one at a time to loadNextAnimal. A tap goes through
 * submitGuess, which scores it by the button id in cevapMap, plays a feedback clip under audio
 * focus and shows a short dialog. It then either schedules the next question or, at the fifth
 * correct answer, shows the result dialog; banner and interstitial ads are set up only when a
 * connection is detected at start.
 */
package metu.mobi.animal.sound.animation.kids.funny.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import metu.mobi.animal.sound.animation.kids.funny.R;
import metu.mobi.animal.sound.animation.kids.funny.common.InternetConnectionDetector;

/**
 * Also serves as its own TextToSpeech init listener, so onInit decides whether the speaker button
 * appears and speech is allowed.
 */
public class AnimalQuiz2_TextToImage extends Activity implements TextToSpeech.OnInitListener{

	/**
	 * Bundle keys for correctAnswers and totalGuesses, written in onSaveInstanceState and read
	 * back in onCreate.
	 */
	private static final String KEY_INDEX = "index";
	private int correctAnswers;
	private static final String KEY_INDEL = "indel";
	private int totalGuesses;	
	/**
	 * Index into songs of the clip last played: 0 for a correct guess, 1 for a wrong one; the
	 * focus listener replays this index when focus comes back.
	 */
	private int song_dynamic_position;
	/**
	 * Animal names from the allAnimalList array resource; list position i is paired with
	 * imageResIds_thump[i].
	 */
	List<String> allAnimals_ImageList;
	/**
	 * The animals still to be asked in the current quiz; loadNextAnimal takes them from the front.
	 */
	List<String> justOneQuizAnimalsList;
	/**
	 * Names already placed on the current question's buttons, used to keep the four pictures
	 * distinct.
	 */
	List<String> quizAnswerList;
	/**
	 * Maps each animal name to its thumbnail drawable.
	 */
	Map<String, Integer> resim_isim_match;
	/**
	 * Maps a guess button's id, as a string, to the animal name that button shows; submitGuess
	 * reads the guess from here.
	 */
	Map<String, String> cevapMap;
	private String correctAnswer;
	private int numberOfAnimals;
	private Random random;
	private Handler handler;
	public static String[] animal_names;
	private ImageButton quiz_speaker = null;
	private ImageButton quiz_home = null;
	/**
	 * Text spoken by the speaker button and by speak_play; always the current animal name.
	 */
	private String textToConvert;
	private int TTS_CHECK_CODE = 1;
    private int setLang;
	/**
	 * Set only in onInit when the engine accepts the locale; every speech call checks it.
	 */
	private boolean language_support = false;
	private Animation shakeAnimation;
	private TextView answerTextView;
	private TextView questionNumberTextView;
	private TableLayout buttonTableLayout;
	private Button btnNo;
	private Button btnYes;
	private Dialog dialog;
	private TextView result;
	private Context context;
	private TextToSpeech tts;
	private Locale mlocale;
	private String mLanguage;
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor mPrefsEditor;
	private boolean mSoundStatus;
	private ImageView dialog_ImageView;
	// first index used for correct answer sound, second one is for wrong answer
	private static final Integer[] songs = { R.raw.correctanswerbellandapplauseversion1,R.raw.wronganswerfallversion3};
	private static final String AD_UNIT_ID="ca-app-pub-0000000000000000/0000000000";
	private InterstitialAd interstitialAd;
	private static final String AD_UNIT_IDD="ca-app-pub-0000000000000000/1111111111";
	private AdView adView;
    InternetConnectionDetector cd;
    Boolean isInternetPresent = false;
	/**
	 * Side in pixels of each square guess button, recomputed in onCreate from the screen size.
	 */
	private int width = 160;
	private int height = 160;
	private AudioManager am = null;
	private MediaPlayer mp = null;
	/**
	 * Tracks whether this activity holds audio focus, so focus is not requested or abandoned
	 * twice.
	 */
	AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
	enum AudioFocus { NoFocusNoDuck, NoFocusCanDuck, Focused }
	/**
	 * Remainder of counter modulo 10 at the end of a quiz; zero means an interstitial is due.
	 */
	private int kalan_bulma = 0;
	/**
	 * Questions loaded since the activity was created, across restarted quizzes; resetQuiz does
	 * not reset it.
	 */
	private int counter = 0;
	/**
	 * Thumbnails in the same order as the allAnimalList names; onCreate indexes this array by name
	 * position, so the name array must not be longer and the order must match.
	 */
	public static final Integer[] imageResIds_thump = new Integer[]{
		R.drawable.zzthumbnail_bat,
		R.drawable.zzthumbnail_bear,
		R.drawable.zzthumbnail_bee,
		R.drawable.zzthumbnail_bluejay,
		R.drawable.zzthumbnail_bullfinch,
		R.drawable.zzthumbnail_cardinal,
		R.drawable.zzthumbnail_cat,
		R.drawable.zzthumbnail_cheetah,
		R.drawable.zzthumbnail_chicken,
		R.drawable.zzthumbnail_cow,
		R.drawable.zzthumbnail_crow,
		R.drawable.zzthumbnail_deer,
		R.drawable.zzthumbnail_dog,
		R.drawable.zzthumbnail_dolphin,
		R.drawable.zzthumbnail_donkey,
		R.drawable.zzthumbnail_dove,
		R.drawable.zzthumbnail_duck,
		R.drawable.zzthumbnail_elephant,
		R.drawable.zzthumbnail_fly,
		R.drawable.zzthumbnail_frog,
		R.drawable.zzthumbnail_giraffe,
		R.drawable.zzthumbnail_goat,
		R.drawable.zzthumbnail_gorilla,
		R.drawable.zzthumbnail_horse,
		R.drawable.zzthumbnail_kangaroo,
		R.drawable.zzthumbnail_lemur,
		R.drawable.zzthumbnail_lion,
		R.drawable.zzthumbnail_monkey,
		R.drawable.zzthumbnail_mosquito,
		R.drawable.zzthumbnail_mouse,
		R.drawable.zzthumbnail_owl,
		R.drawable.zzthumbnail_parrot,
		R.drawable.zzthumbnail_penguin,
		R.drawable.zzthumbnail_pig,
		R.drawable.zzthumbnail_pigeon,
		R.drawable.zzthumbnail_rabbit,
		R.drawable.zzthumbnail_rooster,
		R.drawable.zzthumbnail_sheep,
		R.drawable.zzthumbnail_snake,
		R.drawable.zzthumbnail_tiger,
		R.drawable.zzthumbnail_turtle,
		R.drawable.zzthumbnail_vulture,
		R.drawable.zzthumbnail_woodpecker,
		R.drawable.zzthumbnail_zebra};
	
														
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);	
		context = getApplicationContext();
		 DisplayMetrics metrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 // Buttons are square, with the side being the smaller of half the width less 40 pixels
		 // and a third of the height; on a 1080×1920 screen that is min(520, 640) = 520.
		 int imageButton_width = (metrics.widthPixels - 40) / 2;
		 int imageButton_height = (metrics.heightPixels) / 3;
		 if(imageButton_width > imageButton_height){
			 width = imageButton_height;
			 height  = imageButton_height;
		 }else{
			 width = imageButton_width;
			 height  = imageButton_width;
		 }
		 sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		 mPrefsEditor = sharedPrefs.edit();
		 // Language code defaults to en and sound to on when the preferences hold nothing yet.
		 mLanguage = sharedPrefs.getString("language_settings", "en");
		 mSoundStatus = sharedPrefs.getBoolean("transition_sound", true);	                 
		 mlocale = new Locale(mLanguage);
		 //set default locale as per user selection
		 Locale.setDefault(mlocale);
		 //updating configuration to refresh locale changes
		 Configuration config = new Configuration();
		 config.locale = mlocale;
		 // The configuration is updated before setContentView so the layout's strings load in the
		 // chosen language.
		 getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.animalquiz2_texttoimage); 
		// Speech works only once onInit has run; until then language_support stays false and
		// nothing is spoken.
		tts = new TextToSpeech(this,this);
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		questionNumberTextView = (TextView) findViewById(R.id.questionNumberTextView);
		buttonTableLayout = (TableLayout) findViewById(R.id.buttonTableLayout);
		answerTextView = (TextView) findViewById(R.id.answerTextView);
		quiz_speaker = (ImageButton) findViewById(R.id.imageButtonSpeaker);
		quiz_speaker.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Unlike speak_play, a tap on the speaker speaks even when the sound toggle is
				// off.
				if ((textToConvert != null) && (textToConvert.length()>0) && (language_support == true))
	            {
	                tts.speak(textToConvert, TextToSpeech.QUEUE_FLUSH, null);
	            }				
			}	
		});
		quiz_home = (ImageButton) findViewById(R.id.imageButtonHome);
		quiz_home.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				onBackPressed();				
			}	
		});        
		shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.incorrect_shake); 
		shakeAnimation.setRepeatCount(3); 
		random = new Random();
		handler = new Handler();
		animal_names = getResources().getStringArray(R.array.allAnimalList);			
		allAnimals_ImageList = new ArrayList<String>(Arrays.asList(animal_names));
		justOneQuizAnimalsList = new ArrayList<String>();
		quizAnswerList = new ArrayList<String>();
		resim_isim_match = new HashMap<String, Integer>();
		cevapMap = new HashMap<String, String>();
		numberOfAnimals = allAnimals_ImageList.size();
		
		// Pairs names and thumbnails by position, so a difference in order between the two
		// resources would show the wrong picture for a name.
		for (int i = 0; i < numberOfAnimals; ++i) {
			resim_isim_match.put(allAnimals_ImageList.get(i), imageResIds_thump[i]);
		} 
		// resetQuiz builds the first question. On recreation the two scores are then restored, so
		// the quiz goes on over new questions; a finished quiz starts anew.
		resetQuiz();
		if(savedInstanceState != null && savedInstanceState.getInt(KEY_INDEX,0) < 5){
			correctAnswers = savedInstanceState.getInt(KEY_INDEX,0);
			totalGuesses = savedInstanceState.getInt(KEY_INDEL,0);
		}
		cd = new InternetConnectionDetector(getApplicationContext());    
	    isInternetPresent = cd.isConnectingToInternet();
	    // Ads are wired only if a connection was found here; otherwise adView and interstitialAd
	    // stay null, which the lifecycle null checks and the isInternetPresent check in
	    // submitGuess cover.
	    if (isInternetPresent) {
	        adView = new AdView(this);
	        adView.setAdSize(AdSize.SMART_BANNER);
	        adView.setAdUnitId(AD_UNIT_ID);
	        LinearLayout layout = (LinearLayout) findViewById(R.id.guessLinear);   
	        layout.setVisibility(View.VISIBLE);
	        layout.addView(adView);
	        AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        
	        .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
			.build();        
	        adView.loadAd(adRequest);
	        interstitialAd = new InterstitialAd(this);
	        interstitialAd.setAdUnitId(AD_UNIT_IDD);
			AdRequest adRequestt = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
			.build();
			interstitialAd.loadAd(adRequestt);
			// A failed load and a closed ad both start a new load, so a fresh interstitial is
			// requested for the next time one is due.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}
				@Override
				public void onAdFailedToLoad(int errorCode) {			
					AdRequest adRequestt = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")					
					.build();
					interstitialAd.loadAd(adRequestt);			
				}
				@Override
				public void onAdClosed() {			
					AdRequest adRequestt = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")					
					.build();
					interstitialAd.loadAd(adRequestt);
				}
			});
	    }			
	}
	
	// Start the default Android activity that installs tts data
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // When the voice-data check for TTS_CHECK_CODE passes, a new engine is created and onInit
        // runs again; otherwise the system's voice-data install screen is opened.
        if (requestCode == TTS_CHECK_CODE)
        {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
            {
                tts = new TextToSpeech(this, this);
            }
            else
            {
                Intent installVoiceIntent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installVoiceIntent);
            }
        }
    }
	
	@Override
	public void onInit(int status){
	    if (status == TextToSpeech.SUCCESS)
        {
	    	// setLang holds the engine's verdict; missing data or an unsupported language leaves
	    	// the speaker button as the layout set it and speech off.
	    	setLang = tts.setLanguage(mlocale);
            if (setLang != TextToSpeech.LANG_MISSING_DATA
                    && setLang != TextToSpeech.LANG_NOT_SUPPORTED)
            {         
            	quiz_speaker.setVisibility(View.VISIBLE);            	
                language_support  = true;
            }
        }        
    }
		
	private void speak_play(){
	   	// Automatic speech at each new question follows the sound toggle as well as language
	   	// support.
	   	if (mSoundStatus) {
	        if ((textToConvert != null) && (textToConvert.length()>0) && (language_support == true))
	        {
	            tts.speak(textToConvert, TextToSpeech.QUEUE_FLUSH, null);
	        }
	   	} 
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_toogle, menu);
		// The icon reflects the stored toggle state when the menu is first built.
		if (menu != null) {
			MenuItem item = menu.findItem(R.id.menu_toogle_volume);
			if (mSoundStatus) {
				item.setIcon((ContextCompat.getDrawable(context,R.drawable.ic_volume_up_white_24dp)));								
			} else {
				item.setIcon((ContextCompat.getDrawable(context,R.drawable.ic_volume_off_white_24dp)));
			}        		
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:			
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.menu_toogle_volume:				
			// Flips the toggle and writes it with commit, so the transition_sound value read in
			// onCreate keeps the choice the next time the quiz opens.
			if (mSoundStatus) {
				item.setIcon((ContextCompat.getDrawable(context,R.drawable.ic_volume_off_white_24dp)));
				mSoundStatus = false;	
				mPrefsEditor.putBoolean("transition_sound", false);
	            mPrefsEditor.commit();
			} else {
				item.setIcon((ContextCompat.getDrawable(context,R.drawable.ic_volume_up_white_24dp)));
				mSoundStatus = true;
				mPrefsEditor.putBoolean("transition_sound", true);
	            mPrefsEditor.commit();
	   		}			
		break;
		default:
			// Any other item is left to the framework.
			result = super.onOptionsItemSelected(item);
		break;
		}	
		return result;
	}
		
	@Override
	public void onResume() {
		super.onResume();
        if (adView != null) {
    	    adView.resume();
        }
    }
	
	@Override
	public void onPause() {
		super.onPause();
        if (adView != null) {
    	    adView.pause();
        }
    }
	
	@Override
    protected void onStop()
    {
       super.onStop();
       // Releasing the player here also gives up audio focus while the activity is hidden.
       stopSong(); 
    }
			
	@Override
	public void onDestroy() {
		super.onDestroy();
	    // Stops any speech and releases the engine's resources when the activity ends.
	    if (tts != null){
	    	tts.stop();
	    	tts.shutdown();
	    }
        if (adView != null) {
      	  adView.destroy();
        }
	}
	
	// sets up and resets the quiz
	private void resetQuiz(){		
		// Scores are zeroed here; onCreate may overwrite them afterwards with saved values.
		correctAnswers = 0;
		totalGuesses = 0;
		justOneQuizAnimalsList.clear();
		int animalCounter = 1;
		// Rejection sampling: a drawn name that is already chosen is skipped, so the loop needs at
		// least five names to finish.
		while (animalCounter <= 5 ){
			int randomIndex = random.nextInt(numberOfAnimals);
			String resimAdi = allAnimals_ImageList.get(randomIndex);
			if (!justOneQuizAnimalsList.contains(resimAdi)){
				justOneQuizAnimalsList.add(resimAdi);
				++animalCounter;
	        }			
		}						
		// The first of the five questions is shown straight away.
		loadNextAnimal(); 
	} 
	   
	private void loadNextAnimal(){
		// Counts every question loaded, which feeds the interstitial check in submitGuess.
		counter += 1; 
		quizAnswerList.clear();
		// Takes the next name from the front; the list holds enough names for one quiz because
		// submitGuess stops loading at the fifth correct answer.
		String nextImageName = justOneQuizAnimalsList.remove(0);
		correctAnswer = nextImageName;
		answerTextView.setText(""); 
		textToConvert = correctAnswer;
		questionNumberTextView.setText(correctAnswer);
			// Clears the previous question's buttons from every row before new ones are added.
			for (int row = 0; row < buttonTableLayout.getChildCount(); ++row)
			((TableRow) buttonTableLayout.getChildAt(row)).removeAllViews();
		cevapMap.clear();
		// This local counter shadows the field and numbers the buttons 1 to 4; those ids are the
		// keys of cevapMap.
		int counter=1;		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int correct = allAnimals_ImageList.indexOf(correctAnswer);
	    // Fills two rows of two with distinct animals other than the answer, drawing until four
	    // are accepted; a rejected draw just repeats the inner loop without advancing it.
	    for (int row = 0; row < 2; row++) {
		   TableRow currentTableRow = getTableRow(row);
	       for (int Counter = 1; Counter <= 2; ){				
			  ImageButton newGuessButton = (ImageButton) inflater.inflate(
				  R.layout.aquiz_imagebuttom, null); 
			  int randomIndexNew = random.nextInt(numberOfAnimals);
			  if(randomIndexNew != correct){	
			      String resimAdiNew = allAnimals_ImageList.get(randomIndexNew);
				  if (!quizAnswerList.contains(resimAdiNew)){
					   quizAnswerList.add(resimAdiNew);
					   newGuessButton.setId(counter);		
					   newGuessButton.setImageResource(resim_isim_match.get(resimAdiNew));
					   newGuessButton.setLayoutParams(new TableRow.LayoutParams(width, height));
					   newGuessButton.setPadding(10, 10, 10, 10);
					   newGuessButton.setOnClickListener(guessButtonListener);						
					   currentTableRow.addView(newGuessButton);	
					   cevapMap.put(String.valueOf(counter), resimAdiNew);
					   ++Counter;
					   ++counter;	
				  }
			  }
		 	}			
	     } 	
	    // One of the four cells is picked at random and its picture swapped for the answer's, so
	    // the answer appears exactly once because no distractor can be the answer.
	    int row = random.nextInt(2); // 0 or 1
	    int column = random.nextInt(2); // 0 or 1
	    TableRow randomTableRow = getTableRow(row);
	    ((ImageButton) randomTableRow.getChildAt(column))
	                .setImageResource(resim_isim_match.get(correctAnswer));  
	    int answerButtonId = randomTableRow.getChildAt(column).getId();
	    // That button's map entry is overwritten with the answer, dropping the distractor it
	    // replaced; for example, if row 1, column 0 is chosen, its id is 3, so key "3" now maps to
	    // correctAnswer.
	    cevapMap.remove(String.valueOf(answerButtonId));
	    cevapMap.put(String.valueOf(answerButtonId), correctAnswer);	
	    speak_play();		
	}  
	// returns the specified TableRow
	private TableRow getTableRow(int row){
		return (TableRow) buttonTableLayout.getChildAt(row);
	}
	// called when a guess Button is touched
    private View.OnClickListener guessButtonListener =
    		new View.OnClickListener() {      
        @Override
        public void onClick(View v) {
            submitGuess((ImageButton) v);
        } 
    };
    
	private void submitGuess(ImageButton guessButton) {
		// Any clip still playing is released first, so each guess starts its sound from a fresh
		// player.
		stopSong();
		int id = guessButton.getId();
		String idvalue = String.valueOf(id);
		// The button id looks up the animal shown on it, and comparing that name with
		// correctAnswer decides the guess.
		String guess = cevapMap.get(idvalue);
		String answer = correctAnswer;
		++totalGuesses; // increment number of guesses the user has made
		if (guess.equals(answer)){
			song_dynamic_position = 0;
			if (mSoundStatus) {			
	        playSong(song_dynamic_position);
			}
			openDialog(true);
			++correctAnswers; 
			answerTextView.setText(answer + "!");
			answerTextView.setTextColor(ContextCompat.getColor(context, R.color.correct_answer));
			disableButtons();
			// The fifth correct answer ends the quiz.
			if (correctAnswers == 5){
				// counter grows by five per quiz, so the remainder is zero at the end of every
				// second full quiz: 10, 20 and so on.
				kalan_bulma = counter % 10;				
				if (kalan_bulma == 0){
					if(isInternetPresent){
						showInterstitial();
					}	
				}					
				// Accuracy is five correct answers over all guesses, so 7 guesses give 500.0 / 7 =
				// 71.43%. Each wrong tap hides a button, so a question takes at most four taps,
				// and a quiz played from its start needs 5 to 20 guesses, giving 25% to 100%.
				String message = String.format(mlocale, "%d %s, %.02f%% %s", 
						totalGuesses, getResources().getString(R.string.guesses),
						(500.0 / totalGuesses), getResources().getString(R.string.correct));
				// Truncated to a whole number for choosing the result picture, so 71.43 becomes
				// 71.
				int success_percentage = (int)(500.0 / totalGuesses);	
				openResultDialog(message,success_percentage);
			} // if the user has correctly identified 5 animals
			else{
	           // The next question comes two seconds later, after the one-second feedback dialog
	           // has closed.
	           handler.postDelayed(
	                    new Runnable() {
	                       @Override
	                       public void run() {
	                          loadNextAnimal();
	                       }
	                    }, 2000); 
			}
		}
		else{
			song_dynamic_position = 1;
			if (mSoundStatus) {			
	        playSong(song_dynamic_position);
			}
			openDialog(false);
			// A wrong guess keeps the same question; the tapped button is disabled and hidden so
			// it can't be chosen again.
			answerTextView.startAnimation(shakeAnimation);
			answerTextView.setText(R.string.incorrect_answer);
			answerTextView.setTextColor(ContextCompat.getColor(context, R.color.incorrect_answer));
			guessButton.setEnabled(false); 
			guessButton.setVisibility(View.GONE);
		}
	}
	
	private void disableButtons() {
		// Disables every button so no further tap is scored while the next question is pending.
		for (int row = 0; row < buttonTableLayout.getChildCount(); row++){
			TableRow tableRow = (TableRow) buttonTableLayout.getChildAt(row);
			for (int i = 0; i < tableRow.getChildCount(); i++)
				tableRow.getChildAt(i).setEnabled(false);			
		}
	}
    
    /**
     * If a player already exists, start is called on it again, which resumes it after pauseSong;
     * otherwise a player is created for the clip at song_position. Focus is requested first, but
     * playback starts whether or not it was granted.
     */
    public void playSong(int song_position){
        tryToGetAudioFocus();
    	if(mp == null) {
		    mp = MediaPlayer.create(getApplicationContext(), songs[song_position]);
		    try {
                mp.start();
            } catch( java.lang.IllegalArgumentException e1 ) {
                e1.printStackTrace();
        	} catch(java.lang.IllegalStateException e2) {
        		e2.printStackTrace();
        	}
	    }
		else {
        	try { 
                mp.start();
            } catch( java.lang.IllegalArgumentException e1 ) {
                e1.printStackTrace();
            } catch(java.lang.IllegalStateException e2) {
            	e2.printStackTrace();
            }
		}
    }	
    
    /**
     * Stops and releases the player and sets it to null, so the next playSong builds a new one.
     */
    public void stopSong() {
      	if(mp != null) {
            mp.stop();
            mp.release();
            giveUpAudioFocus();
	        mp = null;
        }
   }

   /**
    * Keeps the player, so a later playSong resumes it from where it paused.
    */
   public void pauseSong() {
       if(mp != null) {
           mp.pause();
           giveUpAudioFocus();
       }
   }
   
   // ask android system that need for Audio Focus or not
   public boolean requestFocus() {
        // True only when the system grants focus for music playback.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.requestAudioFocus(afChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
   }
   
   // give up and release audio focus
   public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                am.abandonAudioFocus(afChangeListener);
   }
   
   // check focus status
   void tryToGetAudioFocus() {
        // Requests focus only when it is not already held.
        if (mAudioFocus != AudioFocus.Focused && requestFocus() == true) {
             mAudioFocus = AudioFocus.Focused;
	   }
   }
   
   // give up and release audio focus 
   void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused && abandonFocus() == true) {
                 mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
   }

   // do something about audio focus
   AudioManager.OnAudioFocusChangeListener afChangeListener =
   		new AudioManager.OnAudioFocusChangeListener() {
   		@Override
   		public void onAudioFocusChange(int focusChange){
        	// A transient loss pauses, a regain replays the last clip index, and a permanent loss
        	// releases the player; other changes, such as ducking, are ignored.
        	if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
       			pauseSong();
       		}
       		else {
       			if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    // With a paused player still present this resumes it; if the player was
                    // released, the clip is played again from the start.
                    playSong(song_dynamic_position);
       			}         
       			else {
       				if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                         stopSong();
       				}
       			}
       		}
   	    }
   };
   
    public void showInterstitial() {
		// If no ad is ready yet, a load is started instead and nothing is shown this time.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} 
		else {
			AdRequest adRequestt = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.build();
			interstitialAd.loadAd(adRequestt);
		}
	}
		
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		// Only the two scores are saved; on recreation the question and its buttons are rebuilt
		// from new random picks.
		savedInstanceState.putInt(KEY_INDEX, correctAnswers);
		savedInstanceState.putInt(KEY_INDEL, totalGuesses);
	}
	
	private void openDialog(boolean yes_no){
	    // A new dialog for each guess, separate from the dialog field used for the result.
	    final Dialog dialog = new Dialog(this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    if(yes_no){
	    	dialog.setContentView(R.layout.adialog_layout_yes);
	    }
	    else{
	    	dialog.setContentView(R.layout.adialog_layout_no);
	    }		     
	    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	    ImageButton btnDismiss = (ImageButton)dialog.getWindow().findViewById(R.id.dialog_imagebutton);
	    btnDismiss.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});	    		    
	    dialog.show();		
		// The dialog closes by its button or after one second, whichever comes first, and the
		// timer is cancelled after its single run.
		final Timer timer2 = new Timer();
		timer2.schedule(new TimerTask() {
		  public void run() {
		    dialog.dismiss(); // when the task runs, close the dialog
		    timer2.cancel(); // also stop the timer thread
		  }
		}, 1000); // after 1 second (1000 milliseconds), the task runs
	}	
	
	private void openResultDialog(String message,int successPercentage){
    dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Not cancelable, so the quiz ends only through one of the two buttons.
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.adialog_quizresult);
    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    dialog_ImageView = (ImageView)dialog.getWindow().findViewById(R.id.imageView_quizResult);
    // Picture chosen by truncated accuracy: 70 and above, 45 to 69, or below 45; for example, 10
    // guesses give 50, which selects the middle picture.
    if (successPercentage >= 70){
    	dialog_ImageView.setBackgroundResource(R.drawable.ic_quiz_result1);
    }
    else if (successPercentage >= 45){
    	dialog_ImageView.setBackgroundResource(R.drawable.ic_quiz_result2);
    }
    else{
    	dialog_ImageView.setBackgroundResource(R.drawable.ic_quiz_result3);
    }
    result = (TextView)dialog.getWindow().findViewById(R.id.tvQuizResult);
    result.setText(message);
    btnNo = (Button)dialog.getWindow().findViewById(R.id.btnNo);
    btnNo.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {	
        	dialog.dismiss();
        	// No leaves the activity.
        	finish();
        } 
    });
    btnYes = (Button)dialog.getWindow().findViewById(R.id.btnYes);
    btnYes.setOnClickListener(new View.OnClickListener(){
        @Override
        public void onClick(View v) {
        	// Yes starts a new quiz in place, with five new animals and scores set back to zero.
        	resetQuiz();	
        	dialog.dismiss();
        } 
    });
    dialog.show();        
}
}
