/*
 * A four-button memory-and-speed game: the buttons blink through a random sequence at a quickening
 * pace, and the player must press them in the same order. One Handler drives two Runnables: an
 * idle ticker that flashes every button on and off, and a game ticker that lights the next
 * sequence entry and reschedules itself with a shorter delay. setGameState swaps the tickers and
 * resets the counters. The touch listener checks each press against its own sequence index, then
 * scores, lights rank stars, or ends the game with a high-score or game-over dialog. Settings are
 * loaded from SharedPreferences in onCreate and saved on pause and when the settings dialog is
 * saved.
 */
package com.Melrirel.SpeedTesterLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Random;

public class GameView extends Activity {
	
	// GAME LOOP VARIABLES
	private Handler myTimer;									// Timer to use for the game
	/**
	 * Reposts itself after each blink using the interval it has just recomputed, so it keeps
	 * running until removeCallbacks is called in setGameState or onPause.
	 */
	private Runnable myGameTicker;							// Ticker to make the buttons blink during a game
	private Runnable myIdleTicker;							// Ticker to make the buttons blink when "idling"
	private GameState myGameState;
	/**
	 * Holds values 0..3, which match the ids given to myButtons and the indexes of
	 * myButtonSoundIDs.
	 */
	private int[] myInitialSequence;							// List of id's of buttons to press in sequence
	/**
	 * Position the player must press next; it moves independently of myInitSeqIndex and is never
	 * compared with it.
	 */
	private int myPresSeqIndex;								// Current index of sequence
	/**
	 * Position of the next button the game ticker will light; it wraps modulo SEQUENCE_SIZE.
	 */
	private int myInitSeqIndex;								// Current index of sequence
	private long myInterval;										// How fast the game is blinking in milliseconds

	/**
	 * Static so other classes can read it; set from TOP_SCORE_CHOICES in getSettings and in the
	 * settings dialog.
	 */
	public static int TOP_X_SCORE_ROWS;					// How many scores to show
	private final int SEQUENCE_SIZE = 100;				// How many blinks in a sequence
	
	/**
	 * Six hex digits without alpha, e.g. "ff0000", turned into an opaque color by setGamePadColor.
	 */
	public static String BG_COLOR;
	
	private TextView myScoreTable;
	private TextView myTickInterval;
	private BlinkButton myLitButton;
	
	public static boolean isFullVersion;
	private boolean COLOR_CHANGE_ALLOW;
	
	/**
	 * Counts blinks since the game started and feeds the interval formula in the game ticker.
	 */
	private int myTicks;											// How many ticks sent
	private int myScore;											// to keep track of user smash presses
	public static String PACKAGE_NAME;
	private TinyButton myStartButton;
	private TinyButton myStopButton;
	private TinyButton myHighScoresButton;
	private TinyButton mySettingsButton;

	private BlinkButton[] myButtons;
	private ImageView[] myRankStars = new ImageView[5];
	/**
	 * Score thresholds for ranks 1 to 5; getRank and the range labels in onCreate both read them.
	 */
	public static int[] myMilestones = {50, 100, 150, 200, 250};
	private final int[] TOP_SCORE_CHOICES = {5,10,20,100};
	/**
	 * Index into TOP_SCORE_CHOICES; it is also the child index of the matching radio button in the
	 * settings dialog.
	 */
	private int TOP_SCORE_CHOICE_INDEX = 2;

	private Drawable myStarLit;
	private Drawable myStarShut;

	// Sound variables
	private SoundPool mySounds;
	private AudioManager myAudioManager;
	private int[] myButtonSoundIDs;
	private int[] myStarSoundsIDs;
	
	private boolean SOUNDS_ALLOW;
	private boolean VIBRATE_ALLOW;
	
	// SPEED OF GAME
	private final double SPEEDFACTOR = 90.0d;											// Speed-up factor used when computing the tick interval
	private final long STARTINTERVAL = 600;												// Initial starting interval in milliseconds
	
	private final int MAX_SCORE = 9999;														// Highest possible score
	private final int MAX_NAME_LENGTH = 15;												// Maximum length of name when entering into high score

	// Vibrator
	private Vibrator myVibrator;
	private final long VIBRATE_DURATION_ON_TOUCH = 40;								// How much should it vibrate when pressed?
	private final long VIBRATE_DURATION_ON_FAIL = 1000;								// How much should it vibrate when sequence failed?
	private boolean SHOW_TICK_INTERVAL = true;											// To show the tick interval on the GUI

	public static GradientDrawable myGamePadShape;

	// Layout variables
	private LinearLayout myRootLayout;
	private LinearLayout myShapeLayout;
	private TextView myRankRange1;
	private TextView myRankRange2;
	private TextView myRankRange3;
	private TextView myRankRange4;
	private TextView myRankRange5;
	
	// Other variables
	private final String PREFERENCES_FILE = "SpeedTesterPreferences";	// Name of private storage file
	private final String TAG = "SPEEDTESTER";
	public final int SOUNDPOOL_MAX_STREAMS = 3;									// Max sounds that can be played at one time
	/**
	 * Highest rank reached this game; setRank only raises it, and setGameState(IDLE) resets it to
	 * 0.
	 */
	private int myCurrentRank = 0;
	private LinearLayout myStarsLayout;
	private DataBaseHandler myDB;
	private PowerManager.WakeLock myWakelock;
	private String myPlayerName = "";

	@Override
    public void onCreate(Bundle savedInstanceState) {		// Gets called when application is started
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);	// Get rid of title bar

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);			// We want music-volume (not ringtone-volume)
        myAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        
        // Conditionals depending on release version
        PACKAGE_NAME = getApplicationContext().getPackageName();
        // Package names ending in "Pro" unlock stars, sounds and color changes for the whole
        // activity.
        if(PACKAGE_NAME.endsWith("Pro")) {
        	isFullVersion = true;
        	COLOR_CHANGE_ALLOW = true;
    	}else {
    		isFullVersion = false;
        	COLOR_CHANGE_ALLOW = false;
    	}
        
        setContentView(R.layout.game_view_layout);
        
        // Get settings
        getSettings();

        // Black background for the root layout
        myRootLayout = (LinearLayout)findViewById(R.id.Root);
        // Subtracting 16777216 from a six-digit hex value yields a negative int with the top byte
        // all ones, i.e. an opaque ARGB color; "000000" gives -16777216, which is opaque black.
        myRootLayout.setBackgroundColor(Integer.parseInt("000000", 16) - 16777216);
        
        // Create shape as background for the game pad
        myShapeLayout = (LinearLayout)findViewById(R.id.Shape);
        // getSettings must run first so that BG_COLOR is already loaded here.
        setGamePadColor(BG_COLOR);
        
        myStarsLayout = (LinearLayout)findViewById(R.id.LinearLayout_StarsLayout);
        if(!isFullVersion) {
        	myStarsLayout.setVisibility(View.INVISIBLE);
        }
        
        myScoreTable = (TextView) findViewById(R.id.TextView_ScoreTable);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/LCD.TTF");
        myScoreTable.setTypeface(tf);
        
        myTickInterval = (TextView) findViewById(R.id.TextView_TickSpeed);

        // Get references to the buttons for indicating states
        myStartButton = (TinyButton)findViewById(R.id.Button_Start);				// (get reference to the Start button)
        myStopButton = (TinyButton)findViewById(R.id.Button_Stop);				// (get reference to the Stop button)
        myHighScoresButton = (TinyButton)findViewById(R.id.Button_HighScores);		// (get reference to the High scores button)
        mySettingsButton = (TinyButton)findViewById(R.id.Button_Settings);		// (get reference to the Settings button)

        myStartButton.setOnClickListener(myStartButtonListener);			// How to act when pressing the Start button
        myStopButton.setOnClickListener(myStopButtonListener);		// How to act when pressing the Stop button
        myHighScoresButton.setOnClickListener(myHighScoresButtonListener);		// Bring the Highscore dialogue view when pressing the High score button
        mySettingsButton.setOnClickListener(mySettingsButtonListener);		// Bring the Settings dialog when pressing the Settings button

        myStopButton.setEnabled(false);
        
        myStarLit = getResources().getDrawable(R.drawable.star_lit);
        myStarShut = getResources().getDrawable(R.drawable.star_shut);
        
        myRankStars[0] = (ImageView)findViewById(R.id.ImageView_Rank1);
        myRankStars[1] = (ImageView)findViewById(R.id.ImageView_Rank2);
        myRankStars[2] = (ImageView)findViewById(R.id.ImageView_Rank3);
        myRankStars[3] = (ImageView)findViewById(R.id.ImageView_Rank4);
        myRankStars[4] = (ImageView)findViewById(R.id.ImageView_Rank5);
        shutStars();
        
        myRankRange1 = (TextView) findViewById(R.id.TextView_Rank1);
        myRankRange2 = (TextView) findViewById(R.id.TextView_Rank2);
        myRankRange3 = (TextView) findViewById(R.id.TextView_Rank3);
        myRankRange4 = (TextView) findViewById(R.id.TextView_Rank4);
        myRankRange5 = (TextView) findViewById(R.id.TextView_Rank5);
        // With the milestones shown this gives labels such as "50-99", and "250+" for the last
        // rank.
        myRankRange1.setText(String.valueOf(myMilestones[0])+"-"+String.valueOf(myMilestones[1]-1));
        myRankRange2.setText(String.valueOf(myMilestones[1])+"-"+String.valueOf(myMilestones[2]-1));
        myRankRange3.setText(String.valueOf(myMilestones[2])+"-"+String.valueOf(myMilestones[3]-1));
        myRankRange4.setText(String.valueOf(myMilestones[3])+"-"+String.valueOf(myMilestones[4]-1));
        myRankRange5.setText(String.valueOf( myMilestones[4] )+"+");
        
        // Get references to our game buttons
        myButtons = new BlinkButton[4];
        myButtons[0] = (BlinkButton)findViewById(R.id.Button0);
        myButtons[1] = (BlinkButton)findViewById(R.id.Button1);
        myButtons[2] = (BlinkButton)findViewById(R.id.Button2);
        myButtons[3] = (BlinkButton)findViewById(R.id.Button3);
        myButtons[0].setColor(BlinkButton.ButtonColor.BLUE);
        myButtons[1].setColor(BlinkButton.ButtonColor.GREEN);
        myButtons[2].setColor(BlinkButton.ButtonColor.RED);
        myButtons[3].setColor(BlinkButton.ButtonColor.YELLOW);
        myButtons[0].setOnTouchListener(myBlinkButtonListener);
        myButtons[1].setOnTouchListener(myBlinkButtonListener);
        myButtons[2].setOnTouchListener(myBlinkButtonListener);
        myButtons[3].setOnTouchListener(myBlinkButtonListener);
                
        // The ids are replaced with 0..3 so the touch listener can compare v.getId() directly with
        // myInitialSequence values.
        myButtons[0].setId(0);
        myButtons[1].setId(1);
        myButtons[2].setId(2);
        myButtons[3].setId(3);
        
                
        // Create sounds for the game buttons
        mySounds = new SoundPool(SOUNDPOOL_MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        myButtonSoundIDs = new int[4];
        myButtonSoundIDs[0] = mySounds.load(this, R.raw.effect1,1); 
        myButtonSoundIDs[1] = mySounds.load(this, R.raw.effect2,1); 
        myButtonSoundIDs[2] = mySounds.load(this, R.raw.effect3,1); 
        myButtonSoundIDs[3] = mySounds.load(this, R.raw.effect4,1); 
        
        // Create sounds for the stars
        myStarSoundsIDs = new int[5];
        myStarSoundsIDs[0] = mySounds.load(this, R.raw.star1,1); 
        myStarSoundsIDs[1] = mySounds.load(this, R.raw.star2,1); 
        myStarSoundsIDs[2] = mySounds.load(this, R.raw.star3,1);
        myStarSoundsIDs[3] = mySounds.load(this, R.raw.star4,1);
        myStarSoundsIDs[4] = mySounds.load(this, R.raw.star5,1);
        
        // Also resets myTicks and myInterval to 600 ms, so the first game blink waits the full
        // start interval.
        initializeSequences();
        // Set up a vibrator
        myVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        
        // Keep the screen on while the game is running
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Held only while the activity is resumed: acquired in onPostResume and released in
		// onPause.
		myWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "myWakelock");
        
        myScore = 0;
        updateScoreLCD();
        
        myTimer = new Handler();
        
        // What to do when then ticker have ticked
        myGameTicker= new Runnable(){
        	public void run(){
        		// Null only before the first blink of the activity's life; afterwards the previous
        		// button is turned off before the next one lights.
        		if(myLitButton!=null){
            		myLitButton.setShut();			// Turn off the button.
            	}
        		int buttonIndex = myInitialSequence[myInitSeqIndex];
            	myLitButton = myButtons[buttonIndex];
            	myLitButton.setLit();
            	if(SOUNDS_ALLOW) {
            		playButtonSound(buttonIndex);
            	}
            	myTicks++;
            	
            	if(SHOW_TICK_INTERVAL) {
            		// Shows the delay that was used to schedule this blink, because myInterval is
            		// recomputed only below.
            		myTickInterval.setText(String.valueOf(myInterval)+"ms");
            	}
            	
            	// Interval shrinks as more ticks have passed
            	myInterval = (long)((STARTINTERVAL * SPEEDFACTOR * 1000) / (SPEEDFACTOR * 1000 + STARTINTERVAL * myTicks));
            	myInitSeqIndex = (myInitSeqIndex+1)%SEQUENCE_SIZE;
            	myTimer.postDelayed(this, myInterval);
        	}
        };
        
        // What to do when game is idling (i.e. waiting for you to press Start)
        myIdleTicker= new Runnable(){
        	public void run(){
        		// Lights all buttons unless all are already lit, so the pad flashes on and off
        		// every 500 ms.
        		toggleButtonLights(!allButtonsLit());
        		int interval = 500;
            	myTimer.postDelayed(this, interval);
        	}
        };
        
        
        // Get high scores from database
        myDB = new DataBaseHandler(getApplicationContext());
        Scores.setScores(myDB.getScores());
        
        // Only the state is set here; the idle ticker is first posted by onPostResume.
        myGameState = GameState.IDLE;

        if(!isFullVersion) {
        	showInfo();
        }
        
    }

	private void getSettings() {
	    // Get SharedPreferences object
	    SharedPreferences settings = getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	    
	    VIBRATE_ALLOW = settings.getBoolean("vibration", true);
	    // The stored index picks an entry from TOP_SCORE_CHOICES; with default 1 this gives 10
	    // rows.
	    TOP_SCORE_CHOICE_INDEX = settings.getInt("topScoreChoiceIndex", 1);
	    TOP_X_SCORE_ROWS = TOP_SCORE_CHOICES[TOP_SCORE_CHOICE_INDEX];
	    
	    if(!isFullVersion){
	    	BG_COLOR = settings.getString("bg_color", "ff0000");	
	    }else {
	    	BG_COLOR = settings.getString("bg_color", "aaaaaa");
	    }
	    myPlayerName = settings.getString("playerName", "");
	    Log.i("POP", "Player in memory = "+myPlayerName);
	    
	    
	    if(isFullVersion){
	    	SOUNDS_ALLOW = settings.getBoolean("sounds", true);
	    }else {
	    	// The free version ignores any stored sound flag and always runs silent.
	    	SOUNDS_ALLOW = false;
	    }
	}

	// Save user preferences
	private void saveSettings() {
		// Get SharedPreferences object
	    SharedPreferences settings = getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    // Put settings in the object and save it
	    editor.putBoolean("vibration", VIBRATE_ALLOW);
	    editor.putBoolean("sounds", SOUNDS_ALLOW);
	    editor.putInt("topScoreChoiceIndex", TOP_SCORE_CHOICE_INDEX);
	    editor.putString("bg_color", BG_COLOR);
	    editor.putString("playerName", myPlayerName);
	    Log.i("POP", "Player saved to memory: "+myPlayerName);
	    
	    // Commit the edits!
	    editor.commit();
	}

	// Turn on or turn off all buttons
	private void toggleButtonLights(boolean light) {
		// Lights or shuts every button together; the idle ticker and both state changes use this.
		for(int i=0; i<myButtons.length; i++) {
			if(light) {
				myButtons[i].setLit();
			}else {
				myButtons[i].setShut();
			}
		}
	}
	
	// Check if all buttons are lit
	private boolean allButtonsLit() {
		// Stops at the first unlit button; returns true only if all four are lit.
		boolean lit = true;
		for(int i=0; i<myButtons.length; i++) {
			if(!myButtons[i].isLit() ) {
			lit = false;
			break;
			}
		}
		return lit;
	}

	// Generate a new sequence
	private void initializeSequences() {
		myTicks = 0;
		myInterval = STARTINTERVAL;
		// Seeding from the clock gives a different sequence for each game.
		Random r = new Random(System.currentTimeMillis()); // Never same sequence
		myInitialSequence = null;
		myInitialSequence = new int[SEQUENCE_SIZE];
		int k = 0;
		// The counter is advanced only when a value is accepted, so rejected draws just retry the
		// same position.
		for(int i=0; i<SEQUENCE_SIZE;) {
			k = r.nextInt(4);
			// The last slot must differ from both its predecessor and slot 0. Because the press
			// and blink indexes wrap modulo SEQUENCE_SIZE, this means the same button never comes
			// twice in a row, even across the wrap.
			if(i==SEQUENCE_SIZE-1 && ((k!=myInitialSequence[0]) && (k!=myInitialSequence[i-1])) ){
				myInitialSequence[i] = k;
				break; 
			}else if(i!=0 && i!=SEQUENCE_SIZE-1 && (k!=myInitialSequence[i-1])) {
				myInitialSequence[i] = k;
				i++;
			}else if(i==0) {
				myInitialSequence[i] = k;
				i++;
			}
		}
	}
	
	// Show the current score on the LCD display
	private void updateScoreLCD() {
		// Pads to four digits, e.g. 7 shows as "0007"; MAX_SCORE keeps it within four.
		myScoreTable.setText(String.format("%04d", myScore));
	}
	
	/**
	 * Asks for a name to go with the score just reached. The field is prefilled with the last name
	 * used and limited to MAX_NAME_LENGTH characters.
	 */
	private void showNewHighScoreDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		final EditText input = new EditText(getContext());
		input.setText(myPlayerName);
		InputFilter[] inputFilters = { new InputFilter.LengthFilter(MAX_NAME_LENGTH) };
		input.setFilters(inputFilters);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		
		alert.setTitle(getResources().getString(R.string.Dialog_NewHighScore)); 
		alert.setView(input);
		alert.setPositiveButton(getString(R.string.Dialog_Submit), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// The trimmed name is kept in myPlayerName, so it is prefilled next time and written
			// out by saveSettings on pause.
			myPlayerName = input.getText().toString().trim();
			// The -1 is passed as the Score's first argument.
			Score s = new Score(-1, myPlayerName, myScore);
			if(myDB.createEntry(s)) {
				// Success saving
			}
			// Reloads the static Scores from the database before HighScoreView opens, so the new
			// entry is shown.
			updateScores();
			startActivity(new Intent(getApplicationContext(), HighScoreView.class));
			}
		});

		alert.setNegativeButton(getString(R.string.Dialog_Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Cancelling drops the score without saving it.
				dialog.cancel();
			}
		});

		alert.show();

	}
	
	/**
	 * Game-over dialog for scores that do not make the table; it shows the player's score next to
	 * the lowest score that would qualify.
	 */
	private void showScoreDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
		alert.setTitle(getResources().getString(R.string.Dialog_GameOver));
		
    	View v = View.inflate(getContext(), R.layout.score_dialog_layout, null);
    	
    	TextView scoreGotText = (TextView) v.findViewById(R.id.Dialog_ScoreGotText);
    	TextView scoreGot = (TextView) v.findViewById(R.id.Dialog_ScoreGot);
    	TextView scoreNeededText = (TextView) v.findViewById(R.id.Dialog_ScoreNeededText);
    	TextView scoreNeeded = (TextView) v.findViewById(R.id.Dialog_ScoreNeeded);
    	
    	scoreGotText.setText("Your score:  ");
    	scoreGot.setText(String.valueOf(myScore));
    	scoreNeededText.setText("Score needed for high score table:  ");
    	scoreNeeded.setText(String.valueOf(myDB.lowestScoreToTopList() ));

		alert.setView(v);
        
		alert.setNeutralButton(getString(R.string.Dialog_Ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			dialog.dismiss();
			}
		});

		alert.show();
	}

	// Internal method
	private Context getContext() {
		return this;
	}
	
	// Two states for the game that alters everything you do with the buttons etc.
	enum GameState {
		GAME,
		IDLE
	}
	
	// Set state of game. Handle what happens when you press start or stop /idle
	void setGameState(GameState state) {
		myGameState = state;
		switch (state) {
		case GAME: 
			// Do everything to start the game
			myTimer.removeCallbacks(myIdleTicker);
			toggleButtonLights(false);				
			myScore = 0;
        	shutStars();
        	updateScoreLCD();
			// myInterval is still the start interval here, because every path into IDLE and
			// onCreate call initializeSequences.
			myTimer.postDelayed(myGameTicker, myInterval);
			myStartButton.setEnabled(false);
			myStopButton.setEnabled(true);
			break;
		case IDLE:
			// Do everything to idle the game
			myCurrentRank = 0;
			myTimer.removeCallbacks(myGameTicker);
			// Waits one second before the idle flashing starts again after a game ends.
			myTimer.postDelayed(myIdleTicker, 1000);
			myStartButton.setEnabled(true);
			myStopButton.setEnabled(false);
			toggleButtonLights(false);
			myTicks = 0;
			myInitSeqIndex = 0;
			myPresSeqIndex = 0;
			initializeSequences();
			break;
		}
		
	}
	// Update high scores from database
	private void updateScores() {
		Scores.setScores(myDB.getScores());
	}
	
	/**
	 * Handles every touch on the four game buttons. It vibrates and shows the press on ACTION_DOWN
	 * and releases the button on ACTION_UP. During a game it checks the press against the
	 * sequence.
	 */
	private View.OnTouchListener myBlinkButtonListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if(action == MotionEvent.ACTION_DOWN) {
				if(VIBRATE_ALLOW) {
					myVibrator.vibrate(VIBRATE_DURATION_ON_TOUCH);
				}
				((BlinkButton)v).press();
				if(myGameState == GameState.GAME) {
					// A correct press scores only while below MAX_SCORE. At 9999 even a correct
					// press takes the else branch and ends the game.
					if( (myInitialSequence[myPresSeqIndex] == v.getId() ) && (myScore < MAX_SCORE) ) {
						myScore++;
						int rank = getRank();
						setRank(rank);
						updateScoreLCD();
						myPresSeqIndex = (myPresSeqIndex+1) % SEQUENCE_SIZE;
					}else {
						if(VIBRATE_ALLOW) {
							myVibrator.vibrate(VIBRATE_DURATION_ON_FAIL);
						}
						// Goes through the Stop button's listener, so ending by mistake resets
						// state the same way as pressing Stop.
						myStopButton.performClick();
						// Both dialogs read myScore after the stop; this works because
						// setGameState(IDLE) leaves the score untouched.
						if(myDB.fitsToTopList(myScore) ) {
							showNewHighScoreDialog();
						}else {
							showScoreDialog();
						}
					}
				}
			}
			if(action == MotionEvent.ACTION_UP) {
				((BlinkButton)v).release();
			}
			// Consuming every event makes sure the ACTION_UP that releases the button is
			// delivered.
			return true;
		}

	};

	private View.OnClickListener myStartButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// Sets the tick label's visibility before each game.
        	myTickInterval.setVisibility(SHOW_TICK_INTERVAL?View.VISIBLE : View.GONE);
			setGameState(GameState.GAME);
        }
    };
    
    private View.OnClickListener myStopButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        	setGameState(GameState.IDLE);
        }
    };
	
        
    private View.OnClickListener myHighScoresButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        	startActivity(new Intent(getApplicationContext(), HighScoreView.class));
        }
    };
    
    private void shutStars() {
    	for(int i=0; i<myRankStars.length;i++) {
    		myRankStars[i].setImageDrawable(myStarShut);
    	}
    	
    }

    private void playButtonSound(int button) {
    	float actualVolume = myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	float maxVolume = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	// Volume is the music-stream ratio, e.g. 7 of 15 gives about 0.47 for both channels.
    	float volume = actualVolume / maxVolume;
    	// Instant play:
    	mySounds.play(myButtonSoundIDs[button], volume, volume, 1, 0, 1.0f);
    }
    private void playStarSound(int star) {
    	// Ranks 1 to 5 map to sound indexes 0 to 4; rank 0 plays nothing.
    	if(star==0 || star>5) return;
    	float actualVolume = myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	float maxVolume = myAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    	float volume = actualVolume / maxVolume;
    	// Instant play:
    	mySounds.play(myStarSoundsIDs[star-1], volume, volume, 1, 0, 1.0f);
    }
    
    private int getRank() {
    	// Returns how many milestones the score has reached: 49 gives 0, 50 gives 1, 249 gives 4,
    	// and 250 or more gives 5.
    	if(myScore<myMilestones[0] ) {
    		return 0;
    	} else if( myScore>=myMilestones[0] && myScore<myMilestones[1] ){
    	    	return 1;
    	} else if( myScore>=myMilestones[1] && myScore<myMilestones[2] ){
    		return 2;
    	} else if( myScore>=myMilestones[2] && myScore<myMilestones[3] ){
    		return 3;
    	} else if( myScore>=myMilestones[3] && myScore<myMilestones[4] ){
    		return 4;
        } else return 5;
    }

    private void setRank(int rank) {
    	// Acts only when the rank rises, so each star sound plays once per game. It lights stars
    	// 0..rank-1 without shutting any, and shutStars clears them at the next start.
    	if(myCurrentRank < rank) {
        	myCurrentRank = rank;
        	if(SOUNDS_ALLOW) {
        		playStarSound(rank);
        	}
    		for(int i=0; i<rank; i++) {
            	myRankStars[i].setImageDrawable(myStarLit);
        	}
    	}
    }
    
    /**
     * Stops both tickers so no blinks run in the background, and saves the current settings and
     * player name.
     */
    public void onPause() {
    	if(myWakelock!=null) {
    		myWakelock.release();
    	}
    	myTimer.removeCallbacks(myGameTicker);
    	myTimer.removeCallbacks(myIdleTicker);
    	saveSettings();
    	super.onPause();
    }
    
    protected void onDestroy() {
    	mySounds.release();
    	super.onDestroy();
    }
    
    protected void onPostResume() {
    	if(myWakelock!=null) {
    		myWakelock.acquire();
    	}
    	// Reschedules whichever ticker matches the state; the idle case also waits myInterval
    	// rather than 500 ms.
    	if(myGameState == GameState.GAME) {
        	myTimer.postDelayed(myGameTicker, myInterval);
    	}
    	if(myGameState == GameState.IDLE) {
        	myTimer.postDelayed(myIdleTicker, myInterval);
    	}
    	
    	super.onPostResume();
    }
    
    
    /**
     * Accepts exactly six characters from 0-9 or a-f in either case, e.g. "AaBb09" is accepted but
     * "#ff000" is not.
     */
    private boolean isHexColor(String color) {
    	if(color.length()==6) {
	    	String hex = "0123456789abcdef";
	    	for(int i=0; i<6; i++) {
	    		char c = color.charAt(i);
	    		String s = String.valueOf(c).toLowerCase();
	    		if(!hex.contains(s.toLowerCase())) {
	    			return false;
	    		}
	    	}
	    	return true;
    	}else {
    		return false;
    	}
    }
    
    private void setGamePadColor(String hexcolor) {
	    // The bottom color is opaque, as in onCreate; e.g. "ff0000" gives -65536. The top color is
	    // built from the same value with another constant added.
	    int color_bottom = Integer.parseInt(hexcolor, 16) - 16777216;
	    int color_top = Integer.parseInt(hexcolor, 16) + 1426063360;
	    // Stored in a static field as well as applied as the pad background, so other classes can
	    // read it.
	    myGamePadShape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {color_bottom,color_top} );
	    myGamePadShape.setCornerRadius(40);
	    myGamePadShape.setDither(true);
	    myShapeLayout.setBackgroundDrawable(myGamePadShape);
    }
    
    // What happens when the user presses the settings button
    private View.OnClickListener mySettingsButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
            alert.setTitle("Settings");
        	final View view = View.inflate(getContext(), R.layout.settings_dialog_layout, null);
        	
        	final LinearLayout preview = (LinearLayout)view.findViewById(R.id.LinearLayout_BgColorPreview);
        	preview.setBackgroundColor(Integer.parseInt(BG_COLOR, 16) - 16777216);
        	
        	TextView gamePadTitle = (TextView)view.findViewById(R.id.TextView_BgColorTitle);
        	if(isFullVersion) {
        		gamePadTitle.setText("Gamepad Color");
        	} else {
        		gamePadTitle.setText("Gamepad Color (Pro only)");
        	}
        		
        	final EditText colorInput = (EditText)view.findViewById(R.id.EditText_BgColorString);
        	// Only Pro can edit the color; the free version still shows its current value.
        	colorInput.setEnabled(COLOR_CHANGE_ALLOW);
        	colorInput.setText(BG_COLOR);
        	colorInput.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					EditText e = (EditText)v;
					String s = e.getText().toString();
					// The preview updates only while the text is a valid color; returning false
					// lets the EditText still handle the key.
					if(isHexColor(s)) {
						preview.setBackgroundColor(Integer.parseInt(colorInput.getText().toString(), 16) - 16777216);
					}
					return false;
				}
			});
        	
        	final CheckBox vibration = (CheckBox)view.findViewById(R.id.CheckBox_VibrationOption);
        	vibration.setChecked(VIBRATE_ALLOW);
        	vibration.setText("Vibration");
        	
        	final CheckBox sounds = (CheckBox)view.findViewById(R.id.CheckBox_SoundOption);
        	sounds.setChecked(isFullVersion && SOUNDS_ALLOW);
        	sounds.setEnabled(isFullVersion);
        	if(isFullVersion) {
        		sounds.setText("Sounds");	
        	} else {
        		sounds.setText("Sounds (Pro only)");
        	}
        	
        	final RadioGroup choicesGroup = (RadioGroup) view.findViewById(R.id.RadioGroup_TopScoreChoices);
        	// Radio buttons are added in TOP_SCORE_CHOICES order, so child i stands for choice i
        	// and the saved index can be checked directly.
        	for(int i=0; i<TOP_SCORE_CHOICES.length; i++) {
        		RadioButton button = new RadioButton(getContext());
        		button.setText(String.valueOf(TOP_SCORE_CHOICES[i]) );
        		button.setChecked(false);
        		choicesGroup.addView(button, i);
        	}
        	(((RadioButton)choicesGroup.getChildAt(TOP_SCORE_CHOICE_INDEX))).setChecked(true);
        	alert.setView(view);
            
            alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Save all radiobutton settings for High score
                	for(int i=0; i<TOP_SCORE_CHOICES.length;i++) {
                		RadioButton rb = ((RadioButton)choicesGroup.getChildAt(i)); 
                		if(rb.isChecked()) {
                			TOP_SCORE_CHOICE_INDEX = i;
                			TOP_X_SCORE_ROWS = TOP_SCORE_CHOICES[i];
                		}
                	}
                	VIBRATE_ALLOW = vibration.isChecked();
                	// The sounds box is disabled and unchecked in the free version, so saving
                	// there stores false.
                	SOUNDS_ALLOW = sounds.isChecked();
                	// An invalid color entry is ignored and the previous BG_COLOR is kept.
                	if(isHexColor(colorInput.getText().toString())) {
	                	BG_COLOR = colorInput.getText().toString();
	                	setGamePadColor(BG_COLOR);
	                }
                	saveSettings();
                }
            });
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  dialog.cancel();
                }
              }); 
            alert.show();
        }
    };
    
    /**
     * Offers the Pro version: "Get Pro" opens the link from resources in a viewer, and "Later"
     * just closes the dialog.
     */
    public void showInfo() {
    	  AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

    	  alert.setTitle(getResources().getString(R.string.InfoHeader));
    	  
    	  View view = View.inflate(getApplicationContext(), R.layout.info_dialog_layout, null);
    	  alert.setView(view);

    	  alert.setPositiveButton("Get Pro", new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int whichButton) {
    	    Intent intent = new Intent(Intent.ACTION_VIEW);
    	    intent.setData(Uri.parse(getResources().getString(R.string.LinkToPro)) );
    	    startActivity(intent);
    	    dialog.cancel();
    	  }
    	});

    	  alert.setNegativeButton("Later", new DialogInterface.OnClickListener() {
    	  public void onClick(DialogInterface dialog, int whichButton) {
    	    // Canceled.
    		dialog.cancel();
    	  }
    	});

    	alert.show();
    }

}
