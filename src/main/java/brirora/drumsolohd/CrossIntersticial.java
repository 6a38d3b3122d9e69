/*
 * Shows a full-screen promotional image for another app and sends the user to that app's store
 * page when the image or the yes button is touched. onCreate reads the launch extras and hides the
 * system bars. It then decodes the image on a background thread, either from a file in the app's
 * private storage or from a drawable resource, and hands the bitmap to the UI thread. The click
 * time and the store visit are written to the shared "Preferencias" store under "tiempo_anuncio"
 * and "clickEnCross". The button, back-key and touch exits all set RESULT_CANCELED before
 * finishing.
 */
package brirora.drumsolohd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.util.List;

//Pantalla de promoción cruzada de otras aplicaciones utilizada en la actividad
//Se utiliza de forma diferente dependiendo de si la imagen se obtiene desde Internet
//o de los recursos de la aplicación

public class CrossIntersticial extends Activity implements View.OnTouchListener,View.OnClickListener{

	/**
	 * Set from the "desdeinternet" extra, and false when that extra is absent; it decides whether
	 * fileName or resourceId supplies the image.
	 */
	boolean fromInternet = false;
	String fileName;
	int resourceId;
	ImageView helpImage;
    Bitmap bitmap;
    Button noCrossButton;
    Button yesCrossButton;
    /**
     * Package id of the promoted app, from the "direccionAplicacionGP" extra, appended to both
     * store URIs in llevaALaTienda.
     */
    String storeAppId;


    /**
     * Created while the activity is being built on the UI thread, so the runnables posted to it
     * change the window from that thread.
     */
    private Handler handler=new Handler();

	/**
	 * Stores the current epoch milliseconds under "tiempo_anuncio"; commit writes synchronously,
	 * so the value is saved before the store is launched.
	 */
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
     * Applies the non-sticky immersive flags straight away on KitKat and later; older versions get
     * hiding only through scheduleHideSystemUi.
     */
    void applyImmersiveFlags(){
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                                               |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		                                               |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		                                               |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		                                               |View.SYSTEM_UI_FLAG_FULLSCREEN
		                                               |View.SYSTEM_UI_FLAG_IMMERSIVE); 	
	}	
    
    
    
  //para ocultar los botones de sistema en KitKat y posteriores
	
	void scheduleHideSystemUi(){
		// On ICS and later the visibility flags do the work; below ICS the posted runnable does
		// nothing, so the window's FLAG_FULLSCREEN is what hides the status bar.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			// A zero delay still defers the call until the current message, such as onCreate, has
			// returned.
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
		                                               |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
		                                               |View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		                                               |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
		                                               |View.SYSTEM_UI_FLAG_FULLSCREEN
		                                               |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		else if (Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);			
		}
		}
		};

	
	public void llevaALaTienda(){
		
		Intent i=new Intent(Intent.ACTION_VIEW);		
	    i.setData(Uri.parse("market://details?id="+storeAppId+"&referrer=utm_source%3Ddrumsolohd%26utm_medium%3Dinstalls%26utm_campaign%3Dcross"));
	    boolean completado=false;
	    final PackageManager pm=getPackageManager();
	    final List<ResolveInfo> appstores=pm.queryIntentActivities(i, 0);
        
	    for (ResolveInfo appstore:appstores){
	    	if (appstore.activityInfo.applicationInfo.packageName.equals("com.android.vending")){
	    		ComponentName c=new ComponentName(appstore.activityInfo.applicationInfo.packageName,appstore.activityInfo.name);
	    		// NEW_TASK starts the store in a task of its own, so finishing this activity right
	    		// after does not close it.
	    		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	    		i.setComponent(c);
	    		startActivity(i);
	    		completado=true;
	    		break;
	    	}	    	
	    }	       
		 // Reached when no matching activity belongs to com.android.vending, including when the
		 // query returns an empty list.
		 if (!completado)
			 {
			 startActivity(new Intent(Intent.ACTION_VIEW, 
			 		  Uri.parse("https://play.google.com/store/apps/details?id="+storeAppId+"&referrer=utm_source%3Ddrumsolohd%26utm_medium%3Dinstalls%26utm_campaign%3Dcross")));		 
			 }
		 
		 SharedPreferences prefs;
	     prefs=getSharedPreferences("Preferencias",Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = prefs.edit(); 
	     // Recorded whichever of the two launches ran.
	     editor.putBoolean("clickEnCross", true);
	     editor.commit();
	}

	public void onBackPressed()
	{	    	
		  this.setResult(Activity.RESULT_CANCELED,new Intent());
		  super.onBackPressed();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.noCross:
			this.setResult(Activity.RESULT_CANCELED,new Intent());
			finish();
			break;
		case R.id.yesCross:	
			// The timestamp is committed first, so it is kept even if the store launch throws.
			PonTiempoUltimoAnuncio();
			llevaALaTienda();
			setResult(Activity.RESULT_CANCELED,new Intent());
			finish();
			break;
		}		
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.tutorial);
		applyImmersiveFlags();
		scheduleHideSystemUi();		
		Intent intento=getIntent();
		fromInternet=intento.getBooleanExtra("desdeinternet", false);		

		storeAppId=intento.getStringExtra("direccionAplicacionGP");		
		// Only one of fileName and resourceId is read; the other keeps its default of null or 0.
		if (fromInternet){
			fileName=intento.getStringExtra("filename");

		}	
			
		else 
		resourceId=intento.getIntExtra("recursoid", 0);
							
		helpImage=findViewById(R.id.imagenHelp);
		
		noCrossButton=findViewById(R.id.noCross);		
		noCrossButton.setOnClickListener(this);
		
		yesCrossButton=findViewById(R.id.yesCross);
		yesCrossButton.setOnClickListener(this);
		
		if (fromInternet){
			 // Decoding runs off the UI thread; the bitmap reaches helpImage only inside
			 // runOnUiThread, because views may be changed only from the UI thread.
			 new Thread(new Runnable() {
			   	   public void run() {
			   		   try{ 
			   			  // Opens fileName in the app's private files directory; a missing file
			   			  // throws, and the catch finishes the activity.
			   			  FileInputStream fileInputStream = openFileInput(fileName);
				   		   bitmap=BitmapFactory.decodeStream(fileInputStream);
				   		   fileInputStream.close();
				   		   	// decodeStream returns null when the data is not a decodable image.
				   		   	if (bitmap==null){
				   		   		finish();
				   		   	}	                   
	                   
				   		   runOnUiThread(new Runnable() {
	                       public void run() {
	                       helpImage.setImageBitmap(bitmap);
	                       }
				         });
			   		   }
			   		   	catch (Exception e){
				   		   	e.printStackTrace();
				   		   	finish();
				   		   }                   
			   	   }
				}).start();

			  }else {
					 new Thread(new Runnable() {
					   	   public void run() {
					   		   try{
		                   final Bitmap resourceBitmap = BitmapFactory.decodeResource(getResources(), resourceId);		                   
		                   runOnUiThread(new Runnable() {
		                           public void run() {
		                           helpImage.setImageBitmap(resourceBitmap);
		                       }
					         });
					   		   }
					   		   catch (Exception e){
					   		   	  e.printStackTrace();
					   		   	  finish();
					   		   }
					   	   }
					}).start();	
			  }			
		// The listener is attached after the decoding threads start, so a touch can arrive before
		// the image is shown.
		helpImage.setOnTouchListener(this);
		
	}


	/**
	 * The first touch event on the image, normally the down event, launches the store and
	 * finishes; returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		llevaALaTienda();
		this.setResult(Activity.RESULT_CANCELED,new Intent());
		finish(); 
		return false;
	}
}
