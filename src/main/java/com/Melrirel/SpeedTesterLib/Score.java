/*
 * Holds one row of the score table: its id, the player name and the points.
 */
package com.Melrirel.SpeedTesterLib;

public class Score {
	public int id;
	public String name;
	public int score;
	

	public Score(int set_id, String set_name, int set_score) {
		id = set_id;
		name = set_name;
		score = set_score;
	}
}
