/*
 * Full-screen activity that lists the top GameView.TOP_X_SCORE_ROWS scores from the list cached in
 * Scores rather than from the database, so Scores.setScores must have run before it starts.
 * Missing rows are filled with placeholders, so the table always has that many rows. The row whose
 * id equals the latest id in Scores is highlighted, then that id is reset. In the full version,
 * each row also shows up to five stars, one for each milestone in GameView.myMilestones that its
 * score reaches.
 */
package com.Melrirel.SpeedTesterLib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class HighScoreView extends Activity {
	private LinearLayout myRootLayout;
	private TableLayout myTableLayout;
	private TextView myTitle;
	private ArrayList<Score> myScores;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.high_score_view_layout);
		
		myRootLayout = (LinearLayout) findViewById(R.id.LinearLayout_Root);
		myRootLayout.setBackgroundDrawable(GameView.myGamePadShape);
		
		
		myTitle = (TextView) findViewById(R.id.TextView_HighScoresTitle);
		String title = getString(R.string.HighScoreView_Top) + " " + String.valueOf(GameView.TOP_X_SCORE_ROWS);
		myTitle.setText(title);


		myTableLayout = (TableLayout) findViewById(R.id.TableLayout_HighScores);
		
		
		// Rank comes from the list index, so the list is expected in descending score order, as
		// DataBaseHandler.getScores returns it.
		myScores = Scores.getScores();
		
		for (int count = 0; count < GameView.TOP_X_SCORE_ROWS; count++) {
			Score entry;
			if (count < myScores.size()) {
				entry = myScores.get(count);
			}
			else {
				// A score of -1 is the marker that the score column shows as "-".
				entry = new Score(-1, "", -1);
			}
			View table_row = View.inflate(getApplicationContext(), R.layout.high_score_row_layout, null);
			
			if (GameView.isFullVersion) {
				ImageView star1 = (ImageView) table_row.findViewById(R.id.ImageView_Star1);
				ImageView star2 = (ImageView) table_row.findViewById(R.id.ImageView_Star2);
				ImageView star3 = (ImageView) table_row.findViewById(R.id.ImageView_Star3);
				ImageView star4 = (ImageView) table_row.findViewById(R.id.ImageView_Star4);
				ImageView star5 = (ImageView) table_row.findViewById(R.id.ImageView_Star5);
				
				// Each milestone is tested separately, so a score shows one star for every
				// threshold it reaches; indexes 0 to 4 of myMilestones are read.
				if (entry.score >=GameView.myMilestones[0]) {
					star1.setVisibility(ImageView.VISIBLE);
				}
				if (entry.score >=GameView.myMilestones[1]) {
					star2.setVisibility(ImageView.VISIBLE);
				}
				if (entry.score >=GameView.myMilestones[2]) {
					star3.setVisibility(ImageView.VISIBLE);
				}
				if (entry.score >=GameView.myMilestones[3]) {
					star4.setVisibility(ImageView.VISIBLE);
				}
				if (entry.score >=GameView.myMilestones[4]) {
					star5.setVisibility(ImageView.VISIBLE);
				}
			}
			
			
			
			TextView pos = (TextView) table_row.findViewById(R.id.Row_Position);
			pos.setGravity(Gravity.RIGHT);
			// Index 0 becomes the text "1.  ".
			pos.setText(String.valueOf(count +1) + ".  ");
			TextView name = (TextView) table_row.findViewById(R.id.Row_Name);
			TextView score = (TextView) table_row.findViewById(R.id.Row_Score);
			score.setGravity(Gravity.RIGHT);
			

			name.setText(entry.name);
			if (entry.score != -1) {
				score.setText(String.valueOf(entry.score));
			}
			else {
				score.setText("-");
			}
			if (entry.id == Scores.getLatestScoreID()) {
				table_row.setBackgroundResource(R.drawable.new_score_hilight);
			}
			myTableLayout.addView(table_row);
			
			
		}
		// Autoincrement ids start at 1, so 0 matches no row until createEntry stores a new id.
		Scores.setLatestScoreID(0); //reset after display
	}
}
