/*
 * Checks, under Robolectric, that the two button widgets choose their drawable from their state. A
 * BlinkButton's image depends on two flags, lit and pressed, and each can change without touching
 * the other. A TinyButton swaps its image between touch-down and touch-up. Each check reads the
 * resource id a drawable was created from, so the tests compare resource ids, not pixels.
 */
package com.Melrirel.SpeedTesterLib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonsTest {

	private static int image(ImageView button) {
		// Robolectric records the resource a drawable was inflated from, and this returns that id.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	private static void check(BlinkButton button, boolean lit, int drawable) {
		assertEquals(lit, button.isLit());
		assertEquals(drawable, image(button));
	}

	@Test
	public void blinkButtonKeepsLitAndPressedApart() {
		BlinkButton button = new BlinkButton(RuntimeEnvironment.getApplication(), null);
		button.setColor(BlinkButton.ButtonColor.GREEN);
		check(button, false, R.drawable.green_shut);
		// Releasing and shutting a button that is already released and shut must leave it
		// unchanged. The same holds for repeated setLit and press calls below.
		button.release();
		button.setShut();
		check(button, false, R.drawable.green_shut);
		button.setLit();
		check(button, true, R.drawable.green_lit);
		button.setLit();
		button.release();
		check(button, true, R.drawable.green_lit);
		button.press();
		check(button, true, R.drawable.green_lit_pressed);
		button.press();
		button.setLit();
		check(button, true, R.drawable.green_lit_pressed);
		// Shutting while pressed changes only the lit flag, so the pressed variant of the shut
		// image is shown.
		button.setShut();
		check(button, false, R.drawable.green_shut_pressed);
		button.press();
		button.setShut();
		check(button, false, R.drawable.green_shut_pressed);
		button.setLit();
		check(button, true, R.drawable.green_lit_pressed);
		button.release();
		check(button, true, R.drawable.green_lit);
		button.setShut();
		button.press();
		check(button, false, R.drawable.green_shut_pressed);
		button.release();
		check(button, false, R.drawable.green_shut);
	}

	@Test
	public void tinyButtonShowsPressedImageWhileTouched() {
		TinyButton button = new TinyButton(RuntimeEnvironment.getApplication(), null);
		assertEquals(R.drawable.tiny_button, image(button));
		// The two events differ only in their action, and their times and coordinates are all
		// zero.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(R.drawable.tiny_button_pressed, image(button));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(R.drawable.tiny_button, image(button));
	}
}
