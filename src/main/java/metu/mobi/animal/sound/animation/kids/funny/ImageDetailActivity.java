/*
 * Applies the saved language, builds one Animal per entry of the quiz's clip array, and gives the
 * ViewPager an adapter that makes one fragment per position. speak_play_sound reads the pager's
 * current position, so it always acts on the page on screen. The TextToSpeech engine is created in
 * onCreate but gets its language only when onInit reports success. onDestroy releases the player
 * and then the engine.
 */
package metu.mobi.animal.sound.animation.kids.funny;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Locale;

import metu.mobi.animal.sound.animation.kids.funny.common.Animal;
import metu.mobi.animal.sound.animation.kids.funny.common.FasterAnimationsContainer;
import metu.mobi.animal.sound.animation.kids.funny.quiz.AnimalQuiz1_SoundToImage;

/**
 * The animal viewer: pages one ImageDetailFragment per animal. A tap on an animal plays its
 * sound, speaks its name, or both, as the "sound_format" setting says.
 */
public class ImageDetailActivity extends FragmentActivity implements TextToSpeech.OnInitListener {

    /** Frame interval of every animal's animation, in ms. */
    private static final int FRAME_INTERVAL = 100;

    /**
     * Its size is the pager's page count, and page p shows animalList.get(p).
     */
    public ArrayList<Animal> animalList;
    /**
     * Read once in onCreate, so a later change to the setting is not seen by this instance.
     */
    public boolean mSoundStatus;
    /**
     * stopSong releases it and sets it back to null, so a second stopSong call does nothing.
     */
    public MediaPlayer mp;

    private SharedPreferences sharedPrefs;
    private Locale mlocale;
    private TextToSpeech tts;
    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mSoundStatus = sharedPrefs.getBoolean("transition_sound", true);

        // The saved language ("en" if unset) is applied before the pages load their strings.
        mlocale = new Locale(sharedPrefs.getString("language_settings", "en"));
        Locale.setDefault(mlocale);
        Configuration config = new Configuration();
        config.locale = mlocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Index i is the animal's place in R.array.allAnimalList, in firstArray and in songPosition.
        animalList = new ArrayList<Animal>();
        // The loop bound comes from songPosition, so the number of pages always equals the number
        // of clips in that array.
        for (int i = 0; i < AnimalQuiz1_SoundToImage.songPosition.length; i++) {
            animalList.add(new Animal(i, i, 0, AnimalQuiz1_SoundToImage.songPosition[i], FRAME_INTERVAL, 0));
        }

        // Engine setup finishes asynchronously, and onInit is called with the result; until then
        // the language below has not been set.
        tts = new TextToSpeech(this, this);

        setContentView(R.layout.image_detail_pager);
        mPager = (ViewPager) findViewById(R.id.pager);
        // The state adapter may destroy off-screen fragments and keep only their saved state, so
        // each page must be rebuilt from the position passed to newInstance alone.
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return animalList.size();
            }
        });
    }

    @Override
    public void onInit(int status) {
        // On failure the language is left unset, but speak still passes text to the engine.
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(mlocale);
        }
    }

    /**
     * Plays the shown animal's sound, speaks its name ("2"), or plays the sound and then speaks
     * the name ("3").
     */
    public void speak_play_sound() {
        Animal animal = animalList.get(mPager.getCurrentItem());
        final String name = getResources().getStringArray(R.array.allAnimalList)[animal.getAnimalName()];
        // Every value other than "2" and "3", including the default "1", plays only the sound;
        // with "3" the name is spoken from the completion listener once the clip ends.
        String soundFormat = sharedPrefs.getString("sound_format", "1");

        if (soundFormat.equals("2")) {
            speak(name);
            return;
        }
        mp = MediaPlayer.create(this, animal.getSounds());
        if (soundFormat.equals("3")) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    speak(name);
                }
            });
        }
        mp.start();
    }

    private void speak(String text) {
        // QUEUE_FLUSH drops any utterance still queued or speaking, so quick repeated taps speak
        // only the latest name.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    public void stopSong() {
        if (mp != null) {
            // stop comes before release, and the field is cleared so that the null check above
            // stays true to whether a player is held.
            mp.stop();
            mp.release();
            mp = null;
        }
    }

    /**
     * Stops the frame animation bound to this view.
     */
    public static void cancelWork(ImageView imageView) {
        // getInstance makes a container if the view has none, so calling this on a view that was
        // never animated just registers an idle container.
        FasterAnimationsContainer.getInstance(imageView).stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The player is released and the engine shut down before super.onDestroy.
        stopSong();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }
}
