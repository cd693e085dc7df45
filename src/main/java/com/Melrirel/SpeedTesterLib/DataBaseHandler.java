/*
 * Stores player scores in a local SQLite table and answers top-list questions about them. Each
 * public method opens the database through the helper, runs one insert or query, then closes it
 * again, so no connection is held between calls. When opening fails, each method returns its
 * failure value (false, -1 or null). createEntry also stores the new row id in Scores, where
 * HighScoreView reads it to highlight the newest entry. The top-list checks sort by score, highest
 * first, and count GameView.TOP_X_SCORE_ROWS rows.
 */
package com.Melrirel.SpeedTesterLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DataBaseHandler {
	public static final String SCORE_TABLE = "scoreTable";
	public static final String ENTRY_NAME = "entryName";
	public static final String ENTRY_SCORE = "entryScore";
	public static final String ENTRY_ID = "entryID";
	private static final String DATABASE_NAME = "speedTester.db";
	private static final int DATABASE_VERSION = 1;
	
	private final Context myContext;
	private MyDatabaseHelper myDatabaseHelper;
	private SQLiteDatabase myDatabase;
	
	/**
	 * Creates the score table on first open; onUpgrade does nothing, so raising the version keeps
	 * the existing table as it is.
	 */
	private static class MyDatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Autoincrement ids only grow, so getLatestScoreID can take the largest id as the newest
		 * insert.
		 */
		private static final String CREATE_SCORE_TABLE = 
			"CREATE TABLE " + 
			DataBaseHandler.SCORE_TABLE +
			" ( " +
			DataBaseHandler.ENTRY_ID + " integer primary key autoincrement, " +
			DataBaseHandler.ENTRY_NAME + " text not null, " +
			DataBaseHandler.ENTRY_SCORE + " integer not null " +
			");";
		
		public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_SCORE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
	
	
	
	public DataBaseHandler(Context context) {
		myContext = context;
		myDatabaseHelper = new MyDatabaseHelper(myContext, DATABASE_NAME, null, DATABASE_VERSION);	//could also check if exists before creating
	}
	
	/**
	 * Closes the connection from the latest open, so it must follow a successful openReadable or
	 * openWritable; before any open, myDatabase is null.
	 */
	private void close() {
		myDatabase.close();
	}
	
	/**
	 * Catches the open failure and returns false, so callers branch on the result.
	 */
	private boolean openReadable() throws SQLiteException {
		try {
			myDatabase = myDatabaseHelper.getReadableDatabase();
		} catch (SQLiteException e1) {
			return false;
		}
		return true;
	}
	
	private boolean openWritable() throws SQLiteException {
		try {
			myDatabase = myDatabaseHelper.getWritableDatabase();
		} catch (SQLiteException e1) {
			return false;
		}
		return true;
	}
	
	/**
	 * @return true if success, false on errors.
	 */
	public boolean createEntry(Score score) {
		// insert returns -1 on failure, so starting at -1 lets the check after the transaction
		// also catch an exception thrown before id was assigned.
		int id = -1;
		ContentValues content_values = new ContentValues();
		content_values.put(ENTRY_SCORE, score.score);
		content_values.put(ENTRY_NAME, score.name);
		boolean isOK = true;
		
		if (openWritable()==false) {
			isOK = false;
		}
		else {
			// The insert is committed only if setTransactionSuccessful is reached; endTransaction
			// in finally rolls it back otherwise.
			myDatabase.beginTransaction();
			try {
				id = (int) myDatabase.insert(SCORE_TABLE, null, content_values);
				myDatabase.setTransactionSuccessful();
			} catch (Exception e) {
				isOK = false;
			} finally {
				myDatabase.endTransaction();
			}
			close();
			if (id != -1) {
				// Lets the high score display highlight this row.
				Scores.setLatestScoreID(id);
			} else {
				isOK = false;
			}
		}
		return isOK;
	}
	
	/**
	 * True when the score beats at least one of the top TOP_X_SCORE_ROWS stored scores, which
	 * amounts to beating the lowest of them; a tie does not count. With 10 rows whose 10th score
	 * is 50, a score of 50 gives false and 51 gives true.
	 */
	public boolean fitsToTopList(int score) {
		boolean select = false;
		
		if (openReadable() == false) {
			// When the database cannot be opened, the score is treated as not fitting.
			return false;
		}
		Cursor cur = myDatabase.query(SCORE_TABLE, null, null, null, null, null, ENTRY_SCORE + " DESC");
		if (cur.getCount() >= GameView.TOP_X_SCORE_ROWS) {
			while (cur.moveToNext() && cur.getPosition() < GameView.TOP_X_SCORE_ROWS) {
				if (score > cur.getInt(cur.getColumnIndex(ENTRY_SCORE))) {
					select = true;
					break;
				}
			}
			
		}
		else {
			select = true;	//the top list is not full yet
		}
		cur.close();
		close();
		
		return select;
	}
	
	
	/**
	 * -1 means error.
	 */
	public int lowestScoreToTopList() {
		// Returns 0 when the list has room, otherwise one more than the score at position
		// TOP_X_SCORE_ROWS - 1. For example, with a 10th score of 50 it gives 51, the smallest
		// score fitsToTopList accepts.
		int return_value = -1;
		
		if (openReadable() == false) {
			return return_value;
		}
		Cursor cur = myDatabase.query(SCORE_TABLE, null, null, null, null, null, ENTRY_SCORE + " DESC");
		if (cur.getCount() < GameView.TOP_X_SCORE_ROWS) {
		 return_value = 0;
		}
		else {
			cur.moveToPosition(GameView.TOP_X_SCORE_ROWS -1);
			return_value = cur.getInt(cur.getColumnIndex(ENTRY_SCORE)) +1;
		}
		cur.close();
		close();
		return return_value;
	}
	
	/**Returns all scores in the score table.
	 * 
	 * @return scores
	 */
	public ArrayList<Score> getScores() {
		// Null only when the database cannot be opened; an empty table gives an empty list.
		ArrayList<Score> scores = null;
		
		if (openReadable() == false) {
			return null;
		}
		else {
			scores = new ArrayList<Score>();
			Cursor cur = myDatabase.query(SCORE_TABLE, null, null, null, null, null, ENTRY_SCORE + " DESC");
			while (cur.moveToNext()) {
				int id = cur.getInt(cur.getColumnIndex(ENTRY_ID));
				int score = cur.getInt(cur.getColumnIndex(ENTRY_SCORE));
				String name = cur.getString(cur.getColumnIndex(ENTRY_NAME));
				Score entry = new Score(id, name, score);
				scores.add(entry);
			}
			cur.close();
			close();
		}
			
		return scores;
	}
	
	
	
	/**
	 * Scans every row for the largest id; returns -1 when the table is empty or cannot be opened.
	 */
	public int getLatestScoreID() {
		int latest_id = -1;
		
		if (openReadable() == false) {
			return latest_id;
		}
		Cursor cur = myDatabase.query(SCORE_TABLE, null, null, null, null, null, null);
		while (cur.moveToNext()) {
			if (latest_id < cur.getInt(cur.getColumnIndex(ENTRY_ID)))
			latest_id = cur.getInt(cur.getColumnIndex(ENTRY_ID));
		}
		cur.close();
		close();
		
		return latest_id;
	}

	
	
}
