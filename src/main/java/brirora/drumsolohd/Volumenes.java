/*
 * Lets the user set twelve volume levels with seek bars and stores them in the "Preferencias"
 * shared preferences. onCreate gives every bar a 0–100 range and attaches a listener that copies
 * progress/100 into the matching float field. onResume loads the stored floats, defaulting to 1,
 * and moves each bar to match, which replaces the starting position from PonLaBarraDesdeRitmo.
 * onPause writes every field back, so these fields are the state shared by the listeners and
 * storage. The back button and the back key both close the screen with no transition, and the
 * system bars are kept hidden.
 */
package brirora.drumsolohd;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

public class Volumenes extends Activity implements View.OnClickListener {

	/**
	 * Each bar is assigned in onCreate and read again in onResume, which the activity lifecycle
	 * always runs after onCreate.
	 */
	SeekBar seekBombo;
	SeekBar seekSnare;
	SeekBar seekTom1;
	SeekBar seekTom2;
	SeekBar seekTom3;
	SeekBar seekCharlieCerrado;
	SeekBar seekCharlieAbierto;
	SeekBar seekCrash;
	SeekBar seekSplash;
	SeekBar seekRide;
	SeekBar seekCow;
	SeekBar seekMusic;
	Button backButton; 

	// valores de los volumenes
	float volumenBombo = 1;
	float volumenSnare = 1;
	float volumenTom1 = 1;
	float volumenTom2 = 1;
	float volumenTom3 = 1;
	float volumenCharlieC = 1;
	float volumenCharlieA = 1;
	float volumenCrash = 1;
	float volumenSplash = 1;
	float volumenRide = 1;
	float volumenCow = 1;
	float volumenMusic = 1;
	
	
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the activity; it is used only to post hideUiRunnable.
	 */
	private final Handler handler = new Handler();
	/**
	 * Applies the full-screen flags with IMMERSIVE_STICKY, so bars revealed by a swipe hide again
	 * on their own; hideSystemUi uses plain IMMERSIVE instead.
	 */
	private final Runnable hideUiRunnable = new Runnable() {
	    @Override public void run() { getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);                }
	};
	void hideSystemUi() { getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE); }
	/**
	 * A zero delay still defers the runnable until the current message finishes, so the sticky
	 * flags are applied after onCreate and its setContentView are done.
	 */
	void scheduleHideUi() { handler.postDelayed(hideUiRunnable, 0); }
	/**
	 * Passing 0, 0 removes the exit animation so the screen closes at once.
	 */
	@Override public void onBackPressed() { super.onBackPressed(); overridePendingTransition(0, 0); }
	/**
	 * Only backButton registers this listener, so any click here leaves the screen; onPause still
	 * runs afterwards and saves the volumes.
	 */
	@Override public void onClick(View v) { finish(); overridePendingTransition(0, 0);  }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Called before super.onCreate and again through scheduleHideUi after the layout is set,
		// so the bars are hidden both early and once the content is in place.
		hideSystemUi();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volumenes);
		scheduleHideUi();
		
		
		// VOLUMEN BOMBO
		seekBombo = findViewById(R.id.seekBombo);
		// Range 0–100 maps to a volume of 0.0–1.0 in the listener, e.g. progress 35 gives
		// volumenBombo 0.35.
		seekBombo.setMax(100); 
		// Set before the listener is attached, so this starting value does not change
		// volumenBombo; onResume later moves the bar to the stored value.
		seekBombo.setProgress(PonLaBarraDesdeRitmo() ); 
		seekBombo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBombo) {}
			public void onStartTrackingTouch(SeekBar seekBombo) {}
			public void onProgressChanged(SeekBar seekBombo, int progress, boolean fromUser) {
				// Reads getProgress rather than the progress argument, which hold the same value;
				// fires for user drags and for the setProgress calls in onResume.
				volumenBombo=seekBombo.getProgress()/100f;}			
		});
		
		// VOLUMEN SNARE
		seekSnare = findViewById(R.id.seekSnare);
		seekSnare.setMax(100); 
		seekSnare.setProgress(PonLaBarraDesdeRitmo() ); 
		seekSnare.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekSnare) {}
			public void onStartTrackingTouch(SeekBar seekSnare) {}
			public void onProgressChanged(SeekBar seekSnare, int progress, boolean fromUser) {
				volumenSnare=seekSnare.getProgress()/100f;}	
		});
		
		// VOLUMEN TOM 1
		seekTom1 = findViewById(R.id.seekTom1);
		seekTom1.setMax(100);
		seekTom1.setProgress(PonLaBarraDesdeRitmo());
		seekTom1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekTom1) {}
			public void onStartTrackingTouch(SeekBar seekTom1) {}
			public void onProgressChanged(SeekBar seekTom1, int progress,boolean fromUser) {
				volumenTom1 = seekTom1.getProgress() / 100f;}
			});
		
		// VOLUMEN TOM 2
		seekTom2 = findViewById(R.id.seekTom2);
		seekTom2.setMax(100);
		seekTom2.setProgress(PonLaBarraDesdeRitmo());
		seekTom2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekTom2) {}
			public void onStartTrackingTouch(SeekBar seekTom2) {}
			public void onProgressChanged(SeekBar seekTom2, int progress,boolean fromUser) {
				volumenTom2 = seekTom2.getProgress() / 100f;}
			});

		// VOLUMEN TOM 3
		seekTom3 = findViewById(R.id.seekTom3);
		seekTom3.setMax(100);
		seekTom3.setProgress(PonLaBarraDesdeRitmo() );
		seekTom3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekTom3) {}
			public void onStartTrackingTouch(SeekBar seekTom3) {}
			public void onProgressChanged(SeekBar seekTom3, int progress, boolean fromUser) {
				volumenTom3=seekTom3.getProgress()/100f;}
		});

		// VOLUMEN CHARLIE CERRADO 
		seekCharlieCerrado = findViewById(R.id.seekCharlieCerrado);
		seekCharlieCerrado.setMax(100);
		seekCharlieCerrado.setProgress(PonLaBarraDesdeRitmo() );
		seekCharlieCerrado.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekCharlieCerrado) {}
			public void onStartTrackingTouch(SeekBar seekCharlieCerrado) {}
			public void onProgressChanged(SeekBar seekCharlieCerrado, int progress, boolean fromUser) {
				volumenCharlieC=seekCharlieCerrado.getProgress()/100f; }
		});

		// VOLUMEN CHARLIE ABIERTO
		seekCharlieAbierto = findViewById(R.id.seekCharlieAbierto);
		seekCharlieAbierto.setMax(100);
		seekCharlieAbierto.setProgress(PonLaBarraDesdeRitmo() );
		seekCharlieAbierto.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekCharlieAbierto) {}
			public void onStartTrackingTouch(SeekBar seekCharlieAbierto) {}
			public void onProgressChanged(SeekBar seekCharlieAbierto, int progress, boolean fromUser) {
				volumenCharlieA=seekCharlieAbierto.getProgress()/100f; }
		});

		// VOLUMEN CRASH 
		seekCrash = findViewById(R.id.seekCrash);
		seekCrash.setMax(100);
		seekCrash.setProgress(PonLaBarraDesdeRitmo() );
		seekCrash.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekCrash) {}
			public void onStartTrackingTouch(SeekBar seekCrash) {}
			public void onProgressChanged(SeekBar seekCrash, int progress, boolean fromUser) {
				volumenCrash=seekCrash.getProgress()/100f; }
		});
		
		
		// VOLUMEN SPLASH 
		seekSplash = findViewById(R.id.seekSplash);
		seekSplash.setMax(100);
		seekSplash.setProgress(PonLaBarraDesdeRitmo() );
		seekSplash.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekSplash) {}
			public void onStartTrackingTouch(SeekBar seekSplash) {}
			public void onProgressChanged(SeekBar seekSplash, int progress, boolean fromUser) {
				volumenSplash=seekSplash.getProgress()/100f; }
		});
		
		
		// VOLUMEN RIDE 
		seekRide = findViewById(R.id.seekRide);
		seekRide.setMax(100);
		seekRide.setProgress(PonLaBarraDesdeRitmo() );
		seekRide.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekRide) {}
			public void onStartTrackingTouch(SeekBar seekRide) {}
			public void onProgressChanged(SeekBar seekRide, int progress, boolean fromUser) {
				volumenRide=seekRide.getProgress()/100f; }
		});
		
		
		// VOLUMEN COW 
		seekCow = findViewById(R.id.seekCow);
		seekCow.setMax(100);
		seekCow.setProgress(PonLaBarraDesdeRitmo() );
		seekCow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekCow) {}
			public void onStartTrackingTouch(SeekBar seekCow) {}
			public void onProgressChanged(SeekBar seekCow, int progress, boolean fromUser) {
				volumenCow=seekCow.getProgress()/100f; }
		});

		
		
		// VOLUMEN MUSICA 
		seekMusic = findViewById(R.id.seekMusic);
		seekMusic.setMax(100);
		seekMusic.setProgress(PonLaBarraDesdeRitmo() );
		seekMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekMusic) {}
			public void onStartTrackingTouch(SeekBar seekMusic) {}
			public void onProgressChanged(SeekBar seekMusic, int progress, boolean fromUser) {
				volumenMusic=seekMusic.getProgress()/100f; }
		});		
		
		
		
		
		
		
		// Its clicks go to onClick above, which finishes the activity.
		backButton = findViewById(R.id.backVolumes);
		backButton.setOnClickListener(this); // register a click listener	

		
	}

    /**
     * Volume keys can bring the system bars back, so the sticky hide is posted again; the event
     * still goes to super, so the key keeps its normal effect.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) { handler.postDelayed(hideUiRunnable, 0); } return super.onKeyDown(keyCode, event); }
    
	/**
	 * Saves all twelve fields under keys that differ from the field names (volumenBombo as
	 * volumenKick, the toms as TomH/TomM/TomL, the hi-hats as HihatC/HihatO); onResume reads the
	 * same keys, so renaming one must change both methods.
	 */
	protected void onPause() {
		
		// Guarda los cambios en las preferencias
		SharedPreferences settings = getSharedPreferences ("Preferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putFloat("volumenKick",volumenBombo);		
		editor.putFloat("volumenSnare", volumenSnare);		
		editor.putFloat("volumenTomH", volumenTom1	);
		editor.putFloat("volumenTomM", volumenTom2);
		editor.putFloat("volumenTomL", volumenTom3);
		editor.putFloat("volumenHihatC", volumenCharlieC);
		editor.putFloat("volumenHihatO", volumenCharlieA);
		editor.putFloat("volumenCrash", volumenCrash);
		editor.putFloat("volumenSplash", volumenSplash);
		editor.putFloat("volumenRide", volumenRide);
		editor.putFloat("volumenCow", volumenCow);
		editor.putFloat("volumeMusica", volumenMusic);

		// commit writes synchronously, so the stored values are in place before super.onPause runs
		// and this method returns.
		editor.commit();
		super.onPause();
	}

	/**
	 * Restores every field with a default of 1 for keys never saved, so on a first run every bar
	 * is set to 100.
	 */
	protected void onResume() {
		super.onResume();
		
		
		SharedPreferences settings = getSharedPreferences ("Preferencias", Context.MODE_PRIVATE);
		
		volumenBombo= settings.getFloat("volumenKick",1);
		volumenSnare=settings.getFloat("volumenSnare",1);
		volumenTom1=settings.getFloat("volumenTomH",1);
		volumenTom2=settings.getFloat("volumenTomM",1);
		volumenTom3=settings.getFloat("volumenTomL",1);
		volumenCharlieC=settings.getFloat("volumenHihatC",1);
		volumenCharlieA=settings.getFloat("volumenHihatO",1);
		volumenCrash=settings.getFloat("volumenCrash",1);
		volumenSplash=settings.getFloat("volumenSplash",1);
		volumenRide=settings.getFloat("volumenRide",1);		
		volumenCow=settings.getFloat("volumenCow",1);	
		volumenMusic=settings.getFloat("volumeMusica",1);	
		
		// When the new progress differs from the current one, setProgress fires that bar's
		// listener, which recomputes the field from the progress. The cast truncates toward zero,
		// e.g. a stored 0.505 becomes progress 50, and the field becomes 0.5.
		seekBombo.setProgress((int)(volumenBombo*100));
		seekSnare.setProgress((int)(volumenSnare*100));
		seekTom1.setProgress((int)(volumenTom1*100));
		seekTom2.setProgress((int)(volumenTom2*100));
		seekTom3.setProgress((int)(volumenTom3*100));
		seekCharlieCerrado.setProgress((int)(volumenCharlieC*100));
		seekCharlieAbierto.setProgress((int)(volumenCharlieA*100));
		seekCrash.setProgress((int)(volumenCrash*100));
		seekSplash.setProgress((int)(volumenSplash*100));
		seekRide.setProgress((int)(volumenRide*100));
		seekCow.setProgress((int)(volumenCow*100));
		seekMusic.setProgress((int)(volumenMusic*100));
		
	}
	

	/**
	 * Always returns 80; in this class it is used only as each bar's starting position in
	 * onCreate, before onResume applies the stored values.
	 */
	public int PonLaBarraDesdeRitmo() {

		return 80;
	}

}
