/*
 * Android entry activity: onCreate builds an immersive, wake-locked libGDX configuration allowing
 * 14 simultaneous sounds, and creates the shared game object. It marks the device as a TV when no
 * touchscreen exists, attaches a GooglePlay social helper only when Play Services reports success,
 * then starts the game. Resume and pause notify STApi before calling the superclass.
 */
package com.galsaria.dungeon2;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.sthh.utils.STApi;

public class AndroidLauncher extends AndroidApplication implements GameHelper.GameHelperListener {
	/**
	 * Static, so the game object stays reachable through the class after onCreate returns.
	 */
	static myCanvas startCanvas;
	@Override
	protected void onCreate (Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		STApi.onCreate(this);		
		
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useImmersiveMode=true;
		config.useWakelock=true;
		config.maxSimultaneousSounds=14;
		
		startCanvas=new myCanvas();
		// no touchscreen means we're running on a TV box
		if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
			Globals.isAndroidTV=true;
		}
		// On any result other than SUCCESS, this code leaves mySocial unset.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode == ConnectionResult.SUCCESS){
			startCanvas.mySocial=new GooglePlay(this);
		}	
		
	    initialize(startCanvas, config);
	}

	@Override
	public void onSignInFailed() {
		
	}

	@Override
	public void onSignInSucceeded() {
		
	}
	
	 @Override
    protected void onResume() {
        STApi.onResume(this);
        super.onResume();
    }    
    @Override
    protected void onPause() {
        STApi.onPause(this);
        super.onPause();
    }
}
