/*
 * Inflates the render layout and forwards each finger-down on the render view to onTouchEvent(),
 * which is empty here; both it and isTrial(), which answers false, are public and a subclass can
 * override them.
 */
package com.brinorel.fmclibrary;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

public class RenderActivity extends FragmentActivity {

	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.render);
		// The render surface is a placeholder: each finger down on it reaches onTouchEvent().
		findViewById(R.id.render).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					onTouchEvent();
				}
				// Returning true for every event claims the gesture, so the view keeps getting the
				// later events after the finger-down.
				return true;
			}
		});
	}

	public boolean isTrial ( )
	{
		return false;
	}

	public void onTouchEvent ()
	{
	}
}
