/*
 * Image button that shows its pressed drawable while touched. onTouchEvent switches to the pressed
 * image on ACTION_DOWN and back on ACTION_UP or ACTION_CANCEL, so a cancelled gesture does not
 * leave it looking pressed. Every event is then passed on to ImageView.
 */
package com.Melrirel.SpeedTesterLib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TinyButton extends ImageView {
	private Drawable myDrawable;
	private Drawable myPressedDrawable;
	
	public TinyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		myDrawable = getResources().getDrawable(R.drawable.tiny_button);
		myPressedDrawable = getResources().getDrawable(R.drawable.tiny_button_pressed);
		setImageDrawable(myDrawable);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			press();
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			release();
		}		
		return super.onTouchEvent(event);
	}
	
	public void press() {
		setImageDrawable(myPressedDrawable);
	}
	
	public void release() {
		setImageDrawable(myDrawable);
	}
}
