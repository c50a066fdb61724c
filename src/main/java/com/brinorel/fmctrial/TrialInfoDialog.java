/*
 * Shows a non-cancelable trial dialog whose close button stays disabled while run counts down, one
 * second per tick, on the handler created with the fragment; at the end the button becomes Hide.
 * The hosting MainActivity supplies the countdown length and the ad flag. Buy opens the store
 * page, and the close button either cancels the dialog or, when ads are enabled, lets openAd try
 * an interstitial first.
 */
package com.brinorel.fmctrial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

public class TrialInfoDialog extends DialogFragment implements TextView.OnEditorActionListener {
    private Handler handler = new Handler();
    /**
     * Seconds left: run replaces it with its argument, and each tick decrements it.
     */
    private long count=3;
    /**
     * Set by run; it decides whether the close button may trigger openAd.
     */
    private boolean _showAd=false;


    public Dialog  onCreateDialog (Bundle savedInstanceState)
    {
  	    LayoutInflater inflater = LayoutInflater.from(getActivity());
  	    View v = inflater.inflate(R.layout.about, null);
  	  	AlertDialog dialog =
  	  	new AlertDialog.Builder(getActivity())
         .setTitle("TRIAL")
         .setView(v)
  	     .setPositiveButton("Buy", new DialogInterface.OnClickListener() {
  		    public void onClick(DialogInterface dialog, int whichButton) {
  		    	// The cast requires the host activity to be MainActivity.
  		    	MainActivity ma = (MainActivity)TrialInfoDialog.this.getActivity();
  		    	ma.openURL();
  		    }

  	     })
  	     .setNegativeButton("X", new DialogInterface.OnClickListener() {
  		    public void onClick(DialogInterface dialog, int whichButton) {
  		    	MainActivity ma = (MainActivity)TrialInfoDialog.this.getActivity();
  		    	// Without ads the dialog always cancels; with ads, the explicit cancel happens
  		    	// only when openAd showed nothing.
  		    	if (!_showAd || !ma.openAd()) {
  		    		dialog.cancel();
  		    	}
  		    }
  	     })
  	     .create();
  		// Blocks the back key and outside taps, so only the buttons can close it.
  		dialog.setCanceledOnTouchOutside(false);
  		dialog.setCancelable(false);
  		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
  		    @Override
  		    public void onShow(DialogInterface dialog) {

  		       // Disabled on show so that the close button cannot be used until run's countdown
  		       // ends.
  		       Button b = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
  		       b.setEnabled(false);
  		    }
  		});
  		return dialog;
    }

    public void          run (long cnt,boolean showAd)
    {
    	count=cnt;
    	_showAd=showAd;
        // Each tick decrements first. So cnt 3 shows 2, then 1, then Hide after three seconds, and
        // cnt 0 shows Hide after one second.
        handler.postDelayed(new Runnable() {
   		   @Override
   		   public void run() {
   			   count--;
   			   Dialog dialog = TrialInfoDialog.this.getDialog();
   			   // The dialog may not exist yet or may already be gone; the label updates are then
   			   // skipped, but the countdown keeps running.
   			   if (dialog != null) {
  	   				((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setText(Long.toString(count));
   			   }
   			   if (count<1) {
   				   if (dialog != null) {
   					   ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setText("Hide");   					   
   					   ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);   					   
   				   }
   			   } else {
   				   // Reposts itself one second later until count drops below 1, then stops.
   				   handler.postDelayed(this, 1000);   				   
   			   }
   		   }
   		}, 1000);
    }

    /**
     * Dismisses on the keyboard Done action and consumes that event; other actions are not
     * handled.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (EditorInfo.IME_ACTION_DONE == actionId) {
                   dismiss();
                   return true;
            }
            return false;
    }
    
}
