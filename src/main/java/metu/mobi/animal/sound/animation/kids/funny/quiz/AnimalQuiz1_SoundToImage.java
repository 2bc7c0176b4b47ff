/*
 * Runs a five-round quiz in which an animal sound plays and the child picks the matching picture
 * from a two-by-two grid of image buttons. onCreate sizes the buttons, applies the saved language,
 * links each animal name in a string array to its sound and thumbnail by position, and calls
 * resetQuiz, which draws five distinct animals. loadNextAnimal takes those animals one at a time:
 * it starts the animal's clip and fills the grid with three other animals plus the right one in a
 * random cell. Taps go to submitGuess, which scores each guess, plays a feedback sound and shows a
 * short dialog; after the fifth correct answer it shows a result dialog that restarts or closes
 * the quiz. Two MediaPlayer fields share one audio-focus state: mediaPlayer plays the clip and
 * drives the seek bar and play toggle, and mp plays the feedback sounds.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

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

public class AnimalQuiz1_SoundToImage extends Activity
{
    /**
     * Filled in onCreate from the allAnimalList string array; position i names the animal whose
     * sound is songPosition[i] and whose picture is imageResIds_thump[i], so the array must keep
     * that order and hold no more entries than those arrays.
     */
    public static String[] animal_names;
    public static final Integer[] songPosition = { R.raw.bat,R.raw.bear,R.raw.bee,R.raw.bluejay,R.raw.bullfinch,
            R.raw.cardinal,R.raw.cat,R.raw.cheetah,R.raw.chicken,R.raw.cow,R.raw.crow,R.raw.deer,R.raw.dog,R.raw.dolphin,
            R.raw.donkey,R.raw.dove,R.raw.duck,R.raw.elephant,R.raw.fly,R.raw.frog,R.raw.giraffe,R.raw.goat,R.raw.gorilla,
            R.raw.horse,R.raw.kangaroo,R.raw.lemur,R.raw.lion,R.raw.monkey,R.raw.mosquito,R.raw.mouse,R.raw.owl,R.raw.parrot,
            R.raw.penguin,R.raw.pig,R.raw.pigeon,R.raw.rabbit,R.raw.rooster,R.raw.sheep,R.raw.snake,R.raw.tiger,R.raw.turtle,
            R.raw.vulture,R.raw.woodpecker,R.raw.zebra};
    /**
     * Feedback sounds chosen by index in playSong: 0 after a correct guess, 1 after a wrong one.
     */
    private static final Integer[] songs = { R.raw.correctanswerbellandapplauseversion1, R.raw.wronganswerfallversion3};
    public static final Integer[] imageResIds_thump = {R.drawable.zzthumbnail_bat,R.drawable.zzthumbnail_bear,R.drawable.zzthumbnail_bee,
            R.drawable.zzthumbnail_bluejay,R.drawable.zzthumbnail_bullfinch,R.drawable.zzthumbnail_cardinal,R.drawable.zzthumbnail_cat,
            R.drawable.zzthumbnail_cheetah,R.drawable.zzthumbnail_chicken,R.drawable.zzthumbnail_cow,R.drawable.zzthumbnail_crow,
            R.drawable.zzthumbnail_deer,R.drawable.zzthumbnail_dog,R.drawable.zzthumbnail_dolphin,R.drawable.zzthumbnail_donkey,
            R.drawable.zzthumbnail_dove,R.drawable.zzthumbnail_duck,R.drawable.zzthumbnail_elephant,R.drawable.zzthumbnail_fly,
            R.drawable.zzthumbnail_frog,R.drawable.zzthumbnail_giraffe,R.drawable.zzthumbnail_goat,R.drawable.zzthumbnail_gorilla,
            R.drawable.zzthumbnail_horse,R.drawable.zzthumbnail_kangaroo,R.drawable.zzthumbnail_lemur,R.drawable.zzthumbnail_lion,
            R.drawable.zzthumbnail_monkey,R.drawable.zzthumbnail_mosquito,R.drawable.zzthumbnail_mouse,R.drawable.zzthumbnail_owl,
            R.drawable.zzthumbnail_parrot,R.drawable.zzthumbnail_penguin,R.drawable.zzthumbnail_pig,R.drawable.zzthumbnail_pigeon,R.drawable.zzthumbnail_rabbit,
            R.drawable.zzthumbnail_rooster,R.drawable.zzthumbnail_sheep,R.drawable.zzthumbnail_snake,R.drawable.zzthumbnail_tiger,
            R.drawable.zzthumbnail_turtle,R.drawable.zzthumbnail_vulture,R.drawable.zzthumbnail_woodpecker,R.drawable.zzthumbnail_zebra};



    private static final String AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String AD_UNIT_IDD = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String TAG = AnimalQuiz1_SoundToImage.class.getName();

    private static final String KEY_INDEX = "index"; // key for storing correctAnswers
    private static final String KEY_INDEL = "indel"; // key for storing totalGuesses
    /**
     * Set once in onCreate and never rechecked; it gates both ad setup and the interstitial shown
     * at quiz end, so interstitialAd exists whenever this is true.
     */
    Boolean isInternetPresent = false;
    InternetConnectionDetector cd;
    private Context context;
    /**
     * Default button size in pixels, replaced in onCreate by a square fitted to the screen.
     */
    private int width = 145,height = 145;

    private SeekBar progressSeekBar;
    private Handler handler_Seekbar;
    private ToggleButton playPauseButton;

    private TextView result;
    private ImageView dialog_ImageView;
    private Button btnYes;
    private Button btnNo;
    private Dialog dialog;

    /**
     * Mirrors the "transition_sound" preference; it decides whether feedback sounds play and
     * whether each new round starts its clip automatically.
     */
    private boolean mSoundStatus;
    private Locale mlocale;
    private String mLanguage;
    private SharedPreferences.Editor mPrefsEditor;
    private SharedPreferences  sharedPrefs;

    /**
     * Animal name to thumbnail drawable, built in onCreate from matching array positions.
     */
    private Map<String, Integer> resim_isim_match;
    /**
     * Animal name to sound resource, built the same way.
     */
    private Map<String, Integer> ses_isim_match;
    /**
     * Maps a guess button's id, as a string "1" to "4", to the animal shown on it; rebuilt every
     * round and read by submitGuess.
     */
    private Map<String, String> cevapMap;
    private int numberOfAnimals;
    private List<String> allAnimals_ImageList;
    /**
     * The five animals drawn by resetQuiz; loadNextAnimal removes from the front, so it is empty
     * after the fifth round.
     */
    private List<String> justOneQuizAnimalsList;
    /**
     * Names drawn for the current round's four buttons, kept only to avoid drawing the same animal
     * twice in one grid.
     */
    private List<String> quizAnswerList;
    private Random random;
    private Handler handler;
    private Animation shakeAnimation;
    /**
     * Name of the animal whose clip is playing; a guess is right when the tapped button maps to
     * this name.
     */
    private String correctAnswer;
    private int correctAnswers;
    private int totalGuesses;
    private TextView answerTextView;
    private TableLayout buttonTableLayout;
    private AudioManager am = null;
    /**
     * Player for the feedback sounds, separate from mediaPlayer so a feedback sound never disturbs
     * the clip's seek bar state.
     */
    private MediaPlayer mp = null;
    private int song_dynamic_position;
    private AdView adView;
    private InterstitialAd interstitialAd;
    enum AudioFocus{
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume
        //"ducking"
        Focused           // we have full audio focus
    }
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    /**
     * Remainder of counter divided by 10, computed when a quiz ends.
     */
    private int kalan_bulma = 0;
    /**
     * Counts rounds loaded over this activity instance's life, across restarts of the quiz;
     * loadNextAnimal's own local counter shadows it for button ids.
     */
    private int counter = 0;

    /**
     * Player for the current animal's clip; created by playAudio, released by stopAnimalSong at
     * each new round and on destroy.
     */
    private MediaPlayer mediaPlayer = null;
    // configures the AnimalQuiz Activity
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The up arrow is handled in onOptionsItemSelected, which navigates to the parent
        // activity.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        context = getApplicationContext();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Two buttons per row and three rows' worth of height, less margins; for a 1080 by 1920
        // screen this gives (1080-40)/2 = 520 and (1920-60)/3 = 620.
        int imageButton_width = (metrics.widthPixels - 40)/2;
        int imageButton_height = (metrics.heightPixels - 60)/3;

        // Both sides take the smaller value so the buttons are square; in the example above they
        // become 520 by 520.
        if (imageButton_width > imageButton_height){
            height = imageButton_height;
            width = imageButton_height;
        }else{
            height = imageButton_width;
            width = imageButton_width;
        }
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPrefsEditor = sharedPrefs.edit();
        mLanguage = sharedPrefs.getString("language_settings", "en");
        mSoundStatus = sharedPrefs.getBoolean("transition_sound", true);

        // The chosen language is applied to the resources before setContentView, so the layout and
        // later getString calls resolve in that language.
        mlocale = new Locale(mLanguage);
        Locale.setDefault(mlocale);
        Configuration config = new Configuration();
        config.locale = mlocale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.animalquiz1_soundtoimage); // inflate the GUI
        buttonTableLayout = (TableLayout)findViewById(R.id.buttonTableLayout);
        answerTextView = (TextView) findViewById(R.id.answerTextView);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.incorrect_shake);
        // The shake animation is kept on the field with three extra repeats.
        shakeAnimation.setRepeatCount(3);

        random = new Random();
        handler = new Handler();
        handler_Seekbar = new Handler();
        progressSeekBar = (SeekBar)findViewById(R.id.progressSeekBar);
        // The listener acts only on user drags; the updater's own setProgress calls do not seek.
        progressSeekBar.setOnSeekBarChangeListener(progressChangeListener);

        playPauseButton = (ToggleButton) findViewById(R.id.playPauseButton);
        playPauseButton.setOnCheckedChangeListener(playPauseButtonListener);

        // Names, sounds and thumbnails are matched by position, so index i of the string array
        // must be the same animal as index i of songPosition and imageResIds_thump.
        animal_names = getResources().getStringArray(R.array.allAnimalList);
        allAnimals_ImageList = new ArrayList<String>(Arrays.asList(animal_names));
        justOneQuizAnimalsList = new ArrayList<String>();
        quizAnswerList = new ArrayList<String>();
        resim_isim_match = new HashMap<String, Integer>();
        ses_isim_match = new HashMap<String, Integer>();
        cevapMap = new HashMap<String, String>() ;


        // Every later random pick is bounded by this count. resetQuiz and loadNextAnimal each need
        // at least five names, or their draw loops never end.
        numberOfAnimals = allAnimals_ImageList.size();

        for (int i=0;i<numberOfAnimals;i++){
            // Keys are the display names, so each name in the array must be unique or a later
            // entry overwrites an earlier one.
            ses_isim_match.put(allAnimals_ImageList.get(i),songPosition[i]);
            resim_isim_match.put(allAnimals_ImageList.get(i),imageResIds_thump[i]);
        }

        // Kept for the audio-focus requests made by requestFocus and abandonFocus.
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // resetQuiz picks the animals and builds the first round. On restore the two score
        // counters are then read back, so the quiz goes on over new rounds; a finished quiz
        // starts anew.
        resetQuiz();
        if (savedInstanceState != null && savedInstanceState.getInt(KEY_INDEX, 0) < 5)
        {
            correctAnswers = savedInstanceState.getInt(KEY_INDEX, 0);
            totalGuesses = savedInstanceState.getInt(KEY_INDEL, 0);
        }

        /** ADs */

        cd = new InternetConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // Ads are set up only when a connection is found here; otherwise adView and interstitialAd
        // stay null, and onResume, onPause and onDestroy check adView for that.
        if (isInternetPresent == true) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AD_UNIT_ID);
            LinearLayout layout = (LinearLayout)findViewById(R.id.guessLinear);
            // The banner goes into the guessLinear layout, which is made visible only in this
            // case.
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
            // After a failed load or after the ad is closed, a new request is sent so an ad can be
            // ready for the next quiz end.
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

    @Override
    public boolean onCreateOptionsMenu (Menu menu)
    {
        // The volume item's icon shows the current sound setting each time the menu is built.
        getMenuInflater ().inflate(R.menu.menu_toogle, menu);
        if(menu != null )
        {
            MenuItem item = menu.findItem (R.id.menu_toogle_volume);
            if(mSoundStatus)
            {
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
            }
            else
            {
                item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
            }
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Returns to the parent activity named for this one in the manifest.
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.menu_toogle_volume:
                if(mSoundStatus)
                {
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_off_white_24dp));
                    mSoundStatus = false;
                    // commit writes the preference synchronously, so onCreate reads the new value
                    // next time.
                    mPrefsEditor.putBoolean("transition_sound", false);
                    mPrefsEditor.commit();
                    // Turning sound off also unchecks the toggle, whose listener pauses the clip;
                    // turning it back on does not restart the clip.
                    playPauseButton.setChecked(mSoundStatus);
                }
                else
                {
                    item.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_volume_up_white_24dp));
                    mSoundStatus = true;
                    mPrefsEditor.putBoolean("transition_sound", true);
                    mPrefsEditor.commit();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    @Override
    public void onResume()
    {
        super.onResume();
        if(adView != null)
        {
            adView.resume();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Both players are paused, not released, so they can resume from where they stopped.
        pauseAnimalSong();
        pauseAnswerSong();
        if(adView != null)
        {
            adView.pause();
        }
    }


    @Override
    public void onDestroy()
    {
        // Both players are released before the activity goes away; stopAnimalSong also removes
        // pending seek bar updates, and a pending next round is dropped.
        handler.removeCallbacksAndMessages(null);
        stopAnimalSong();
        stopAnswerSong();
        super.onDestroy();
        if(adView != null)
        {
            adView.destroy();
        }
    }

    private void playAudio(int song_position)
    {
        try
        {
            // create returns a prepared player for the raw resource, so it can start as soon as
            // the toggle is checked.
            mediaPlayer = MediaPlayer.create(getApplicationContext(), song_position);
            // The seek bar counts milliseconds, from zero to the clip's length.
            progressSeekBar.setMax(mediaPlayer.getDuration());
            progressSeekBar.setProgress(0);

            // At the end of the clip the toggle is unchecked and the clip rewound, so the next tap
            // on play starts it from the beginning.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playPauseButton.setChecked(false);
                    mp.seekTo(0);
                }
            });

        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString());
        }
    }
    private void resetQuiz()
    {
        // Both scores go back to zero here, so the Yes button in the result dialog starts a full
        // new quiz.
        correctAnswers = 0;
        totalGuesses = 0;
        justOneQuizAnimalsList.clear();
        int randomAnimal;
        int animalCounter = 1;
        String resimAdi;
        // Draws until five different names are held; a name already drawn is drawn again.
        while (animalCounter <= 5)
        {
            randomAnimal = random.nextInt(numberOfAnimals);
            resimAdi = allAnimals_ImageList.get(randomAnimal);
            if (!justOneQuizAnimalsList.contains(resimAdi))
            {
                justOneQuizAnimalsList.add(resimAdi);
                ++animalCounter;
            }
        }
        // The first round is built at once from the new list.
        loadNextAnimal();
    }

    private void loadNextAnimal()
    {
        counter++;
        // Releasing the old clip here also removes pending seek bar updates before the new player
        // is created.
        stopAnimalSong();
        stopAnswerSong();

        quizAnswerList.clear();

        // Takes the next of the five animals; each round uses up one, so the quiz ends after five
        // correct answers.
        String nextImageName = justOneQuizAnimalsList.remove(0);
        correctAnswer = nextImageName;
        answerTextView.setText("");
        playAudio(ses_isim_match.get(nextImageName));

        // The grid rows are emptied first, so the rows from the layout are reused and only their
        // buttons are replaced.
        for (int row = 0; row < buttonTableLayout.getChildCount(); ++row)
            ((TableRow) buttonTableLayout.getChildAt(row)).removeAllViews();
        cevapMap.clear();

        // Local counter that shadows the field; it numbers the four buttons 1 to 4, which are
        // their view ids and their keys in cevapMap.
        int counter = 1;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Position of the right animal, so the distractor draw can skip it.
        int correct = allAnimals_ImageList.indexOf(correctAnswer);

        for (int row = 0; row < 2; ++row)
        {
            TableRow currentTableRow = getTableRow(row);

            for (int Counter = 1; Counter <= 2; ++Counter)
            {
                ImageButton newGuessButton = (ImageButton) inflater.inflate(R.layout.aquiz_imagebuttom, null);

                String resimAdiNew;
                int randomIndexNew;
                // Draws until a name is found that is neither the right animal nor already on this
                // grid; with at least five names this always ends.
                while (true)
                {
                    randomIndexNew = random.nextInt(numberOfAnimals);
                    if(randomIndexNew != correct)
                    {
                        resimAdiNew = allAnimals_ImageList.get(randomIndexNew);
                        if (!quizAnswerList.contains(resimAdiNew))
                        {
                            quizAnswerList.add(resimAdiNew);
                            break;
                        }
                    }
                }
                // Ids run row by row: row 0 gets 1 and 2, row 1 gets 3 and 4.
                newGuessButton.setId(counter);
                newGuessButton.setImageResource(resim_isim_match.get(resimAdiNew));

                newGuessButton.setLayoutParams(new TableRow.LayoutParams(width, height));
                newGuessButton.setPadding(10, 10, 10, 10);

                newGuessButton.setOnClickListener(guessButtonListener);
                currentTableRow.addView(newGuessButton);

                cevapMap.put(String.valueOf(counter), resimAdiNew);
                ++counter;
            }
        }
        // One random cell is then turned into the right answer, replacing that distractor's
        // picture; for row 1 and column 0 the button with id 3 gets it, so three distractors stay
        // visible.
        int row = random.nextInt(2);
        int column = random.nextInt(2);
        TableRow randomTableRow = getTableRow(row);
        ((ImageButton) randomTableRow.getChildAt(column)).setImageResource(resim_isim_match.get(correctAnswer));

        int answerButtonId = randomTableRow.getChildAt(column).getId();
        // The cell's entry now points to the right animal, which is what submitGuess compares
        // against.
        cevapMap.remove(String.valueOf(answerButtonId));
        cevapMap.put(String.valueOf(answerButtonId), correctAnswer);

        // When this changes the toggle's state, its listener starts the new clip and the seek bar
        // updates.
        playPauseButton.setChecked(mSoundStatus);
    }

    private TableRow getTableRow(int row)
    {
        // Rows are the direct children of the table layout, in order.
        return (TableRow) buttonTableLayout.getChildAt(row);
    }

    private void submitGuess(ImageButton guessButton)
    {
        // A guess stops the clip and resets the toggle so the feedback sound is heard alone.
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            playPauseButton.setChecked(false);
        }

        // Any feedback sound still playing from an earlier guess is released before a new one is
        // made.
        stopAnswerSong();
        int id = guessButton.getId();
        String idvalue = String.valueOf(id);
        String guess = cevapMap.get(idvalue);

        String answer = correctAnswer;
        // Every tap counts, right or wrong; the result message is based on this count.
        ++totalGuesses;

        if (guess.equals(answer))// if the guess is correct
        {
            song_dynamic_position = 0;
            if(mSoundStatus)
            {
                playSong(song_dynamic_position);
            }
            openDialog(true);
            // Counts right answers; with five animals per quiz, the fifth one ends the quiz.
            ++correctAnswers;

            answerTextView.setText(answer+"!");
            answerTextView.setTextColor(ContextCompat.getColor(context, R.color.correct_answer));

            // Prevents more taps while the two-second wait before the next round runs.
            disableButtons();

            // If the user has correctly identified 5 animals
            if (correctAnswers == 5)
            {
                // Shows an interstitial when the rounds loaded so far are a multiple of ten; with
                // five rounds per quiz, that is the end of every second quiz, when counter is 10,
                // 20 and so on.
                kalan_bulma = counter % 10;
                if(kalan_bulma == 0 && isInternetPresent )
                {
                    showInterstitial();
                }

                // Five right answers as a share of all guesses: 500 divided by the guess count;
                // for 7 guesses this prints 71.43%.
                String message = String.format(mlocale,"%d %s, %.02f%% %s",
                        totalGuesses, getResources().getString(R.string.guesses),
                        (500 / (double) totalGuesses),getResources().getString(R.string.correct));

                // The same share cut to a whole number; 7 guesses give 71, 9 guesses give 55.
                // Since each round has four buttons and wrong ones are hidden, the count runs from
                // 5 to 20, so this runs from 100 down to 25.
                int success_percentage = (int)(500 / (double) totalGuesses);
                openResultDialog(message,success_percentage);

            } // end if
            else
            {
                // The next round loads after two seconds, once the feedback dialog has closed;
                // onDestroy drops this if the activity ends first.
                handler.postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            loadNextAnimal();
                                        }
                                    }, 2000
                );
            }
        }
        else // answer was incorrect
        {
            song_dynamic_position = 1;
            if(mSoundStatus)
            {
                playSong(song_dynamic_position);
            }
            openDialog(false);

            answerTextView.setText(R.string.incorrect_answer);
            answerTextView.setTextColor(ContextCompat.getColor(context, R.color.incorrect_answer));

            // The wrong button is disabled and removed from the layout, so it cannot be chosen
            // twice, and the round goes on with the rest.
            guessButton.setEnabled(false);
            guessButton.setVisibility(ImageView.GONE);
        }
    }

    /**
     * Stops further taps after a correct answer until loadNextAnimal rebuilds the grid.
     */
    private void disableButtons()
    {
        for (int row = 0; row < buttonTableLayout.getChildCount(); ++row)
        {
            TableRow tableRow = (TableRow) buttonTableLayout.getChildAt(row);
            for (int i = 0; i < tableRow.getChildCount(); ++i)
                tableRow.getChildAt(i).setEnabled(false);
        } // end outer for
    } // end method disableButtons

    /**
     * Audio focus is requested only here; the clip player plays without asking for it.
     */
    public void playSong(int song_position)
    {
        tryToGetAudioFocus();
        // A new player is made only when none is kept; stopAnswerSong sets the field to null, so
        // the usual path creates a fresh one for the chosen sound.
        if(mp == null)
        {
            mp = MediaPlayer.create(getApplicationContext(), songs[song_position]);
            try {
                mp.start();
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            }catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // A kept player, as left by pauseAnswerSong, is started again as it stands.
            try {
                mp.start();
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            }catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
    private void stopAnswerSong()
    {
        // Does nothing when no feedback sound exists; the field goes back to null so the next
        // playSong builds a new player.
        if(mp != null)
        {
            mp.stop();
            mp.release();
            // Focus is shared by both players, so giving it up here drops it for the clip as well.
            giveUpAudioFocus();
            mp = null;
        }
    }
    private void pauseAnswerSong()
    {
        if(mp != null)
        {
            // The player is kept so playSong can restart it.
            mp.pause();
            giveUpAudioFocus();
        }
    }
    private void stopAnimalSong()
    {
        if(mediaPlayer != null)
        {
            // Pending updater runs are removed before the player is released, so none of them
            // reads a released player.
            handler_Seekbar.removeCallbacks(updater);
            mediaPlayer.stop();
            mediaPlayer.release();
            giveUpAudioFocus();
            mediaPlayer = null;
        }
    }
    private void pauseAnimalSong()
    {
        if(mediaPlayer != null)
        {
            // Kept rather than released, because the toggle and guesses still use this player in
            // the same round.
            mediaPlayer.pause();
            giveUpAudioFocus();
        }
    }

    /**
     * A short focus loss pauses both players. A lasting loss releases the answer player and
     * pauses the animal clip, which the round's toggle and guesses still use.
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pauseAnimalSong();
                pauseAnswerSong();
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                pauseAnimalSong();
                stopAnswerSong();
            }
        }
    };
    private View.OnClickListener guessButtonListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            submitGuess((ImageButton) v); // pass selected Button to submitGuess
        } // end method onClick
    }; // end guessButtonListener

    /**
     * Asks for lasting focus on the music stream; true only when the request is granted.
     */
    public boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
    /**
     * True only when the system accepts giving up focus.
     */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(afChangeListener);
    }

    /**
     * Asks only when not already focused, so repeated feedback sounds do not repeat the request.
     */
    void tryToGetAudioFocus() {
        if (mAudioFocus != AudioFocus.Focused
                && requestFocus() ) {
            mAudioFocus = AudioFocus.Focused;
        }
    }
    /**
     * The state goes back to unfocused only when the abandon call is granted; otherwise it stays
     * focused.
     */
    void giveUpAudioFocus() {
        if (mAudioFocus == AudioFocus.Focused
                && abandonFocus()) {
            mAudioFocus = AudioFocus.NoFocusNoDuck;
        }
    }

    public void showInterstitial()
    {
        // Shown only once loaded; otherwise a new load is started and nothing is shown this time.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }else{
            AdRequest adRequestt = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            interstitialAd.loadAd(adRequestt);
        }
    }
    @Override // saves the quiz score state
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        // Scores are saved under the two keys that onCreate reads back.
        savedInstanceState.putInt(KEY_INDEX, correctAnswers);
        savedInstanceState.putInt(KEY_INDEL, totalGuesses);
    }

    /**
     * Moves the seek bar to the clip's position every 100 ms while it plays; once the clip is
     * paused or has ended it stops rescheduling itself, and the toggle's listener starts it again.
     */
    Runnable updater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.isPlaying()) {
                progressSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                handler_Seekbar.postDelayed(updater, 100);
            }
        }


    };

    SeekBar.OnSeekBarChangeListener progressChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek the clip; progress set by the updater is ignored.
            if (fromUser) {
                mediaPlayer.seekTo(seekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    CompoundButton.OnCheckedChangeListener playPauseButtonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Checking starts or resumes the clip and starts the seek bar updates at once;
            // unchecking pauses it where it is.
            if(isChecked)
            {
                mediaPlayer.start();
                updater.run();
            }
            else
            {
                mediaPlayer.pause();
            }

        }
    };

    /**
     * Shows the right or wrong feedback picture, depending on the flag, as a borderless dialog
     * with no title.
     */
    private void openDialog(boolean yes_no)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if(yes_no){dialog.setContentView(R.layout.adialog_layout_yes);}
        else {dialog.setContentView(R.layout.adialog_layout_no);}

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ImageButton btnDismiss = (ImageButton) dialog.getWindow().findViewById(R.id.dialog_imagebutton);
        // The dialog can be closed at once by tapping its picture.
        btnDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();

        // The dialog is closed after one second in any case; the timer cancels itself after that
        // one run.
        final Timer timer2 = new Timer();
        timer2.schedule(new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                timer2.cancel();
            }
        }, 1000);
    }

    private void openResultDialog(String message,int successPercentage){
        // Stored in the field so the button listeners below can dismiss it.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the quiz can only go on through Yes or No.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.adialog_quizresult);

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog_ImageView = (ImageView)dialog.getWindow().findViewById(R.id.imageView_quizResult);

        // At least 70 gives the first picture, below 45 the third, and anything else the second; 9
        // guesses give 55 and so the second picture.
        if (successPercentage >= 70) dialog_ImageView.setBackgroundResource(R.drawable.ic_quiz_result1);
        else if (successPercentage < 45) dialog_ImageView.setBackgroundResource(R.drawable.ic_quiz_result3);
        else dialog_ImageView.setBackgroundResource(R.drawable.ic_quiz_result2);


        result = (TextView)dialog.getWindow().findViewById(R.id.tvQuizResult);
        result.setText(message);

        btnNo = (Button)dialog.getWindow().findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // No closes the dialog and ends the activity.
                dialog.dismiss();
                AnimalQuiz1_SoundToImage.this.finish();
            }
        });

        btnYes= (Button)dialog.getWindow().findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Yes resets both scores, draws five new animals and loads the first round before
                // closing the dialog.
                resetQuiz();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
