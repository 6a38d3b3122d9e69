/*
 * Lists the vendor's social, video, email and website links. Each button starts an activity for
 * its URI, and every button except back stamps "tiempo_anuncio" in the shared "Preferencias"
 * store. The status bar is kept hidden with the same scheme as FollowContact: flags are set in
 * onCreate and onResume, and a sticky re-hide is posted on regaining window focus and after volume
 * keys. FollowContact starts this screen from its follow button.
 */
package brirora.drumsolohd;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class Social extends Activity implements View.OnClickListener {

	ImageButton facebookButton;
	ImageButton twitterButton;
	ImageButton googlePlusButton;
	ImageButton youtubeButton;
	ImageButton emailButton;
	ImageButton websiteButton;
	Button backButton;

	/**
	 * Posts hideSystemUi back onto the UI thread from the lifecycle and key methods.
	 */
	private Handler handler = new Handler();
	
	public void PonTiempoUltimoAnuncio() {
		// ponemos el tiempo de pulsación de botón en preferencias
		long tActual = System.currentTimeMillis();
		SharedPreferences prefs;
		prefs = getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("tiempo_anuncio", tActual);
		editor.commit();
	}
	
	/**
	 * Hides only the status bar; the navigation bar is left visible because no hide-navigation
	 * flag is set.
	 */
	void applyImmersiveFlags() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	@SuppressLint("NewApi")
	void scheduleHideSystemUi() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			handler.postDelayed(hideSystemUi, 0);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			handler.postDelayed(hideSystemUi, 0);
		}
	}

	/**
	 * Sticky form of the flags, so a status bar pulled into view hides again; below ICS it does
	 * nothing.
	 */
	@SuppressLint("NewApi")
	private Runnable hideSystemUi = new Runnable() {
		public void run() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				getWindow()
						.getDecorView()
						.setSystemUiVisibility(
								View.SYSTEM_UI_FLAG_LAYOUT_STABLE
										| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
										| View.SYSTEM_UI_FLAG_FULLSCREEN
										| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Re-posts the hide after a volume key, while super still performs the usual volume
		// change.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			handler.postDelayed(hideSystemUi, 0);
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void onClick(View v) {

		Intent intent;
		
		// Dispatches on view id; an id not listed matches no case and the click does nothing.
		switch (v.getId()) {
		case R.id.facebook:
			 intent = new Intent(Intent.ACTION_VIEW);
			 intent.setData(Uri.parse("https://www.facebook.com/ExampleVendor"));
			 startActivity(intent);
             // For the link buttons the timestamp is written after startActivity returns, so it is
             // not saved when no app handles the URI and the launch throws.
             PonTiempoUltimoAnuncio();
			break;
        case R.id.twitter:
            intent = new Intent(Intent.ACTION_VIEW);
			 intent.setData(Uri.parse("https://twitter.com/examplevendor"));
			 startActivity(intent);
			 PonTiempoUltimoAnuncio();
			 break;
		case R.id.googlep:
			intent = new Intent(Intent.ACTION_VIEW);
			 intent.setData(Uri.parse("https://plus.google.com/u/0/YOUR_PROFILE_ID"));
			 startActivity(intent);
			 PonTiempoUltimoAnuncio();
			 break;
		case R.id.youtube:
			intent = new Intent(Intent.ACTION_VIEW);
			 intent.setData(Uri.parse("http://www.youtube.com/channel/YOUR_CHANNEL_ID"));
			 startActivity(intent);
			 PonTiempoUltimoAnuncio();
			 break;
		case R.id.email:
			// The email case stamps the time before the chooser opens.
			PonTiempoUltimoAnuncio();
			// Uri.encode escapes the subject, so it becomes
			// Comments%2FSuggestions%2FBugs%20DSHD64, and the body is left empty.
			String uriText = "mailto:" + "info" + "@" + "vendor.example" +"?subject=" + Uri.encode("Comments/Suggestions/Bugs DSHD64") +"&body=";
			Uri uri = Uri.parse(uriText);
			// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle that scheme.
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			sendIntent.setData(uri);
			startActivity(Intent.createChooser(sendIntent, "Send email"));
	
			break;
		case R.id.brirora:
			intent = new Intent(Intent.ACTION_VIEW);
			 intent.setData(Uri.parse("http://www.vendor.example"));
			 startActivity(intent);
			 PonTiempoUltimoAnuncio();
			 break;
		case R.id.backButton:
			// Uses the inherited back handling, which by default finishes this screen and returns
			// to the one below.
			super.onBackPressed();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate on the activity's existing window; the sticky flags follow
		// through the runnable posted after setContentView.
		applyImmersiveFlags();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_b);
		scheduleHideSystemUi();

		facebookButton = findViewById(R.id.facebook);
		facebookButton.setOnClickListener(this);

		twitterButton = findViewById(R.id.twitter);
		twitterButton.setOnClickListener(this);

		googlePlusButton = findViewById(R.id.googlep);
		googlePlusButton.setOnClickListener(this);

		youtubeButton = findViewById(R.id.youtube);
		youtubeButton.setOnClickListener(this);
		
		emailButton = findViewById(R.id.email);
		emailButton.setOnClickListener(this);
		
		websiteButton = findViewById(R.id.brirora);
		websiteButton.setOnClickListener(this);

		backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
	
	    SharedPreferences prefs = getSharedPreferences("Preferencias",Context.MODE_PRIVATE);
        int consentimiento=prefs.getInt("consentimiento", 1113);
                      
	}

	@Override
	public void onResume() {
		super.onResume();
		applyImmersiveFlags();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus comes back after an opened link, the email chooser or another window closes, and
		// the bars are hidden again then.
		if (hasFocus)
			scheduleHideSystemUi();
	}
}
