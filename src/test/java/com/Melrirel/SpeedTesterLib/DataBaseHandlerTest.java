/*
 * Exercises DataBaseHandler's top-list rules against a real database in the Robolectric
 * application context. Before each test the list length is forced to three through the static
 * GameView.TOP_X_SCORE_ROWS. The tests cover when a score qualifies, the lowest qualifying score
 * and the order returned by getScores. They also check the newest entry's id as seen by both the
 * handler and Scores, and the error values returned when the database can't be opened.
 */
package com.Melrirel.SpeedTesterLib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHandlerTest {
	private Context context;
	private DataBaseHandler db;

	@Before
	public void open() {
		context = RuntimeEnvironment.getApplication();
		db = new DataBaseHandler(context);
		// The field is static and shared across tests, so it is set before every test.
		GameView.TOP_X_SCORE_ROWS = 3;
	}

	@Test
	public void topListFitsWhileNotFullThenOnlyAboveLastPlace() {
		assertTrue(db.fitsToTopList(0));
		assertEquals(0, db.lowestScoreToTopList());
		// Entries are passed with id -1. After two inserts the newest id read back is 2, so stored
		// ids come from the insertion.
		db.createEntry(new Score(-1, "A", 70));
		db.createEntry(new Score(-1, "B", 50));
		assertTrue(db.fitsToTopList(1));
		assertEquals(0, db.lowestScoreToTopList());

		// With 70, 60 and 50 the three rows are full. A score must beat last place, so a tie at 50
		// fails and 51 is the lowest that fits.
		db.createEntry(new Score(-1, "C", 60));
		assertFalse(db.fitsToTopList(49));
		assertFalse(db.fitsToTopList(50));
		assertTrue(db.fitsToTopList(51));
		assertEquals(51, db.lowestScoreToTopList());
		// The list is ordered highest first: A (70) comes first and B (50) last, although C was
		// inserted after B.
		assertEquals("A", db.getScores().get(0).name);
		assertEquals("B", db.getScores().get(2).name);
	}

	@Test
	public void latestScoreIDIsTheNewestEntry() {
		// -1 stands for an empty table.
		assertEquals(-1, db.getLatestScoreID());
		db.createEntry(new Score(-1, "A", 70));
		db.createEntry(new Score(-1, "B", 10));
		assertEquals(2, db.getLatestScoreID());
		assertEquals(2, Scores.getLatestScoreID());
	}

	@Test
	public void unopenableDatabaseReportsErrors() {
		// A directory created at the database path makes opening fail. Every method then returns
		// its error value: false, -1 or null.
		assertTrue(context.getDatabasePath("speedTester.db").mkdirs());
		assertFalse(db.createEntry(new Score(-1, "a", 3)));
		assertFalse(db.fitsToTopList(3));
		assertEquals(-1, db.lowestScoreToTopList());
		assertNull(db.getScores());
	}
}
