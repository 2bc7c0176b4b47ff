/*
 * Robolectric tests that reach each of the four quizzes through its button on the main screen's
 * Quiz tab and then play it by clicking guess buttons, advancing the main looper, and reading
 * views, dialogs, players and preferences. start must run first in every test, because it sets
 * controller, and the quiz's media players are added to players as they are created. asked works
 * out the current animal from what the quiz shows or plays, while guess and shows match buttons
 * against it, so every check works in indices into allAnimalList.
 */
package metu.mobi.animal.sound.animation.kids.funny.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import metu.mobi.animal.sound.animation.kids.funny.R;
import metu.mobi.animal.sound.animation.kids.funny.slidingtabcolors.AnimalQuizMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** Plays the four quizzes as a user does, each started from its button on the Quiz tab. */
@RunWith(RobolectricTestRunner.class)
public class QuizzesTest {
    /**
     * Index q names one quiz in both QUIZZES and QUIZ_BUTTONS: start clicks QUIZ_BUTTONS[q] and
     * expects the intent to name QUIZZES[q].
     */
    private static final List<Class<? extends Activity>> QUIZZES = Arrays.asList(AnimalQuiz1_SoundToImage.class,
            AnimalQuiz2_TextToImage.class, AnimalQuiz3_SoundToText.class, AnimalQuiz4_ImageToText.class);
    private static final int[] QUIZ_BUTTONS = {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4};
    /**
     * The tests treat the same index in SOUNDS, THUMBS and allAnimalList as one animal, so all
     * three lists must keep the same order.
     */
    private static final List<Integer> SOUNDS = Arrays.asList(AnimalQuiz1_SoundToImage.songPosition);
    private static final List<Integer> THUMBS = Arrays.asList(AnimalQuiz1_SoundToImage.imageResIds_thump);

    /**
     * Filled in creation order by the listener set in setUp and never cleared, so it also holds
     * players from earlier rounds and earlier quizzes.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Context app;
    private List<String> names;
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        names = Arrays.asList(app.getResources().getStringArray(R.array.allAnimalList));
        // Every raw sound the quizzes may load is listed here: the animal sounds plus the three
        // answer sounds.
        List<Integer> raw = new ArrayList<>(SOUNDS);
        raw.addAll(Arrays.asList(R.raw.correctanswerbellandapplauseversion1,
                R.raw.correctanswerbellglissversion2, R.raw.wronganswerfallversion3));
        // Each is registered under the android.resource URI of its id with a 1000 ms duration and
        // no preparation delay, so the shadow player knows every source the app sets.
        for (int id : raw)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void rightAnswerStartsTheNextRound() {
        for (int q = 0; q < 4; q++) {
            Activity quiz = start(q);
            int first = asked(quiz);
            assertOneRightAmongFour(quiz, first);
            guess(quiz, first, true);
            assertEquals(names.get(first) + "!", answerText(quiz));
            for (View b : buttons(quiz)) assertFalse(b.isEnabled());

            // Moves the looper clock on two seconds so that the next round, posted with a delay,
            // begins.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            int second = asked(quiz);
            // The message is the quiz's class name, so a failure names the quiz.
            assertNotEquals(QUIZZES.get(q).getSimpleName(), first, second);
            assertEquals("", answerText(quiz));
            assertOneRightAmongFour(quiz, second);
            for (View b : buttons(quiz)) assertTrue(b.isEnabled());
            // Only quizzes 0 and 2 ask by sound, so only they have an animal player to check.
            if (q == 0 || q == 2) assertTrue("the asked animal's sound plays", animalPlayer().isReallyPlaying());
        }
    }

    @Test
    public void wrongGuessCountsAndFiveRightShowTheResultThenYesStartsAgain() {
        for (int q = 0; q < 4; q++) {
            Activity quiz = start(q);
            int animal = asked(quiz);
            View wrong = guess(quiz, animal, false);
            assertEquals(app.getString(R.string.incorrect_answer), answerText(quiz));
            assertFalse(wrong.isEnabled());
            // A wrong guess keeps the round and its animal; only the wrong button turns off, which
            // leaves three of the four enabled.
            assertEquals(animal, asked(quiz));
            assertEquals(3, buttons(quiz).stream().filter(View::isEnabled).count());

            // One wrong guess plus five right answers makes 6 guesses, and 5/6 prints as 83.33%.
            assertResult(quiz, "6 guesses, 83.33% correct");
            Dialog result = ShadowDialog.getLatestDialog();
            result.findViewById(R.id.btnYes).performClick();
            assertFalse(result.isShowing());
            assertEquals("", answerText(quiz));
            // After Yes the count starts again from zero, so five right answers give 5 guesses and
            // 100.00%.
            assertResult(quiz, "5 guesses, 100.00% correct");

            ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
            assertTrue(quiz.isFinishing());
        }
    }

    /** Rotated, a quiz keeps its guesses and goes on with a new round; rotated at its result, it starts anew. */
    @Test
    public void recreatedQuizKeepsItsGuessesOverANewRound() {
        for (int q = 0; q < 4; q++) {
            Activity quiz = start(q);
            guess(quiz, asked(quiz), false);
            controller.recreate();
            idle();
            // Recreation replaces the activity, so the views must be read from the new instance.
            quiz = controller.get();
            assertOneRightAmongFour(quiz, asked(quiz));
            // The wrong guess made before the rotation is still counted: 6 guesses, 83.33%.
            assertResult(quiz, "6 guesses, 83.33% correct");
            controller.recreate();
            idle();
            // Rotated while its result was showing, the quiz starts over, so five right answers
            // give 5 of 5.
            assertResult(controller.get(), "5 guesses, 100.00% correct");
        }
    }

    /** Another app takes the audio focus for good: the round's sound still plays and a guess still counts. */
    @Test
    public void lastingAudioFocusLossLeavesTheRoundPlayable() {
        // Only the sound quizzes, 0 and 2, use audio focus.
        for (int q : new int[] {0, 2}) {
            Activity quiz = start(q);
            int animal = asked(quiz);
            guess(quiz, animal, false); // its wrong-answer sound takes the focus
            AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
            // Sends a lasting focus loss to the listener of the latest focus request, as another
            // app taking the focus would.
            shadowOf(am).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
            ((ToggleButton) quiz.findViewById(R.id.playPauseButton)).setChecked(true);
            assertTrue(animalPlayer().isReallyPlaying());
            guess(quiz, animal, true);
            assertEquals(names.get(animal) + "!", answerText(quiz));
        }
    }

    @Test
    public void quiz2SpeakerSpeaksTheAskedNameOnceTextToSpeechIsReady() {
        // Lets the shadow TextToSpeech report English as available.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
        Activity quiz = start(1);
        View speaker = quiz.findViewById(R.id.imageButtonSpeaker);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        speaker.performClick();
        // Before init has been reported, a click on the speaker speaks nothing.
        assertNull(shadowOf(tts).getLastSpokenText());

        // The test reports a successful init itself, through the listener the quiz registered.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(View.VISIBLE, speaker.getVisibility());
        speaker.performClick();
        assertEquals(names.get(asked(quiz)), shadowOf(tts).getLastSpokenText());

        // The next round's name is spoken by itself.
        guess(quiz, asked(quiz), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(names.get(asked(quiz)), shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void soundToggleOnTheActionBarFlipsIconAndStoredSetting() {
        for (int q = 0; q < 4; q++) {
            Activity quiz = start(q);
            assertEquals(R.drawable.ic_volume_up_white_24dp, toggleIcon(quiz));
            toggle(quiz).performClick();
            assertEquals(R.drawable.ic_volume_off_white_24dp, toggleIcon(quiz));
            assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("transition_sound", true));
            if (q == 0 || q == 2) assertFalse("muting stops the animal's sound", animalPlayer().isReallyPlaying());
            toggle(quiz).performClick();
            assertEquals(R.drawable.ic_volume_up_white_24dp, toggleIcon(quiz));
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("transition_sound", false));
        }
    }

    /** The sound item as shown on the action bar (it shows its title as its description). */
    private TextView toggle(Activity quiz) {
        // Runs any pending posts first, so that the action bar's items exist before they are
        // searched.
        idle();
        ArrayList<View> found = new ArrayList<>();
        String title = app.getString(R.string.sound);
        quiz.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Views whose description only contains the title are dropped, so exactly one exact match
        // must remain.
        found.removeIf(v -> !title.contentEquals(v.getContentDescription())); // the match is by substring
        assertEquals(1, found.size());
        return (TextView) found.get(0);
    }

    private int toggleIcon(Activity quiz) {
        // Index 0 of getCompoundDrawables is the left drawable, which is where the item shows its
        // icon.
        return resId(toggle(quiz).getCompoundDrawables()[0]);
    }

    /** Launches the app, clicks quiz q's button on the Quiz tab and starts the activity it asks for. */
    private Activity start(int q) {
        Activity main = Robolectric.buildActivity(AnimalQuizMain.class).setup().get();
        idle();
        main.findViewById(QUIZ_BUTTONS[q]).performClick();
        // Takes the intent the click asked to start and builds the quiz from that same intent, so
        // any extras in it reach the quiz.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(QUIZZES.get(q).getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(QUIZZES.get(q), intent).setup();
        idle();
        return controller.get();
    }

    /** The animal the round asks for, as the quiz shows or plays it: its index in allAnimalList. */
    private int asked(Activity quiz) {
        // Quiz 2 shows the name as text, and quiz 4 shows the picture; quizzes 1 and 3 only play
        // the sound, so their animal is read from the source of the latest animal player. An
        // unknown value gives -1.
        if (quiz instanceof AnimalQuiz2_TextToImage)
            return names.indexOf(((TextView) quiz.findViewById(R.id.questionNumberTextView)).getText().toString());
        if (quiz instanceof AnimalQuiz4_ImageToText)
            return THUMBS.indexOf(resId(((ImageView) quiz.findViewById(R.id.animal_ImageView)).getDrawable()));
        return SOUNDS.indexOf(animalPlayer().getSourceResId());
    }

    private ShadowMediaPlayer animalPlayer() {
        // Searches from the end because players keeps every player created so far; the latest one
        // with an animal source belongs to the current round.
        for (int i = players.size() - 1; i >= 0; i--)
            if (SOUNDS.contains(players.get(i).getSourceResId())) return players.get(i);
        throw new AssertionError("no animal sound was loaded");
    }

    /** Clicks an enabled guess button that shows (right) or does not show (wrong) the animal. */
    private View guess(Activity quiz, int animal, boolean right) {
        // Buttons are tried in table order, and disabled ones are skipped, so each wrong guess
        // picks a button not tried before.
        for (View b : buttons(quiz))
            if (b.isEnabled() && shows(b, animal) == right) {
                b.performClick();
                // Runs the work the click posted, such as showing the answer and disabling the
                // buttons.
                idle();
                return b;
            }
        throw new AssertionError("no " + (right ? "right" : "wrong") + " button");
    }

    /** Answers five rounds right and checks the result dialog's text. */
    private void assertResult(Activity quiz, String expected) {
        for (int round = 0; round < 5; round++) {
            guess(quiz, asked(quiz), true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // The result dialog is the latest dialog shown once the fifth right answer has been given.
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals(expected, ((TextView) result.findViewById(R.id.tvQuizResult)).getText().toString());
    }

    private void assertOneRightAmongFour(Activity quiz, int animal) {
        List<View> buttons = buttons(quiz);
        assertEquals(4, buttons.size());
        assertEquals(1, buttons.stream().filter(b -> shows(b, animal)).count());
    }

    private boolean shows(View button, int animal) {
        // Text buttons are matched against the animal's name, and image buttons by the resource id
        // of their drawable against THUMBS.
        return button instanceof Button ? ((Button) button).getText().toString().equals(names.get(animal))
                : resId(((ImageView) button).getDrawable()) == THUMBS.get(animal);
    }

    /**
     * Collects the buttons row by row from buttonTableLayout, two levels deep, in the order they
     * are shown.
     */
    private static List<View> buttons(Activity quiz) {
        List<View> list = new ArrayList<>();
        ViewGroup table = quiz.findViewById(R.id.buttonTableLayout);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) list.add(row.getChildAt(i));
        }
        return list;
    }

    private static String answerText(Activity quiz) {
        return ((TextView) quiz.findViewById(R.id.answerTextView)).getText().toString();
    }

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
