/*
 * Runs a five-question picture quiz: each question shows an animal thumbnail and four name
 * buttons, and the player taps the matching name. onCreate applies the saved language, maps each
 * localized name to its thumbnail and calls resetQuiz, which draws five distinct animals and shows
 * the first through loadNextAnimal. Each tap goes through guessButtonListener to submitGuess,
 * which scores it, plays a short clip under audio focus and either queues the next question or
 * opens the result dialog after the fifth correct answer. Banner and interstitial ads are set up
 * only when a connection is found at creation.
 */
package metu.mobi.animal.sound.animation.kids.funny.quiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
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

public class AnimalQuiz4_ImageToText extends Activity {

	/**
	 * Bundle keys under which onSaveInstanceState stores correctAnswers and totalGuesses for
	 * onCreate to read back.
	 */
	private static final String KEY_INDEX = "index";
	private static final String KEY_INDEL = "indel";
	/**
	 * Filled in onCreate from the localized string array, so its text depends on the language
	 * applied just before.
	 */
	public static String[] animal_names;
	/**
	 * Must list the same animals in the same order as R.array.allAnimalList, with at least as many
	 * entries, because onCreate pairs names and images by index alone.
	 */
	public static final Integer[] imageResIds_thump = { R.drawable.zzthumbnail_bat, R.drawable.zzthumbnail_bear, 
		R.drawable.zzthumbnail_bee, R.drawable.zzthumbnail_bluejay, R.drawable.zzthumbnail_bullfinch, R.drawable.zzthumbnail_cardinal, R.drawable.zzthumbnail_cat,
		R.drawable.zzthumbnail_cheetah, R.drawable.zzthumbnail_chicken, R.drawable.zzthumbnail_cow,
		R.drawable.zzthumbnail_crow, R.drawable.zzthumbnail_deer, R.drawable.zzthumbnail_dog, R.drawable.zzthumbnail_dolphin, R.drawable.zzthumbnail_donkey,
		R.drawable.zzthumbnail_dove, R.drawable.zzthumbnail_duck, R.drawable.zzthumbnail_elephant, R.drawable.zzthumbnail_fly, R.drawable.zzthumbnail_frog,
		R.drawable.zzthumbnail_giraffe, R.drawable.zzthumbnail_goat, R.drawable.zzthumbnail_gorilla, R.drawable.zzthumbnail_horse, R.drawable.zzthumbnail_kangaroo,
		R.drawable.zzthumbnail_lemur, R.drawable.zzthumbnail_lion, R.drawable.zzthumbnail_monkey, R.drawable.zzthumbnail_mosquito,
		R.drawable.zzthumbnail_mouse, R.drawable.zzthumbnail_owl, R.drawable.zzthumbnail_parrot, R.drawable.zzthumbnail_penguin, R.drawable.zzthumbnail_pig, R.drawable.zzthumbnail_pigeon,
		R.drawable.zzthumbnail_rabbit, R.drawable.zzthumbnail_rooster, R.drawable.zzthumbnail_sheep, R.drawable.zzthumbnail_snake,
		R.drawable.zzthumbnail_tiger, R.drawable.zzthumbnail_turtle, R.drawable.zzthumbnail_vulture, R.drawable.zzthumbnail_woodpecker, R.drawable.zzthumbnail_zebra};
	/**
	 * Read once in onCreate; later checks rely on it, so interstitialAd exists only when this is
	 * true.
	 */
	Boolean isInternetPresent = false;

	private List<String> allAnimals_ImageList;
	private List<String> justOneQuizAnimalsList; 
	private List<String> quizAnswerList;
	/**
	 * Keys are the localized names, so the same name must appear on the buttons and in this map; a
	 * repeated name would keep only the last image.
	 */
	private Map<String, Integer> resim_isim_match;

	InternetConnectionDetector cd;
	private Dialog dialog;
	private ImageView dialog_ImageView;
	private TextView result;
	private Button btnNo, btnYes;
	private int numberOfAnimals = 0;
	private String correctAnswer;
	private int correctAnswers; 
	private int totalGuesses;
	private Random random;
	private Handler handler;
	private Animation shakeAnimation;
	private ImageView animalImageView;
	private TableLayout buttonTableLayout;
	private TextView answerTextView;
	private Context context;
	/**
	 * Starting sizes that onCreate multiplies by the screen density and truncates, for example 240
	 * at density 1.5 becomes 360 pixels.
	 */
	private int  width = 240;
	private int  height = 240;
	private int song_dynamic_position;
	private AdView adView;
	private InterstitialAd interstitialAd;
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private static final String AD_UNIT_IDD = "ca-app-pub-0000000000000000/1111111111";
	private AudioManager am = null;
	private MediaPlayer mp = null;
	AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor mPrefsEditor;
	private String mLanguage;
	private Locale mlocale;
	/**
	 * Remainder of counter divided by 10, computed when a round ends.
	 */
	private int kalan_bulma= 0;
	private boolean mSoundStatus;
	private int counter=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true); // aksiyon bar da home butonu olusturdu

		context = getApplicationContext();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density=metrics.density;
		// The int cast drops any fraction, so 240 at density 1.33 gives 319, not 319.2.
		height=(int)(height*density);
		width=(int)(width*density);
		
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mPrefsEditor = sharedPrefs.edit();
		// The language is applied before setContentView and before the name array is read, so both
		// the layout and the quiz names come out in that language.
		mLanguage=sharedPrefs.getString("language_settings", "en");
		mSoundStatus=sharedPrefs.getBoolean("transition_sound", true);
		mlocale = new Locale(mLanguage);
		Locale.setDefault(mlocale);
		Configuration config = new Configuration();
		config.locale = mlocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.animalquiz4_imagetotext);
		
		animalImageView = (ImageView) findViewById(R.id.animal_ImageView);
		buttonTableLayout = (TableLayout) findViewById(R.id.buttonTableLayout);
		answerTextView = (TextView) findViewById(R.id.answerTextView);
		shakeAnimation = AnimationUtils.loadAnimation(this,
				R.anim.incorrect_shake); 
		// With a repeat count of 3 the shake plays four times in all.
		shakeAnimation.setRepeatCount(3); 
		random = new Random();
		handler = new Handler();
		animal_names = getResources().getStringArray(R.array.allAnimalList);
		allAnimals_ImageList = new ArrayList<String>(Arrays.asList(animal_names));
		justOneQuizAnimalsList = new ArrayList<String>();
		quizAnswerList = new ArrayList<String>();
		resim_isim_match = new HashMap<String, Integer>();
		numberOfAnimals = allAnimals_ImageList.size();
		for(int i=0; i<numberOfAnimals; i++){
			resim_isim_match.put(allAnimals_ImageList.get(i), imageResIds_thump[i]);
		}
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// resetQuiz builds the first question. On recreation the two counters saved in
		// onSaveInstanceState are then read back, so the quiz goes on over new questions; a
		// finished quiz starts anew.
		resetQuiz();
		// Example: saved after 3 correct answers, the restored count is 3 while resetQuiz has
		// queued five new animals, so two more correct answers end the quiz.
		if (savedInstanceState != null && savedInstanceState.getInt(KEY_INDEX, 0) < 5) {
			correctAnswers = savedInstanceState.getInt(KEY_INDEX, 0);
			totalGuesses = savedInstanceState.getInt(KEY_INDEL, 0);
		}
		cd = new InternetConnectionDetector(getApplicationContext());
		isInternetPresent = cd.isConnectingToInternet();
		// Ads are set up only when a connection exists at this moment; otherwise adView and
		// interstitialAd stay null and the lifecycle methods skip them.
		if (isInternetPresent) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(AD_UNIT_ID);
			final LinearLayout layout = (LinearLayout) findViewById(R.id.guessLinear);
			layout.setVisibility(View.VISIBLE);
			layout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
					addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
			adView.loadAd(adRequest);
			interstitialAd=new InterstitialAd(this);
			interstitialAd.setAdUnitId(AD_UNIT_IDD);
			AdRequest adRequestt = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
					addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
			interstitialAd.loadAd(adRequestt);
			// Reloading after a failed load and after the ad is closed keeps a fresh interstitial
			// in preparation for the next showInterstitial call.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					AdRequest adRequestt = new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
							addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
					interstitialAd.loadAd(adRequestt);

				}
				@Override
				public void onAdClosed() {
					AdRequest adRequestt = new AdRequest.Builder()
							.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
							addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
					interstitialAd.loadAd(adRequestt);
				}
			});
		}
	} 

	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		getMenuInflater().inflate(R.menu.menu_toogle, menu);
		
		// The icon reflects the stored sound setting, so it matches what the player last chose.
		if (menu != null) {
			MenuItem item = menu.findItem(R.id.menu_toogle_volume);
			if (mSoundStatus) {
				item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
			} else {
				item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home: 
			// Returns to the parent activity declared for this screen instead of just closing it.
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.menu_toogle_volume:
			if (mSoundStatus) {
				item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
				mSoundStatus = false;
				// The choice is persisted under the same key read in onCreate, so it survives
				// restarts.
				mPrefsEditor.putBoolean("transition_sound", mSoundStatus);
				mPrefsEditor.commit();
			} else {
				item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
				mSoundStatus = true;
				mPrefsEditor.putBoolean("transition_sound", mSoundStatus);
				mPrefsEditor.commit();
			}
			break;

		default:
			result = super.onOptionsItemSelected(item);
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
	public void onDestroy() {
		// Releases any playing clip and gives up audio focus before the activity is torn down.
		stopSong();
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	/**
	 * Starts a new round: zeroes both scores, queues five animals and shows the first. counter is
	 * not reset here, so it keeps counting across rounds.
	 */
	private void resetQuiz(){
		correctAnswers = 0;
		totalGuesses = 0;
		justOneQuizAnimalsList.clear();

		int animalCounter = 1; 

		// Keeps drawing until five distinct names are collected, so the name array must hold at
		// least five different entries or this loop never ends.
		while (animalCounter <= 5){
			int randomIndex = random.nextInt(numberOfAnimals); 
			String resimAdi = allAnimals_ImageList.get(randomIndex);
			if (!justOneQuizAnimalsList.contains(resimAdi)) {
				justOneQuizAnimalsList.add(resimAdi);
				++animalCounter;
			}
		} 

		loadNextAnimal();
	}

	/**
	 * Shows the next queued animal and builds a 2 by 2 grid of answer buttons. The queue must not
	 * be empty; resetQuiz fills it with five and submitGuess only asks for another while fewer
	 * than five answers are correct.
	 */
	private void loadNextAnimal(){ 
		// Counts every image shown in this activity across rounds. submitGuess uses it to show an
		// interstitial only when it is a multiple of 10, which is every second completed round of
		// five.
		counter++;
		quizAnswerList.clear();
		String nextImageName = justOneQuizAnimalsList.remove(0);
		correctAnswer = nextImageName;
		answerTextView.setText("");
		animalImageView.setImageResource(resim_isim_match.get(nextImageName));

		// Clears the buttons left from the previous question before new ones are added to the same
		// rows.
		for (int row = 0; row < buttonTableLayout.getChildCount(); ++row)
			((TableRow) buttonTableLayout.getChildAt(row)).removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int correct =allAnimals_ImageList.indexOf(correctAnswer);
		// Fills each of the four cells with a random wrong name; when a draw hits the correct
		// index or a name already used, Counter is stepped back so the cell is drawn again.
		for (int row = 0; row < 2; ++row) {
			TableRow currentTableRow = getTableRow(row); 
			for (int Counter=1; Counter<=2; Counter++) { 
				Button newGuessButton = (Button) inflater.inflate(R.layout.aquiz_button, null);
				int randomIndexNew =random.nextInt(numberOfAnimals);
				if(randomIndexNew!=correct){
					String resimAdiNew = allAnimals_ImageList.get(randomIndexNew);
					if (!quizAnswerList.contains(resimAdiNew)) {
						quizAnswerList.add(resimAdiNew);
						newGuessButton.setText(resimAdiNew);
						newGuessButton.setOnClickListener(guessButtonListener);
						currentTableRow.addView(newGuessButton);
					}else{
						Counter--;
					}
				}else{
					Counter--;
				}
			}
		}
		// Overwrites the text of one random decoy with the correct answer; since every decoy is
		// distinct and differs from the answer, exactly one button then reads the right name.
		int row = random.nextInt(2); 
		int column = random.nextInt(2); // 2 sütundan birini seç  
		TableRow randomTableRow = getTableRow(row); 
		((Button) randomTableRow.getChildAt(column)).setText(correctAnswer); 
	}
	private TableRow getTableRow(int row){
		return (TableRow) buttonTableLayout.getChildAt(row);
	}

	/**
	 * Compares the tapped button's text with correctAnswer. A correct tap disables the grid and
	 * either ends the round or loads the next animal; a wrong tap disables only that button so the
	 * player can try again.
	 */
	private void submitGuess(Button guessButton){
		// Releases the previous clip so playSong creates a new player for this result.
		stopSong();
		String guess = guessButton.getText().toString();
		String answer = correctAnswer; 
		// Every tap counts, wrong ones included, which lowers the final score.
		++totalGuesses;
		if (guess.equals(answer)){
			song_dynamic_position = 0;
			if(mSoundStatus){
				playSong(song_dynamic_position);
			}
			openDialog(true);
			++correctAnswers;
			answerTextView.setText(answer + "!");
			answerTextView.setTextColor(ContextCompat.getColor(context, R.color.correct_answer));
			disableButtons();
			if (correctAnswers == 5){
				kalan_bulma = counter % 10;
				if(kalan_bulma == 0 && isInternetPresent){
					showInterstitial();
				}
				// The score is 500 divided by the guesses, since five correct answers are needed:
				// 5 correct in 7 guesses gives 71.43%, stored as 71 for the result image.
				String message = String.format(mlocale, "%d %s, %.02f%% %s",
						totalGuesses, getResources().getString(R.string.guesses),
						(500.0 / totalGuesses) , getResources().getString(R.string.correct));
				int success_percentage =(int)(500.0 / totalGuesses);
				openResultDialog(message, success_percentage);
			}
			else{
				// The two-second delay leaves the answer text and feedback dialog on screen; the
				// buttons are disabled meanwhile, so no second guess can be submitted.
				handler.postDelayed(
						new Runnable(){
							public void run(){
								loadNextAnimal();
							}
						}, 2000);
			}
		}
		else{
			song_dynamic_position = 1;
			if(mSoundStatus){
				playSong(song_dynamic_position);
			}
			openDialog(false);
			animalImageView.startAnimation(shakeAnimation);
			answerTextView.setText(R.string.incorrect_answer);
			answerTextView.setTextColor(ContextCompat.getColor(context, R.color.incorrect_answer));
			guessButton.setEnabled(false);
		}
	}
	private void disableButtons(){
		for (int row = 0; row < buttonTableLayout.getChildCount(); ++row){
			TableRow tableRow = (TableRow) buttonTableLayout.getChildAt(row);
			for (int i = 0; i < tableRow.getChildCount(); ++i)
				tableRow.getChildAt(i).setEnabled(false);
		}
	}
	/**
	 * Index 0 is the clip for a correct answer and index 1 for a wrong one, matching the values
	 * submitGuess puts in song_dynamic_position.
	 */
	private static final Integer[] songs = { 
		R.raw.correctanswerbellandapplauseversion1,
		R.raw.wronganswerfallversion3}; 

	/**
	 * Asks for audio focus, then starts the clip. If a player already exists, as after pauseSong,
	 * start resumes it instead of creating a new one.
	 */
	public void playSong(int song_position) { 
		tryToGetAudioFocus();
		if ( mp == null) {
			mp = MediaPlayer.create(context, songs[song_position]);
			try {
				mp.start();
			}
			catch(IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch(IllegalStateException e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				mp.start();
			}
			catch(IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch(IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Stops and releases the player, gives up focus and clears mp, so the next playSong builds a
	 * fresh player.
	 */
	public void stopSong() {
		if ( mp != null ) {
			mp.stop();
			mp.release();
			giveUpAudioFocus();
			mp = null;
		}
	}
	/**
	 * Keeps the player so a later focus gain can resume it through playSong.
	 */
	public void pauseSong() {
		if ( mp != null ) {
			mp.pause();
			giveUpAudioFocus();
		}
	}
	/**
	 * A temporary loss pauses, a regained focus replays the last chosen clip, and a permanent loss
	 * stops and releases; other focus changes are ignored.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
				// Pause playback
				pauseSong();
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				// Resume playback 
				playSong(song_dynamic_position);
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				// Stop playback
				stopSong();
			}
		}
	} ;
	/**
	 * Requests full, lasting focus on the music stream; true only if the system grants it.
	 */
	public boolean requestFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(afChangeListener);
	}
	/**
	 * Requests focus only when not already holding it; if refused, the state stays as it was and
	 * the clip still starts.
	 */
	void tryToGetAudioFocus() {
		if (mAudioFocus != AudioFocus.Focused&& requestFocus()) {
			mAudioFocus= AudioFocus.Focused;
		}
	}
	/**
	 * Changes the state only when focus was held and the release succeeds.
	 */
	void giveUpAudioFocus() {
		if (mAudioFocus == AudioFocus.Focused && abandonFocus()) {
			mAudioFocus = AudioFocus.NoFocusNoDuck;
		}
	}
	enum AudioFocus {
		NoFocusNoDuck, // we don't have audio focus, and can't duck
		NoFocusCanDuck, // we don't have focus, but can play at a low volume ("ducking")
		Focused // we have full audio focus
	} 
	/**
	 * When no ad is loaded yet, a new load is requested instead, so nothing appears this time.
	 * Only called when isInternetPresent is true, so interstitialAd is set.
	 */
	public void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			AdRequest adRequestt = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
			interstitialAd.loadAd(adRequestt);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only the two scores are saved; the current question and queued animals are rebuilt by
		// resetQuiz on recreation.
		savedInstanceState.putInt(KEY_INDEX, correctAnswers);
		savedInstanceState.putInt(KEY_INDEL, totalGuesses);
	}
	/**
	 * Shows a right or wrong feedback dialog. It closes when the player taps its button or when
	 * the timer fires after one second, whichever comes first.
	 */
	private void openDialog(boolean yes_no){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		if(yes_no){
			dialog.setContentView(R.layout.adialog_layout_yes);
		}else{
			dialog.setContentView(R.layout.adialog_layout_no);
		}
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		ImageButton btnDismiss = (ImageButton) dialog.getWindow().findViewById(
				R.id.dialog_imagebutton);

		btnDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show(); 
		// The timer cancels itself after its one task, so its thread does not linger.
		final Timer timer2 = new Timer(); 
		timer2.schedule(new TimerTask() {
			public void run() {   
				dialog.dismiss();   
				timer2.cancel();  
			} 
		}, 1000);
	}
	/**
	 * Shows the final score in a dialog that cannot be cancelled, so the player must choose No,
	 * which closes the activity, or Yes, which starts a new round.
	 */
	private void openResultDialog(String message, int successPercentage){
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.adialog_quizresult);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog_ImageView=(ImageView) dialog.getWindow().findViewById(
				R.id.imageView_quizResult);
		// Thresholds on the truncated score: 5 of 7 guesses gives 71, the first image; 5 of 10
		// gives 50, the second; 5 of 12 gives 41, the third.
		if(successPercentage >= 70){
			dialog_ImageView.setBackgroundResource(R.drawable.ic_quiz_result1);
		}else if(successPercentage < 45){
			dialog_ImageView.setBackgroundResource(R.drawable.ic_quiz_result3);
		}else{
			dialog_ImageView.setBackgroundResource(R.drawable.ic_quiz_result2);
		}
		result=(TextView) dialog.getWindow().findViewById(
				R.id.tvQuizResult);
		result.setText(message);
		btnNo = (Button) dialog.getWindow().findViewById(R.id.btnNo);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		btnYes = (Button) dialog.getWindow().findViewById(R.id.btnYes);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Builds a fresh round before the dialog closes, so the new question is already on
				// screen.
				resetQuiz();
				dialog.dismiss();
			}
		});
		dialog.show(); 
	}
	/**
	 * Shared by every answer button that loadNextAnimal creates; the button's own text is the
	 * guess.
	 */
	private View.OnClickListener guessButtonListener =  new View.OnClickListener() { 
		public void onClick(View v) { 
			submitGuess((Button) v);
		}
	};
};
