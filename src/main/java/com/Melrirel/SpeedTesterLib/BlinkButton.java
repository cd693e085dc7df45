/*
 * An image view that shows one of four drawables depending on whether it is lit and whether it is
 * held down, so lighting and pressing change independently of each other. setColor loads the four
 * drawables for a colour and shows the shut one; until it runs, the drawable fields are null.
 * setLit and setShut flip only the lit half of the state, and press and release flip only the
 * pressed half, each swapping in the image that matches the new combination.
 */
package com.Melrirel.SpeedTesterLib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlinkButton extends ImageView {
	/**
	 * Starts as SHUT; each transition method sets it together with the matching drawable.
	 */
	private ButtonState myState;
	private Drawable myLitDrawable;
	private Drawable myShutDrawable;
	private Drawable myPressedLitDrawable;
	private Drawable myPressedShutDrawable;


	/**
	 * The four combinations of lit or shut and pressed or not pressed.
	 */
	public static enum ButtonState {
		SHUT,
		LIT,
		SHUT_PRESSED,
		LIT_PRESSED
	}
	
	public static enum ButtonColor {
		RED,
		BLUE,
		GREEN,
		YELLOW
	}
	
	public BlinkButton(Context context, AttributeSet attrs){
		super(context, attrs);
		myState = ButtonState.SHUT;
	}
	
	/**
	 * Counts as lit whether or not the button is held down.
	 */
	public boolean isLit() {
		if (myState == ButtonState.LIT || myState == ButtonState.LIT_PRESSED) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Every call reloads all four drawables from resources and shows the shut one, but myState is
	 * left as it was.
	 */
	public void setColor(ButtonColor color) {
		switch (color) {
		case RED:
			myLitDrawable = getResources().getDrawable(R.drawable.red_lit);
			myPressedLitDrawable = getResources().getDrawable(R.drawable.red_lit_pressed);
			myPressedShutDrawable = getResources().getDrawable(R.drawable.red_shut_pressed);
			myShutDrawable = getResources().getDrawable(R.drawable.red_shut);
			break;
			
		case BLUE:
			myLitDrawable = getResources().getDrawable(R.drawable.blue_lit);
			myPressedLitDrawable = getResources().getDrawable(R.drawable.blue_lit_pressed);
			myPressedShutDrawable = getResources().getDrawable(R.drawable.blue_shut_pressed);
			myShutDrawable = getResources().getDrawable(R.drawable.blue_shut);
			break;
		case GREEN:
			myLitDrawable = getResources().getDrawable(R.drawable.green_lit);
			myPressedLitDrawable = getResources().getDrawable(R.drawable.green_lit_pressed);
			myPressedShutDrawable = getResources().getDrawable(R.drawable.green_shut_pressed);
			myShutDrawable = getResources().getDrawable(R.drawable.green_shut);
			break;
		case YELLOW:
			myLitDrawable = getResources().getDrawable(R.drawable.yellow_lit);
			myPressedLitDrawable = getResources().getDrawable(R.drawable.yellow_lit_pressed);
			myPressedShutDrawable = getResources().getDrawable(R.drawable.yellow_shut_pressed);
			myShutDrawable = getResources().getDrawable(R.drawable.yellow_shut);
			break;
		}
		setImageDrawable(myShutDrawable);
		
	}

	/**
	 * Does nothing when already lit, so repeated calls are harmless; a held button stays held,
	 * e.g. SHUT_PRESSED becomes LIT_PRESSED with the pressed lit image.
	 */
	public void setLit() {
		if (myState == ButtonState.SHUT) {
			setImageDrawable(myLitDrawable);
			myState = ButtonState.LIT;
		}
		else if (myState == ButtonState.SHUT_PRESSED) {
			setImageDrawable(myPressedLitDrawable);
			myState = ButtonState.LIT_PRESSED;
		}
	}
	
	/**
	 * Does nothing when already shut; a held button stays held, e.g. LIT_PRESSED becomes
	 * SHUT_PRESSED.
	 */
	public void setShut() {
		if (myState == ButtonState.LIT) {
			setImageDrawable(myShutDrawable);
			myState = ButtonState.SHUT;
		}
		else if (myState == ButtonState.LIT_PRESSED) {
			setImageDrawable(myPressedShutDrawable);
			myState = ButtonState.SHUT_PRESSED;
		}
	}
	
	/**
	 * Pressing an already pressed button changes nothing; the lit or shut half is kept.
	 */
	public void press() {
		if (myState == ButtonState.LIT) {
			setImageDrawable(myPressedLitDrawable);
			myState = ButtonState.LIT_PRESSED;
		}
		else if (myState == ButtonState.SHUT) {
			setImageDrawable(myPressedShutDrawable);
			myState = ButtonState.SHUT_PRESSED;
		}
	}
	
	/**
	 * Releasing a button that is not pressed changes nothing.
	 */
	public void release() {
		if (myState == ButtonState.LIT_PRESSED) {
			setImageDrawable(myLitDrawable);
			myState = ButtonState.LIT;
		}
		else if (myState == ButtonState.SHUT_PRESSED) {
			setImageDrawable(myShutDrawable);
			myState = ButtonState.SHUT;
		}
	}
	

}
