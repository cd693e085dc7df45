/*
 * Static values shared between screens: the score list that HighScoreView shows, and the newest
 * entry id, which createEntry sets and HighScoreView resets. getCount needs setScores to have run
 * first.
 */
package com.Melrirel.SpeedTesterLib;

import java.util.ArrayList;

public class Scores {
	public final int TOP_X_SCORE = 10;
	
	private static ArrayList<Score> myScores;
	private static int myLatestScoreID;
	
	public static void setScores(ArrayList<Score> scores) {
		myScores = scores;
	}
	
	public static ArrayList<Score> getScores() {
		return myScores;
	}
	
	public static int getCount() {
		return myScores.size();
	}
	
	public static void setLatestScoreID(int id) {
		myLatestScoreID = id;
	}
	
	public static int getLatestScoreID() {
		return myLatestScoreID;
	}
}
