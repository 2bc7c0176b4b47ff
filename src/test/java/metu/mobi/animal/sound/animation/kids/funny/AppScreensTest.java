/*
 * Drives the launcher, the animal viewer and the settings screen under Robolectric, and checks
 * what each one starts or shows. Every test reaches its screen the way a user would: launch()
 * resolves the manifest's launcher intent, menu() fires an options item and captures the intent it
 * starts, and start() builds the activity from that intent and drains the main looper. viewer()
 * first registers a duration for every raw sound so the shadow MediaPlayer can prepare and finish
 * them. Settings and viewer code change the process-wide locale, so resetLocale runs after each
 * test to keep later titles in English.
 */
package metu.mobi.animal.sound.animation.kids.funny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import metu.mobi.animal.sound.animation.kids.funny.common.Images;
import metu.mobi.animal.sound.animation.kids.funny.game.GameThemeSelection;
import metu.mobi.animal.sound.animation.kids.funny.game.ZManagerEasy;
import metu.mobi.animal.sound.animation.kids.funny.game.ZManagerHard;
import metu.mobi.animal.sound.animation.kids.funny.game.ZManagerMedium;
import metu.mobi.animal.sound.animation.kids.funny.game.highscores.HighScores_Main;
import metu.mobi.animal.sound.animation.kids.funny.quiz.AnimalQuiz1_SoundToImage;
import metu.mobi.animal.sound.animation.kids.funny.quiz.AnimalQuiz2_TextToImage;
import metu.mobi.animal.sound.animation.kids.funny.quiz.AnimalQuiz3_SoundToText;
import metu.mobi.animal.sound.animation.kids.funny.quiz.AnimalQuiz4_ImageToText;
import metu.mobi.animal.sound.animation.kids.funny.slidingtabcolors.AnimalQuizMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** The launcher's tabs and menu, the animal viewer, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * The application context used by the helpers: its package manager gives the launch intent,
     * and its package name builds raw resource URIs.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, and is called by hand mid-test to act like a fresh process.
     */
    @After
    public void resetLocale() {
        Locale.setDefault(Locale.ENGLISH); // the app changes the process-wide locale
        // Copies the current configuration so that only the locale changes, not the other
        // settings.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(Locale.ENGLISH);
        app.getResources().updateConfiguration(config, null);
    }

    @Test
    public void launcherShowsTabsAndEveryButtonAndMenuItemOpensItsScreen() {
        // screen_width is a static set in onCreate, so a positive value shows that the display was
        // measured.
        AnimalQuizMain main = launch();
        assertTrue(AnimalQuizMain.screen_width > 0);
        assertEquals("Quiz", tabTitle(main, 0));
        assertEquals("Game", tabTitle(main, 1));

        // Pairs a view id with the activity class its click should start; Object[] lets an int and
        // a Class share one row, and the loop casts them back.
        Object[][] targets = {
                {R.id.imageButton1, AnimalQuiz1_SoundToImage.class},
                {R.id.imageButton2, AnimalQuiz2_TextToImage.class},
                {R.id.imageButton3, AnimalQuiz3_SoundToText.class},
                {R.id.imageButton4, AnimalQuiz4_ImageToText.class},
                {R.id.Main_button_easy, ZManagerEasy.class},
                {R.id.Main_button_medium, ZManagerMedium.class},
                {R.id.Main_button_hard, ZManagerHard.class},
                {R.id.imagebutton_scoreboard, HighScores_Main.class},
                {R.id.imagebutton_gameSetting, GameThemeSelection.class}};
        for (Object[] t : targets) {
            // The Game tab's buttons exist while Quiz is shown because the pager also builds the
            // page next to the current one. next() pops started intents in order, so each click is
            // checked before the next one queues another.
            main.findViewById((Integer) t[0]).performClick();
            assertEquals(((Class<?>) t[1]).getName(), next(main).getComponent().getClassName());
        }
        assertEquals(ImageDetailActivity.class.getName(),
                menu(main, R.id.action_animals).getComponent().getClassName());
        assertEquals(Settings_PreferencesActivity.class.getName(),
                menu(main, R.id.action_settings).getComponent().getClassName());
    }

    @Test
    public void viewerTapPlaysSpeaksOrBothBySoundFormatAndNothingWhenSoundOff() {
        ImageDetailActivity viewer = viewer();
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(2, false);
        // Runs the posted work so that the page for index 2 is built before it is tapped.
        idle(0);
        // Index 2 of allAnimalList is the name the viewer should speak for that page; the matching
        // sound is R.raw.bee.
        String bee = viewer.getResources().getStringArray(R.array.allAnimalList)[2];
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Reports a successful init to the listener the viewer registered, as a real engine would.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(viewer);

        // Format "2" is speech only: no player is created, and the name is spoken once.
        prefs.edit().putString("sound_format", "2").commit();
        shownImage(viewer).performClick();
        assertNull(viewer.mp);
        assertEquals(Collections.singletonList(bee), shadowOf(tts).getSpokenTextList());

        // Format "1" plays the raw sound only, so the spoken list stays at one entry.
        prefs.edit().putString("sound_format", "1").commit();
        shownImage(viewer).performClick();
        assertPlaying(viewer.mp, R.raw.bee);

        // Format "3" starts the sound first, and speech waits for the sound to finish. Until time
        // passes, the list still holds only the earlier utterance.
        prefs.edit().putString("sound_format", "3").commit();
        shownImage(viewer).performClick();
        assertPlaying(viewer.mp, R.raw.bee);
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
        // 1500 ms is more than the 1000 ms duration registered in viewer(), so the player reaches
        // completion.
        idle(1500); // the sound completes, then the name is spoken
        assertEquals(Arrays.asList(bee, bee), shadowOf(tts).getSpokenTextList());

        // With transition_sound off, a new viewer neither creates a player nor speaks. The last
        // TTS instance belongs to that new viewer, so its null last text means nothing was said.
        prefs.edit().putBoolean("transition_sound", false).commit();
        ImageDetailActivity silent = viewer();
        shownImage(silent).performClick();
        assertNull(silent.mp);
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void viewerFramesChangeAsTimePasses() {
        ImageDetailActivity viewer = viewer();
        ImageView image = shownImage(viewer);
        // The frame interval of the first animal, the bat. One interval shows frame 1, and a
        // second interval returns to frame 0.
        int interval = viewer.animalList.get(0).getAnimation_Xml();
        assertEquals(Images.bat[0], frame(image));
        idle(interval);
        assertEquals(Images.bat[1], frame(image));
        idle(interval);
        assertEquals(Images.bat[0], frame(image));
    }

    @Test
    public void settingsSoundSummaryFollowsValueAndTurkishRestartsInTurkish() {
        Settings_PreferencesActivity settings =
                start(Settings_PreferencesActivity.class, menu(launch(), R.id.action_settings));
        String[] entries = settings.getResources().getStringArray(R.array.soundOptions_entries);
        ListPreference sound = pref(settings, "sound_format");
        // The summary follows the stored value: "2" shows entries[1] and "3" shows entries[2].
        sound.setValue("2");
        assertEquals(entries[1], sound.getSummary());
        sound.setValue("3");
        assertEquals(entries[2], sound.getSummary());

        // Choosing "tr" makes the screen restart itself. It starts a new copy of itself and
        // finishes the current one.
        pref(settings, "language_settings").setValue("tr");
        Intent restart = next(settings);
        assertEquals(Settings_PreferencesActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        Settings_PreferencesActivity turkish = start(Settings_PreferencesActivity.class, restart);
        // The restarted screen shows the summary for the stored value "3" in Turkish.
        assertEquals("Ses ve isim", pref(turkish, "sound_format").getSummary());

        resetLocale(); // as in a new process: only the saved choice makes the next screen Turkish
        // The manifest's parent intent leads back to the launcher. Its onCreate reads "tr" from
        // preferences, so the Game tab gets a Turkish title.
        AnimalQuizMain main = start(AnimalQuizMain.class, NavUtils.getParentActivityIntent(turkish));
        assertEquals("Oyun", tabTitle(main, 1));
    }

    private AnimalQuizMain launch() {
        // Fails at once if the manifest's MAIN/LAUNCHER entry names some other activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AnimalQuizMain.class.getName(), launch.getComponent().getClassName());
        return start(AnimalQuizMain.class, launch);
    }

    private ImageDetailActivity viewer() {
        // Each raw id in songPosition gets a 1000 ms duration and no preparation delay. Without
        // this, the shadow player has no media info for those sources.
        for (int raw : AnimalQuiz1_SoundToImage.songPosition)
            ShadowMediaPlayer.addMediaInfo(source(raw), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return start(ImageDetailActivity.class, menu(launch(), R.id.action_animals));
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() carries the activity through create, start, postCreate, resume and visible.
        // idle(0) then runs whatever those steps posted.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(0);
        return activity;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that comes due; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent menu(Activity activity, int itemId) {
        // Acts like a tap on the options item. A false result means the item was missing or not
        // handled.
        assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0));
        return next(activity);
    }

    private static String tabTitle(AnimalQuizMain main, int position) {
        return ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getPageTitle(position).toString();
    }

    private static ImageView shownImage(ImageDetailActivity viewer) {
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        // For a position the adapter already holds, instantiateItem returns the existing fragment,
        // so this is the view on screen.
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return (ImageView) shown.getView().findViewById(R.id.imageView);
    }

    private static int frame(ImageView image) {
        // Drawables are compared by the resource id they were built from, so it can be checked
        // against Images.bat entries.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private DataSource source(int rawId) {
        // assertPlaying compares the player's data source with this URI, so viewer() registers
        // media info under the same form.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + rawId);
    }

    private void assertPlaying(MediaPlayer mp, int rawId) {
        assertTrue(mp.isPlaying());
        assertEquals(source(rawId), shadowOf(mp).getDataSource());
    }

    private static ListPreference pref(Activity settings, String key) {
        // The settings are a platform PreferenceFragment placed in android.R.id.content. The cast
        // fails if the key is not a ListPreference.
        PreferenceFragment f = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        return (ListPreference) f.findPreference(key);
    }
}
