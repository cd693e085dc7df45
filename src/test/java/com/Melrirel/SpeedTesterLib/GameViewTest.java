/*
 * Drives the GameView activity end to end under Robolectric. Views are clicked and touched, and
 * the paused main looper is advanced by hand so the game's timed ticks fire. Dialogs are reached
 * through ShadowAlertDialog, and the private fields myInterval and mySounds are read by
 * reflection. The tests follow idle blinking, play with a tick that speeds up, scoring and rank
 * stars, game over with the name dialog and database, settings kept across restarts, the free
 * edition's locks, and pause and resume.
 */
package com.Melrirel.SpeedTesterLib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {
	private ActivityController<GameView> controller;
	private GameView game;

	private void launch() {
		// setup() carries the activity through create, start and resume, so the idle pad is
		// already showing when launch returns.
		controller = Robolectric.buildActivity(GameView.class).setup();
		game = controller.get();
	}

	private void restart() {
		// A full teardown followed by a fresh activity shows what survives in storage rather than
		// in the old instance.
		controller.pause().stop().destroy();
		launch();
	}

	private static void idle(long ms) {
		// The main looper only runs posted work when a test idles it. idleFor advances the clock
		// and runs every task due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits for the next tick of the game, which comes after the interval the last one set. */
	private void tick() throws Exception {
		// The interval is read right before idling, so this waits exactly the current tick length,
		// which shrinks as play speeds up.
		idle((Long) field("myInterval"));
	}

	private BlinkButton pad(int index) {
		// The pads are looked up by the plain ids 0 to 3, not by R.id constants.
		return (BlinkButton) game.findViewById(index);
	}

	/** Index of the lit pad button; fails unless exactly one is lit. */
	private int lit() {
		// Stays -1 when no pad is lit.
		int found = -1;
		for (int i = 0; i < 4; i++) {
			if (pad(i).isLit()) {
				assertEquals("more than one button lit", -1, found);
				found = i;
			}
		}
		return found;
	}

	private int litCount() {
		int count = 0;
		for (int i = 0; i < 4; i++) {
			count += pad(i).isLit() ? 1 : 0;
		}
		return count;
	}

	private static void touch(View v) {
		// A full down-up pair is sent. idle(0) then runs any work the touch posted before the next
		// assertion.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle(0);
	}

	private void click(int id) {
		// performClick runs the listener synchronously, and idle(0) then flushes anything it
		// posted, such as a dialog.
		game.findViewById(id).performClick();
		idle(0);
	}

	private static void clickButton(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle(0);
	}

	private static String text(android.app.Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int resId(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private int litStars() {
		// The five rank stars, counted as lit when their drawable came from star_lit.
		int[] ids = {R.id.ImageView_Rank1, R.id.ImageView_Rank2, R.id.ImageView_Rank3, R.id.ImageView_Rank4, R.id.ImageView_Rank5};
		int count = 0;
		for (int id : ids) {
			count += resId(((ImageView) game.findViewById(id)).getDrawable()) == R.drawable.star_lit ? 1 : 0;
		}
		return count;
	}

	private Object field(String name) throws Exception {
		Field f = GameView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(game);
	}

	private SoundPool sounds() throws Exception {
		return (SoundPool) field("mySounds");
	}

	/** Starts a game and watches 100 ticks, the whole sequence. */
	private int[] startAndWatchSequence() throws Exception {
		click(R.id.Button_Start);
		// After one tick for each of the 100 entries, seq[i] is the pad lit at step i.
		// sequenceNeverRepeatsAButtonAndWraps expects the next tick to show seq[0] again.
		int[] seq = new int[100];
		for (int i = 0; i < 100; i++) {
			tick();
			seq[i] = lit();
		}
		return seq;
	}

	/** Game over by a wrong press after the given number of right ones. */
	private void gameOverAfter(int rightPresses) throws Exception {
		click(R.id.Button_Start);
		tick();
		for (int i = 0; i < rightPresses; i++) {
			touch(pad(lit()));
			tick();
		}
		// (lit + 1) % 4 is always a pad other than the lit one, for example 3 gives 0, so this
		// press is wrong and ends the game.
		touch(pad((lit() + 1) % 4));
	}

	private AlertDialog settings() {
		click(R.id.Button_Settings);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private int padColor() {
		// The pad colour is the first colour of the Shape's gradient background.
		return ((GradientDrawable) game.findViewById(R.id.Shape).getBackground()).getColors()[0];
	}

	@Test
	public void startShowsIdlePad() throws Exception {
		launch();
		// The score is zero-padded to four digits, and the rank labels cover 50-point bands up to
		// 250+.
		assertEquals("0000", text(game, R.id.TextView_ScoreTable));
		assertNotNull(((TextView) game.findViewById(R.id.TextView_ScoreTable)).getTypeface());
		assertEquals("50-99", text(game, R.id.TextView_Rank1));
		assertEquals("200-249", text(game, R.id.TextView_Rank4));
		assertEquals("250+", text(game, R.id.TextView_Rank5));
		assertEquals(0, litStars());
		assertTrue(game.findViewById(R.id.Button_Start).isEnabled());
		assertFalse(game.findViewById(R.id.Button_Stop).isEnabled());
		GradientDrawable shape = (GradientDrawable) game.findViewById(R.id.Shape).getBackground();
		// The default colour aaaaaa gives an opaque start 0xFFAAAAAA and an end with alpha 0x55.
		assertArrayEquals(new int[] {0xFFAAAAAA, 0x55AAAAAA}, shape.getColors());

		// Idle blinking is sampled at 600, 1100 and 1600 ms, and shows all pads lit, then none,
		// then all again.
		idle(600);
		assertEquals(4, litCount());
		idle(500);
		assertEquals(0, litCount());
		idle(500);
		assertEquals(4, litCount());
	}

	@Test
	public void playLightsOneButtonAndCountsRightPresses() throws Exception {
		launch();
		click(R.id.Button_Start);
		tick();
		int first = lit();
		// The first tick shows 600 ms. After the second tick the shown interval is 596, 4 ms
		// shorter.
		assertEquals("600ms", text(game, R.id.TextView_TickSpeed));
		// The test treats effect1 to effect4 as consecutive resource ids, so effect1 + index names
		// the lit pad's sound.
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.effect1 + first));
		touch(pad(first));
		assertEquals("0001", text(game, R.id.TextView_ScoreTable));
		tick();
		assertNotEquals(first, lit());
		assertEquals("596ms", text(game, R.id.TextView_TickSpeed));
		touch(pad(lit()));
		assertEquals("0002", text(game, R.id.TextView_ScoreTable));
	}

	@Test
	public void stopGoesIdleAndResetsSpeed() throws Exception {
		launch();
		click(R.id.Button_Start);
		tick();
		tick();
		// Stop shuts every pad at once, and idle blinking returns within a second.
		click(R.id.Button_Stop);
		assertTrue(game.findViewById(R.id.Button_Start).isEnabled());
		assertFalse(game.findViewById(R.id.Button_Stop).isEnabled());
		assertEquals(0, litCount());
		idle(1000);
		assertEquals(4, litCount());

		click(R.id.Button_Start);
		tick();
		// A new game starts again at 600 ms, not at the speed reached before Stop.
		assertEquals("600ms", text(game, R.id.TextView_TickSpeed));
		assertEquals(1, litCount());
	}

	@Test
	public void newHighScoreAsksNameAndSaves() throws Exception {
		launch();
		gameOverAfter(1);
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		// Game over vibrates for 1000 ms.
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());
		assertTrue(game.findViewById(R.id.Button_Start).isEnabled());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText name = (EditText) shadowOf(dialog).getView();
		// The database starts empty, so even a score of 1 qualifies and the name dialog opens,
		// first with an empty name.
		assertEquals("", name.getText().toString());
		name.setText("ABCDEFGHIJKLMNOPQRST");
		// The name field keeps at most 15 characters, so a 20-letter string is cut to 15.
		assertEquals(15, name.getText().length());
		name.setText("  Ann  ");
		// The saved name is trimmed: "  Ann  " is stored as "Ann".
		clickButton(dialog, AlertDialog.BUTTON_POSITIVE);

		ArrayList<Score> scores = new DataBaseHandler(game).getScores();
		assertEquals(1, scores.size());
		assertEquals("Ann", scores.get(0).name);
		assertEquals(1, scores.get(0).score);
		// Saving opens HighScoreView, where the first row, the new entry, carries the highlight
		// background.
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(HighScoreView.class.getName(), next.getComponent().getClassName());
		HighScoreView view = Robolectric.buildActivity(HighScoreView.class, next).setup().get();
		View row = ((TableLayout) view.findViewById(R.id.TableLayout_HighScores)).getChildAt(0);
		assertEquals(R.drawable.new_score_hilight, resId(row.getBackground()));

		// The name survives a restart and pre-fills the next dialog; Cancel saves nothing.
		restart();
		gameOverAfter(2);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Ann", ((EditText) shadowOf(dialog).getView()).getText().toString());
		clickButton(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, new DataBaseHandler(game).getScores().size());
	}

	@Test
	public void gameOverWithoutHighScoreShowsScoreNeeded() throws Exception {
		launch();
		DataBaseHandler db = new DataBaseHandler(game);
		// Ten scores of 5 fill a ten-row list. A score of 2 then misses, and 6, one above last
		// place, is shown as needed.
		for (int i = 0; i < 10; i++) {
			db.createEntry(new Score(-1, "P" + i, 5));
		}
		gameOverAfter(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2", text(shadowOf(dialog).getView(), R.id.Dialog_ScoreGot));
		assertEquals("6", text(shadowOf(dialog).getView(), R.id.Dialog_ScoreNeeded));
		// A score that missed the list adds no entry.
		assertEquals(10, db.getScores().size());
	}

	@Test
	public void highScoresShowsTopListWithStars() throws Exception {
		DataBaseHandler db = new DataBaseHandler(org.robolectric.RuntimeEnvironment.getApplication());
		// Ann's 260 passes all five 50-point marks and shows five stars. Bob's 120 passes two and
		// shows two.
		db.createEntry(new Score(-1, "Ann", 260));
		db.createEntry(new Score(-1, "Bob", 120));
		launch();
		click(R.id.Button_HighScores);
		Intent intent = shadowOf(game).getNextStartedActivity();
		HighScoreView view = Robolectric.buildActivity(HighScoreView.class, intent).setup().get();

		assertEquals("Top 10", text(view, R.id.TextView_HighScoresTitle));
		TableLayout table = (TableLayout) view.findViewById(R.id.TableLayout_HighScores);
		// The table is padded to ten rows, and the unused rows show "-" as the score.
		assertEquals(10, table.getChildCount());
		View first = table.getChildAt(0);
		assertEquals("1.  ", text(first, R.id.Row_Position));
		assertEquals("Ann", text(first, R.id.Row_Name));
		assertEquals("260", text(first, R.id.Row_Score));
		assertEquals(View.VISIBLE, first.findViewById(R.id.ImageView_Star5).getVisibility());
		// Only the newest entry's row, Bob's because it was inserted last, gets a background; the
		// top row does not.
		assertNull(first.getBackground());
		View second = table.getChildAt(1);
		assertEquals("Bob", text(second, R.id.Row_Name));
		assertEquals(View.VISIBLE, second.findViewById(R.id.ImageView_Star2).getVisibility());
		assertEquals(View.INVISIBLE, second.findViewById(R.id.ImageView_Star3).getVisibility());
		assertNotNull(second.getBackground());
		assertEquals("3.  ", text(table.getChildAt(2), R.id.Row_Position));
		assertEquals("-", text(table.getChildAt(9), R.id.Row_Score));

		// The highlight of the newest row shows once.
		view = Robolectric.buildActivity(HighScoreView.class, intent).setup().get();
		table = (TableLayout) view.findViewById(R.id.TableLayout_HighScores);
		assertNull(table.getChildAt(1).getBackground());
	}

	@Test
	public void settingsSaveCancelAndSurviveRestart() throws Exception {
		launch();
		AlertDialog dialog = settings();
		EditText color = (EditText) dialog.findViewById(R.id.EditText_BgColorString);
		// The colour field holds six hex digits without a leading "#".
		assertEquals("aaaaaa", color.getText().toString());
		color.setText("00ff00");
		// A key-up event makes the preview show the typed colour, fully opaque.
		color.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
		View preview = dialog.findViewById(R.id.LinearLayout_BgColorPreview);
		assertEquals(0xFF00FF00, ((ColorDrawable) preview.getBackground()).getColor());
		((CheckBox) dialog.findViewById(R.id.CheckBox_VibrationOption)).setChecked(false);
		((CheckBox) dialog.findViewById(R.id.CheckBox_SoundOption)).setChecked(false);
		RadioGroup choices = (RadioGroup) dialog.findViewById(R.id.RadioGroup_TopScoreChoices);
		assertEquals(4, choices.getChildCount());
		// Four list lengths are offered and the second is selected by default. Choosing the first
		// and saving sets TOP_X_SCORE_ROWS to 5.
		assertTrue(((RadioButton) choices.getChildAt(1)).isChecked());
		((RadioButton) choices.getChildAt(0)).setChecked(true);
		clickButton(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(0xFF00FF00, padColor());
		assertEquals(5, GameView.TOP_X_SCORE_ROWS);

		dialog = settings();
		((EditText) dialog.findViewById(R.id.EditText_BgColorString)).setText("0000ff");
		((CheckBox) dialog.findViewById(R.id.CheckBox_VibrationOption)).setChecked(true);
		// Cancel discards both the colour change and the vibration change; the vibration box is
		// checked again after the restart.
		clickButton(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0xFF00FF00, padColor());

		// After a restart the colour, both checkboxes and the list choice come back from storage.
		restart();
		assertEquals(0xFF00FF00, padColor());
		dialog = settings();
		assertEquals("00ff00", ((EditText) dialog.findViewById(R.id.EditText_BgColorString)).getText().toString());
		assertFalse(((CheckBox) dialog.findViewById(R.id.CheckBox_VibrationOption)).isChecked());
		assertFalse(((CheckBox) dialog.findViewById(R.id.CheckBox_SoundOption)).isChecked());
		choices = (RadioGroup) dialog.findViewById(R.id.RadioGroup_TopScoreChoices);
		assertTrue(((RadioButton) choices.getChildAt(0)).isChecked());
	}

	@Test
	@Config(application = FreeEditionApp.class)
	public void freeEditionOffersProAndLocksExtras() throws Exception {
		launch();
		// The free edition opens with an info dialog. Its positive button starts a view intent for
		// the Pro package's store page.
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(game.getString(R.string.InfoHeader), shadowOf(info).getTitle().toString());
		clickButton(info, AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.Melrirel.SpeedTesterPro", store.getDataString());
		// The free edition hides the rank stars and fixes the pad colour to red, 0xFFFF0000.
		assertEquals(View.INVISIBLE, game.findViewById(R.id.LinearLayout_StarsLayout).getVisibility());
		assertEquals(0xFFFF0000, padColor());

		AlertDialog dialog = settings();
		CheckBox sounds = (CheckBox) dialog.findViewById(R.id.CheckBox_SoundOption);
		// The sound and colour settings are disabled and labelled as Pro only.
		assertFalse(sounds.isEnabled());
		assertFalse(sounds.isChecked());
		assertEquals("Sounds (Pro only)", sounds.getText().toString());
		EditText color = (EditText) dialog.findViewById(R.id.EditText_BgColorString);
		assertFalse(color.isEnabled());
		assertEquals("ff0000", color.getText().toString());
		assertEquals("Gamepad Color (Pro only)", text(dialog.getWindow().getDecorView(), R.id.TextView_BgColorTitle));
		clickButton(dialog, AlertDialog.BUTTON_NEGATIVE);

		click(R.id.Button_Start);
		tick();
		// During play the lit pad's sound is not played.
		assertFalse(shadowOf(sounds()).wasResourcePlayed(R.raw.effect1 + lit()));
	}

	@Test
	public void pauseStopsTickerAndResumeRestartsIt() throws Exception {
		launch();
		// The wake lock is held while the activity is resumed and released on pause.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		click(R.id.Button_Start);
		tick();
		tick();
		controller.pause();
		assertFalse(lock.isHeld());
		// Pausing writes the settings file, shown here by its bg_color key.
		assertTrue(game.getSharedPreferences("SpeedTesterPreferences", Context.MODE_PRIVATE).contains("bg_color"));
		String speed = text(game, R.id.TextView_TickSpeed);
		int button = lit();
		// Five seconds of idling while paused change neither the speed nor the lit pad, so no tick
		// runs.
		idle(5000);
		assertEquals(speed, text(game, R.id.TextView_TickSpeed));
		assertEquals(button, lit());

		controller.resume();
		assertTrue(lock.isHeld());
		tick();
		// After resume the ticks run again and the shown interval changes.
		assertNotEquals(speed, text(game, R.id.TextView_TickSpeed));
	}

	@Test
	public void sequenceNeverRepeatsAButtonAndWraps() throws Exception {
		launch();
		int[] seq = startAndWatchSequence();
		for (int i = 0; i < 100; i++) {
			// The modulo pairs the last entry with the first, so the wrap from 99 back to 0 also
			// never repeats a pad.
			assertNotEquals("tick " + i, seq[i], seq[(i + 1) % 100]);
		}
		tick();
		assertEquals(seq[0], lit());
	}

	@Test
	public void rankStarsLightAtMilestonesWithSound() throws Exception {
		launch();
		int[] seq = startAndWatchSequence();
		int[] milestones = {50, 100, 150, 200, 250};
		int score = 0;
		for (int rank = 0; rank < 5; rank++) {
			// For each rank, right presses run until one short of the milestone. The star and its
			// sound are checked still off, then one more press lights the star. For example, 49
			// presses leave 0 stars and the 50th lights star 1 and plays star1.
			while (score < milestones[rank] - 1) {
				// Presses follow the recorded sequence from its start without ticking, wrapping
				// past 100 through score % 100.
				touch(pad(seq[score++ % 100]));
			}
			assertEquals(rank, litStars());
			// star1 to star5 are treated as consecutive resource ids, like the pad effects.
			assertFalse(shadowOf(sounds()).wasResourcePlayed(R.raw.star1 + rank));
			touch(pad(seq[score++ % 100]));
			assertEquals(rank + 1, litStars());
			assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.star1 + rank));
		}
		// The last milestone is reached after exactly 250 right presses.
		assertEquals("0250", text(game, R.id.TextView_ScoreTable));
	}

	@Test
	public void colourIsSavedOnlyAsSixHexDigits() {
		launch();
		// Each input is rejected and leaves the default aaaaaa: empty, five digits, a non-hex
		// letter, seven digits, and text with a leading or trailing space.
		String[] ignored = {"", "12345", "12345g", "1234567", "abcdef ", " abcde"};
		for (String text : ignored) {
			AlertDialog dialog = settings();
			((EditText) dialog.findViewById(R.id.EditText_BgColorString)).setText(text);
			clickButton(dialog, AlertDialog.BUTTON_POSITIVE);
			assertEquals(text, 0xFFAAAAAA, padColor());
		}
		AlertDialog dialog = settings();
		((EditText) dialog.findViewById(R.id.EditText_BgColorString)).setText("C0ffee");
		clickButton(dialog, AlertDialog.BUTTON_POSITIVE);
		// Mixed case is accepted: C0ffee becomes 0xFFC0FFEE.
		assertEquals(0xFFC0FFEE, padColor());
	}
}
