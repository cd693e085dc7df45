package com.Melrirel.SpeedTesterLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameViewTest {

	@Test
	public void startShowsIdlePad() {
		GameView game = Robolectric.setupActivity(GameView.class);
		assertEquals("0000", ((TextView) game.findViewById(R.id.TextView_ScoreTable)).getText().toString());
		assertEquals("50-99", ((TextView) game.findViewById(R.id.TextView_Rank1)).getText().toString());
		assertEquals("200-249", ((TextView) game.findViewById(R.id.TextView_Rank4)).getText().toString());
		assertEquals("250+", ((TextView) game.findViewById(R.id.TextView_Rank5)).getText().toString());
		assertTrue(game.findViewById(R.id.Button_Start).isEnabled());
		assertFalse(game.findViewById(R.id.Button_Stop).isEnabled());
	}
}
