/*
 * Shows a menu whose buttons open the developer's app list, a share chooser, the Social screen and
 * the rating page, while keeping the status bar hidden. Every button except back first stamps
 * "tiempo_anuncio" in the shared "Preferencias" store, the same key that CrossIntersticial and
 * Social write. The rate button also sets "havotado" to true. Hiding is renewed in onCreate, in
 * onResume, on regaining window focus and after volume keys.
 */
package brirora.drumsolohd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

public class FollowContact extends Activity implements View.OnClickListener{

	ImageButton moreAppsButton;
	ImageButton tellFriendsButton;
	ImageButton followButton;
	ImageButton rateButton;
	Button backButton;
	/**
	 * Runs hideSystemUi on the UI thread for the re-hide requests from the lifecycle and key
	 * methods.
	 */
	private Handler handler=new Handler();

    public void PonTiempoUltimoAnuncio()
	{
		 //ponemos el tiempo de pulsación de botón en preferencias
      long tActual=System.currentTimeMillis();
		SharedPreferences prefs;
      prefs=getSharedPreferences("Preferencias",Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();		 
      editor.putLong("tiempo_anuncio", tActual);
		editor.commit();		         
	}
	
	/**
	 * Unlike CrossIntersticial, leaves out the hide-navigation flags, so only the status bar is
	 * hidden and the navigation bar stays visible.
	 */
	void applyImmersiveFlags(){
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                                               |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		                                               |View.SYSTEM_UI_FLAG_FULLSCREEN
		                                               |View.SYSTEM_UI_FLAG_IMMERSIVE); 	
	}	
	
	@SuppressLint("NewApi")
	void scheduleHideSystemUi(){
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			handler.postDelayed(hideSystemUi,0);
		}else{
			 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
			 handler.postDelayed(hideSystemUi,0);
		}	
	}
	@SuppressLint("NewApi")
	private Runnable hideSystemUi=new Runnable(){
		public void run(){
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                                               |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		                                               |View.SYSTEM_UI_FLAG_FULLSCREEN
		                                               |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		else if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);			
		}
		}
		};

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {	       		
	    	     	 
        // Re-posts the hide after a volume key; returning super's result keeps the normal volume
        // handling.
        if(keyCode==KeyEvent.KEYCODE_VOLUME_DOWN||keyCode==KeyEvent.KEYCODE_VOLUME_UP)
        handler.postDelayed(hideSystemUi,0);
    	  return super.onKeyDown(keyCode, event);
      }
		
	@Override
	public void onClick(View v) {
		// Buttons are told apart by reference to the fields assigned in onCreate, so every
		// listener registration must also store its view in the matching field.
		if (v==moreAppsButton){
			PonTiempoUltimoAnuncio();
			Intent intent=new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
			startActivity(intent);
		}	
		else if (v==tellFriendsButton){
			PonTiempoUltimoAnuncio();
			// ACTION_SEND with text/plain lets any sharing app take the store link; the chooser
			// title comes from R.string.share_with.
			Intent sendIntent=new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Drum Solo HD https://play.google.com/store/apps/details?id=brirora.drumsolohd&referrer=utm_source%3Ddrumsolo%26utm_medium%3Dinstalls%26utm_campaign%3Dlinkshare"); 
        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_with)));	
		}
		else if (v==followButton){
			PonTiempoUltimoAnuncio();
			// Starts Social in this task, so this screen stays underneath and is shown again when
			// Social's back button is used.
			Intent socialIntent=new Intent(this,Social.class);
			startActivity(socialIntent);						
		}
		else if (v==rateButton){
			PonTiempoUltimoAnuncio();
			Intent rateIntent=new Intent(Intent.ACTION_VIEW);
			rateIntent.setData(Uri.parse("market://details?id=brirora.drumsolohd"));
			// Without a store app for the market scheme, the store's web page opens instead.
			try {
				startActivity(rateIntent);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=brirora.drumsolohd")));
			}
			// "havotado" is set whether the market URI or the fallback web page opened.
			SharedPreferences prefs;
		        prefs=getSharedPreferences("Preferencias",Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = prefs.edit();
		        editor.putBoolean("havotado", true);
	        editor.commit();
		}
		else if (v==backButton){
			// Uses the inherited back handling directly, which by default finishes this activity.
			super.onBackPressed();			
		}		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate on the activity's existing window; the sticky flags follow
		// once the hide runnable posted after setContentView runs.
		applyImmersiveFlags();
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.follow_us_and_contact);
		scheduleHideSystemUi();

		moreAppsButton=findViewById(R.id.buttonBriroraApps);
		moreAppsButton.setOnClickListener(this);
		
		tellFriendsButton=findViewById(R.id.botonTellFriends);
		tellFriendsButton.setOnClickListener(this);
		
		followButton=findViewById(R.id.botonFollow);
		followButton.setOnClickListener(this);
		
		rateButton=findViewById(R.id.botonRate);
		rateButton.setOnClickListener(this);
		
		backButton=findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		
	}
	@Override
	public void onResume(){
		super.onResume();
		applyImmersiveFlags();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
	super.onWindowFocusChanged(hasFocus);
	// Focus returns when a chooser, the Social screen or another window in front closes, and the
	// bars are hidden again at that point.
	if (hasFocus)
	scheduleHideSystemUi();
    }
}
