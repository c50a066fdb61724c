/*
 * Runs the trial edition of the renderer activity: it loads a banner and an interstitial ad on
 * creation, and forces a non-cancelable trial dialog on every resume and after every tenth touch
 * event. The dialog's close-button countdown comes from getMinutes. The dialog calls back into
 * openURL and openAd, and openAd's counter decides whether closing the dialog tries to show the
 * interstitial.
 */
package com.brinorel.fmctrial;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brinorel.fmclibrary.RenderActivity;

public class MainActivity extends RenderActivity {

	// admob support
    private InterstitialAd interstitial;

    /**
     * MAXCOUNT sets how many touches pass between forced dialogs, MAXWAITSECONDS caps the value
     * getMinutes returns, and MAXADVCOUNT sets how many openAd calls pass per interstitial
     * attempt.
     */
    private static long MAXCOUNT=10;
    private static long MAXWAITSECONDS=5;
    private static long MAXADVCOUNT=10;
    
    /**
     * count runs down from MAXCOUNT in onTouchEvent, while adcount only grows and is tested modulo
     * MAXADVCOUNT.
     */
    private long count=MAXCOUNT;
    private long adcount=0;
    
   	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
        // ADVERTISEMENT
        
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Create ad request.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad.
        adView.loadAd(adRequest);

        // Create ad request.
        AdRequest interstitialRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitial.loadAd(interstitialRequest);
	}

	/*
	 * compute the number of minutes since the last install or update, after a 10 minute grace period,
	 * capped at MAXWAITSECONDS.
	 */
    protected long getMinutes ( )
    {
    	PackageInfo packageInfo;
    	long minutes=MAXWAITSECONDS;
		try {
			// lastUpdateTime equals the install time until the first update.
			packageInfo = getPackageManager().getPackageInfo(
				getPackageName(), 0);
	    	// 10 minutes grace period
	    	minutes=(System.currentTimeMillis()-packageInfo.lastUpdateTime)/1000/60-10;
	    	minutes=Math.max(0,minutes);

		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the dialog gets the full capped wait.
			minutes=MAXWAITSECONDS;
		}
    	minutes=Math.min(minutes, MAXWAITSECONDS);
    	return minutes;   
    }
    
    
    /**
     * Returns true only when an interstitial was already loaded and is shown; an ad still loading
     * is skipped rather than waited for.
     */
    public boolean displayInterstitial ( )
	{
	    // If the ad is loaded, display the ad.
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	      return true;
	    }
	    return false;
	}
	        
	@Override
	public void onResume ( )
	{
		super.onResume();
   		// Every resume, including the first one after onCreate, forces a dialog without the ad
   		// option.
   		showTrialDialog(false);

   	    // Requests a new interstitial on each resume so that one can be loaded for a later openAd
   	    // attempt.
   	    if (interstitial != null) {
   	        // Create ad request.
   	        AdRequest interstitialRequest = new AdRequest.Builder().build();

   	        // Begin loading your interstitial.
   	        interstitial.loadAd(interstitialRequest);
   	    }

   	}
	
    @Override
    public boolean isTrial ( )
    {
    	return true;
    }

    public void openURL ( )
    {
    	String inURL = "market://details?id=com.brinorel.fmc";
    	Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( inURL ) );
    	startActivity( browse );
    }
    
    public boolean openAd ( )
    {
    	// The pre-increment means calls 10, 20, 30 and so on try the interstitial; every other
    	// call returns false.
    	if ((++adcount) % MAXADVCOUNT == 0L ) {
    		return displayInterstitial( );
    	}        	
    	return false;
    }

    
    private void showTrialDialog (boolean showAd) {
   	    // The dialog is shown before run starts its countdown; run skips button updates while no
   	    // dialog exists.
   	    TrialInfoDialog trialDialog = new TrialInfoDialog();
   	    trialDialog.setCancelable(false);
   	    trialDialog.show(getSupportFragmentManager(), "about");
   	    trialDialog.run(getMinutes(),showAd);
   	}

    // Period between forced dialogs
    
    @Override
    public void onTouchEvent ()
    {
    	super.onTouchEvent();
    	// On every tenth call the counter resets and a dialog is forced whose close button may
    	// show the interstitial.
    	if ( --count==0 ) {
    		count=MAXCOUNT;
    		showTrialDialog(true);
    	}
    }
}
