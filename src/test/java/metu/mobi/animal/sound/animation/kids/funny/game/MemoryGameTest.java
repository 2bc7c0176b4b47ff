/*
 * Plays the memory game at each level through the launcher's Game tab. It checks the shown score
 * and tries, the result intent and screen, the high-score table and its delete popup, the game
 * settings and the sound toggle. startGame must run before playAll. playAll and turn keep tries,
 * score and misses in fields, and the tests compare these with the intent extras. Before each
 * test, the setup stores a zero turn-back delay and sound off before the launcher is built, so
 * every game reads them.
 */
package metu.mobi.animal.sound.animation.kids.funny.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSystemClock;

import metu.mobi.animal.sound.animation.kids.funny.R;
import metu.mobi.animal.sound.animation.kids.funny.common.DatabaseOpenHelper;
import metu.mobi.animal.sound.animation.kids.funny.game.highscores.HighScores_Main;
import metu.mobi.animal.sound.animation.kids.funny.slidingtabcolors.AnimalQuizMain;

/** The memory game, its result, the high scores, the game settings and the sound toggle. */
@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {

    /**
     * The app's default preferences, the same store that the settings screen writes and the game
     * reads.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private AnimalQuizMain main;
    /**
     * Running totals kept by turn(). playAll resets them at its start.
     */
    private int tries, score, misses;
    /**
     * The card back shown before any turn. A missed pair must turn to a different back.
     */
    private Drawable startBack;

    @Before
    public void startApp() {
        // Cards turn back at once and no sound plays.
        prefs.edit().putInt("turncard_settings", 0).putBoolean("transition_sound", false).commit();
        // The launcher is built only after the preferences above are committed.
        main = Robolectric.buildActivity(AnimalQuizMain.class).setup().get();
        idle();
    }

    @Test
    public void easyGameEndsInResultWithWhatWasPlayed() throws Exception {
        Activity game = startGame(R.id.Main_button_easy, 12);
        List<Button> cards = cards(game);
        assertEquals(12, cards.size());
        for (Button card : cards) assertOnScreen(card); // the network is up, so is the ad banner
        Intent result = playAll(game, 100, -10);
        assertEquals(ZMemoryGameResult.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("difficulty_level", 0));
        assertEquals(tries, result.getIntExtra("tries", -1));
        assertEquals(score, result.getIntExtra("score", -1));
        // "00:12" matches the 12 seconds given to startGame. The 180 bonus is (30 - 12) * 10 under
        // the Easy rule.
        assertEquals("00:12", result.getStringExtra("game_time"));
        assertEquals(180, result.getIntExtra("time_bonus", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void resultStoresTotalShownOnEasyPageAndReplays() throws Exception {
        Intent intent = playAll(startGame(R.id.Main_button_easy, 12), 100, -10);
        // The total that the result screen shows and stores: the game score plus the time bonus.
        int total = score + 180;
        ActivityController<ZMemoryGameResult> shown = Robolectric.buildActivity(ZMemoryGameResult.class, intent).setup();
        shown.recreate(); // rotated: stored once all the same
        Activity result = shown.get();
        assertEquals(String.valueOf(total), text(result, R.id.score_text_total));
        assertEquals(String.valueOf(tries), text(result, R.id.score_text_tries));
        assertEquals("00:12", text(result, R.id.score_text_time));

        FragmentActivity board = startHighScores();
        // Two rows are the header plus the one stored score. This proves that the recreate above
        // did not store the score twice.
        assertEquals(2, page(board, 0).getCount());
        assertOnScreen(board.findViewById(R.id.highscores_tab_strip));
        ViewGroup rows = pageFragment(board, 0).getListView();
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) assertOnScreen(rows.getChildAt(i));
        // Row 1 is the first score after the header.
        View row = page(board, 0).getView(1, null, null);
        assertEquals(String.valueOf(total), ((TextView) row.findViewById(R.id.txtScore)).getText().toString());
        assertEquals(String.valueOf(tries), ((TextView) row.findViewById(R.id.txtTries)).getText().toString().trim());

        result.findViewById(R.id.score_button_replay).performClick();
        assertEquals(ZManagerEasy.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        Activity again = Robolectric.buildActivity(ZMemoryGameResult.class, intent).setup().get();
        // The menu button finishes the result screen without starting anything.
        again.findViewById(R.id.score_button_menu).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void deletePopupEmptiesOneLevelOnly() {
        DatabaseOpenHelper db = new DatabaseOpenHelper(RuntimeEnvironment.getApplication());
        // One score for each level 1 to 3, so each page starts with a header and one row.
        for (int level = 1; level <= 3; level++) db.insertScore(500 + level, "00:20", level, 9);
        FragmentActivity board = startHighScores();
        assertEquals(2, page(board, 0).getCount());

        board.findViewById(R.id.highscore_delete).performClick(); // the action in the action bar
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(popup);
        MenuItem deleteEasy = popup.getMenu().findItem(R.id.delete_easy);
        assertTrue(shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(deleteEasy));

        // Only level 1 is emptied; the other two levels keep their single row.
        assertEquals(0, count(db, 1));
        assertEquals(1, count(db, 2));
        assertEquals(1, count(db, 3));
        assertEquals(1, page(board, 0).getCount()); // only the header row is left

        // The Medium page, kept alive beside the shown Easy page, is refreshed too.
        board.findViewById(R.id.highscore_delete).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete_medium));
        assertEquals(1, page(board, 1).getCount());
    }

    @Test
    public void gameSettingsAreStoredAndReadByTheNextGame() throws Exception {
        Intent open = tabClick(R.id.imagebutton_gameSetting);
        Activity settings = Robolectric.buildActivity(GameThemeSelection.class, open).setup().get();
        // radioButton1 turns sound on and radioButton2 turns it off, as the preference checks
        // after each click show.
        settings.findViewById(R.id.theme_radioButton1).performClick();
        assertTrue(prefs.getBoolean("transition_sound", false));
        settings.findViewById(R.id.theme_radioButton2).performClick();
        assertFalse(prefs.getBoolean("transition_sound", true));
        SeekBar bar = settings.findViewById(R.id.seekbar);
        // The value is stored only on stop-tracking, so the listener is called by hand. Progress
        // 1000 is stored as 1200.
        bar.setProgress(1000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(1200, prefs.getInt("turncard_settings", 0));

        Activity game = startGame(R.id.Main_button_easy, 1);
        assertEquals(R.drawable.ic_volume_off_white_24dp, iconOf(game));
        List<Button> cards = cards(game);
        // Real time is measured because the turn-back runs on a Timer thread and not on the
        // looper's fake clock.
        long start = System.nanoTime();
        cards.get(0).performClick();
        cards.get(1).performClick();
        settle(game);
        // At least 1200 ms of real time passed between the second click and the change in score.
        assertTrue((System.nanoTime() - start) / 1_000_000 >= 1200);
    }

    @Test
    public void soundToggleFlipsIconAndPreference() throws Exception {
        Activity game = startGame(R.id.Main_button_easy, 1);
        // Sound is off from the setup, so the icon starts as muted.
        assertEquals(R.drawable.ic_volume_off_white_24dp, iconOf(game));
        game.findViewById(R.id.menu_toogle_volume).performClick();
        assertEquals(R.drawable.ic_volume_up_white_24dp, iconOf(game));
        assertTrue(prefs.getBoolean("transition_sound", false));
        game.findViewById(R.id.menu_toogle_volume).performClick();
        assertEquals(R.drawable.ic_volume_off_white_24dp, iconOf(game));
        assertFalse(prefs.getBoolean("transition_sound", true));
    }

    /** Per level a match gains and a miss costs points (checked after every pair); the time bonus. */
    @Test
    public void pointsPerLevelAndTimeBonus() throws Exception {
        Intent medium = playAll(startGame(R.id.Main_button_medium, 45), 200, -40);
        assertTrue(misses > 0);
        assertEquals(2, medium.getIntExtra("difficulty_level", 0));
        assertEquals(score, medium.getIntExtra("score", -1));
        // Medium at 45 s gives (75 - 45) * 20 = 600.
        assertEquals((75 - 45) * 20, medium.getIntExtra("time_bonus", -1));

        Intent hard = playAll(startGame(R.id.Main_button_hard, 100), 300, -50);
        assertEquals(3, hard.getIntExtra("difficulty_level", 0));
        assertEquals(score, hard.getIntExtra("score", -1));
        // Hard at 100 s gives 30 * (200 - 100) = 3000.
        assertEquals(30 * (200 - 100), hard.getIntExtra("time_bonus", -1));

        // Easy: (30 - secs) * 10 under 30 s only (12 s is in the first test).
        for (int secs : new int[] {29, 30, 65}) {
            Intent easy = playAll(startGame(R.id.Main_button_easy, secs), 100, -10);
            // 29 s gives (30 - 29) * 10 = 10; 30 s and 65 s give 0.
            assertEquals(secs == 29 ? 10 : 0, easy.getIntExtra("time_bonus", -1));
        }
    }

    // ---- helpers ----

    private Intent tabClick(int buttonId) {
        main.findViewById(buttonId).performClick();
        // The buttons belong to the launcher's Game tab, and the click is captured as the intent
        // it would start.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Starts a game from its Game tab button, lets its clock show secs, then pauses it: that stops the
     * clock, which reposts itself at once forever, so only then may the looper idle (setup() would).
     */
    private Activity startGame(int buttonId, int secs) throws Exception {
        Intent intent = tabClick(buttonId);
        // The class comes from the intent, so each level button builds its own manager.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> game = Robolectric.buildActivity(cls, intent)
                .create().start().postCreate(null).resume();
        // Moves the clock forward, then runs tasks one at a time, up to 100, until the clock shows
        // mm:ss. For example, 65 s shows "01:05".
        ShadowSystemClock.advanceBy(Duration.ofSeconds(secs));
        String shown = String.format("%02d:%02d", secs / 60, secs % 60);
        for (int i = 0; i < 100 && !text(game.get(), R.id.text_time).endsWith(shown); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(text(game.get(), R.id.text_time).endsWith(shown));
        game.pause().visible(); // visible() attaches the window, which builds the options menu
        idle();
        return game.get();
    }

    /**
     * Turns the cards two by two in order, then pairs the faces it saw. Checks the score shown after
     * each pair; keeps tries, score and misses; returns the intent fired by the last pair.
     */
    private Intent playAll(Activity game, int match, int miss) throws InterruptedException {
        // Resets the totals so that several games in one test each start from zero.
        tries = score = misses = 0;
        List<Button> cards = cards(game);
        startBack = cards.get(0).getBackground();
        Map<Button, Drawable> face = new HashMap<>();
        // First pass: it turns cards 0 and 1, 2 and 3, and so on, and records each face. Twelve
        // cards take six tries.
        for (int i = 0; i + 1 < cards.size(); i += 2) turn(game, cards.get(i), cards.get(i + 1), face, match, miss);
        // Second pass: it turns any two still-visible cards whose recorded faces are the same
        // Drawable object. Matched cards vanish, so each pair is turned only once.
        for (Button a : cards)
            for (Button b : cards)
                if (a != b && a.getVisibility() == View.VISIBLE && b.getVisibility() == View.VISIBLE
                        && face.get(a) == face.get(b))
                    turn(game, a, b, face, match, miss);
        for (Button card : cards) assertEquals(View.INVISIBLE, card.getVisibility());
        // The last match starts the result activity; this returns that intent.
        return shadowOf(game).getNextStartedActivity();
    }

    private void turn(Activity game, Button a, Button b, Map<Button, Drawable> face, int match, int miss)
            throws InterruptedException {
        a.performClick();
        b.performClick();
        // Faces are read right after the clicks, before the turn-back replaces them with a card
        // back.
        face.put(a, a.getBackground());
        face.put(b, b.getBackground());
        settle(game);
        tries++;
        // A match is shown by the two faces being the same Drawable object, not by equal images.
        if (face.get(a) == face.get(b)) {
            score += match;
            assertEquals(View.INVISIBLE, a.getVisibility());
        } else {
            score += miss;
            misses++;
            // both turn to the second card back, not the start back
            assertSame(a.getBackground(), b.getBackground());
            assertNotSame(startBack, a.getBackground());
            assertNotSame(face.get(a), a.getBackground());
        }
        // Each label string is followed directly by its number.
        assertEquals(game.getString(R.string.Score_Label) + score, text(game, R.id.text_score));
        assertEquals(game.getString(R.string.Tries_Label) + tries, text(game, R.id.text_tries));
    }

    /** Waits for the turn-back Timer's message (it changes the score shown), running the looper. */
    private static void settle(Activity game) throws InterruptedException {
        // Every pair changes the score, because match points are positive and miss points negative
        // in every call here. A change in the score text therefore marks the arrival of the
        // message. The Timer runs on another thread, so the loop sleeps 2 ms and drains the
        // looper, up to 1000 rounds.
        String before = text(game, R.id.text_score);
        for (int i = 0; i < 1000 && text(game, R.id.text_score).equals(before); i++) {
            Thread.sleep(2);
            idle();
        }
    }

    private static List<Button> cards(Activity game) {
        // Collects every Button under TableRow03 depth-first, in layout order, which is the order
        // playAll turns them.
        List<Button> out = new ArrayList<>();
        collect(game.findViewById(R.id.TableRow03), out);
        return out;
    }

    private static void collect(View v, List<Button> out) {
        if (v instanceof Button) out.add((Button) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The icon that the action bar shows for the sound toggle. */
    private static int iconOf(Activity game) {
        TextView action = game.findViewById(R.id.menu_toogle_volume);
        // Index 0 of the compound drawables is the left icon.
        return shadowOf(action.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private FragmentActivity startHighScores() {
        Intent open = tabClick(R.id.imagebutton_scoreboard);
        FragmentActivity board = Robolectric.buildActivity(HighScores_Main.class, open).setup().get();
        // Extra drain after setup so that the pages and their list contents are ready.
        idle();
        return board;
    }

    private static ListAdapter page(FragmentActivity board, int index) {
        return pageFragment(board, index).getListAdapter();
    }

    private static ListFragment pageFragment(FragmentActivity board, int index) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". Here the
        // pages live in the child manager of the fragment in sample_content_fragment.
        return (ListFragment) board.getSupportFragmentManager()
                .findFragmentById(R.id.sample_content_fragment).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.highscores_viewpager + ":" + index);
    }

    /** Laid out with room on the screen, as a user would see it. */
    private static void assertOnScreen(View v) {
        Rect r = new Rect();
        // getGlobalVisibleRect returns false when the view is clipped off or not attached, and an
        // empty rect means it has no room.
        assertTrue(v.getGlobalVisibleRect(r) && !r.isEmpty());
    }

    private static int count(DatabaseOpenHelper db, int level) {
        // Opens the database, counts one level's rows, then closes the cursor and the database so
        // that the next call can open them again.
        db.open();
        Cursor c = db.getAllScores(level);
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
