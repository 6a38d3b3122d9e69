/*
 * Shows the native ad preloaded by BannerSalidaManager in a full-screen exit prompt with two
 * buttons. onCreate reads the orientation flag and the ad from the singleton and finishes at once
 * when no ad is held. Otherwise it inflates the ad layout, fills it through populateNativeAd and
 * places it in bannerContainer. The No button asks the manager for a new ad and returns to the
 * previous screen, and the Yes button also closes the activities beneath this one.
 */
package brirora.lib.bannersalida;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.button.MaterialButton;

public class BannerSalidaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate from the static flag that BannerSalidaManager.inicializar
        // sets; it stays false if inicializar was never called.
        boolean esPortrait = BannerSalidaManager.getInstance().isPortrait();
        super.onCreate(savedInstanceState);


        // En Android 8.0 (API 26) no se fija la orientación.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
        	setRequestedOrientation( esPortrait? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        
        setContentView(R.layout.activity_banner_salida);
        hideSystemUi();
        
        FrameLayout contenedor = findViewById(R.id.bannerContainer);
        MaterialButton botonNo = findViewById(R.id.botonNo);
        MaterialButton botonSi = findViewById(R.id.botonSi);
        
        // El "Padre" nos da el anuncio que ya estaba cargado.
		NativeAd anuncio = BannerSalidaManager.getInstance().getNativeAd();
        
		if (anuncio == null) { finish(); return; }	// Si no hay anuncio, simplemente Cerramos esta Activity para volver al juego inmediatamente.         
		
		// Inflar nuestro layout personalizado.
        NativeAdView vistaAnuncio = (NativeAdView) LayoutInflater.from(this).inflate(R.layout.native_banner_salida, contenedor, false);
        // Inflated with attachToRoot false, so the view is filled here and only joins the
        // container through the addView below, filling it in both directions.
        populateNativeAd(anuncio, vistaAnuncio);
        FrameLayout.LayoutParams cParametros = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT );
        // Clears anything already in the container so that only this ad view is shown.
        contenedor.removeAllViews();
        contenedor.addView(vistaAnuncio, cParametros);

        // Configurar botones.
		botonNo.setOnClickListener(v -> { BannerSalidaManager.getInstance().recargarBanner(); finish();  });
        botonSi.setOnClickListener(v -> finishAffinity()); // Cierra la Activity de Salida Y la Activity del Juego que estaba debajo.
        
    
    }


    
	/**
	 * Registers each asset view with the NativeAdView first, then fills them. Body, call to
	 * action, icon and advertiser are hidden with GONE when the ad has no value for them, while
	 * the headline is set without a null check.
	 */
	private void populateNativeAd(NativeAd anuncio, NativeAdView vistaAnuncio) {

		// Vincular los componentes visuales con el "contrato" de la librería.
        vistaAnuncio.setMediaView(vistaAnuncio.findViewById(R.id.ad_media));
        vistaAnuncio.setHeadlineView(vistaAnuncio.findViewById(R.id.ad_headline));
        vistaAnuncio.setBodyView(vistaAnuncio.findViewById(R.id.ad_body));
        vistaAnuncio.setCallToActionView(vistaAnuncio.findViewById(R.id.ad_call_to_action));
        vistaAnuncio.setIconView(vistaAnuncio.findViewById(R.id.ad_app_icon));
        vistaAnuncio.setAdvertiserView(vistaAnuncio.findViewById(R.id.ad_advertiser));

        // Poblar los componentes con los datos del anuncio.

        ((TextView) vistaAnuncio.getHeadlineView()).setText(anuncio.getHeadline());

        if (anuncio.getBody() != null) {
            ((TextView) vistaAnuncio.getBodyView()).setText(anuncio.getBody());
            vistaAnuncio.getBodyView().setVisibility(View.VISIBLE);
        } else { vistaAnuncio.getBodyView().setVisibility(View.GONE); }

        if (anuncio.getCallToAction() != null) {
            ((Button) vistaAnuncio.getCallToActionView()).setText(anuncio.getCallToAction());
            vistaAnuncio.getCallToActionView().setVisibility(View.VISIBLE);
        } else {  vistaAnuncio.getCallToActionView().setVisibility(View.GONE); }

        if (anuncio.getIcon() != null) {
            ((ImageView) vistaAnuncio.getIconView()).setImageDrawable(anuncio.getIcon().getDrawable());
            vistaAnuncio.getIconView().setVisibility(View.VISIBLE);
        } else { vistaAnuncio.getIconView().setVisibility(View.GONE); }

        if (anuncio.getAdvertiser() != null) {
            ((TextView) vistaAnuncio.getAdvertiserView()).setText(anuncio.getAdvertiser());
            vistaAnuncio.getAdvertiserView().setVisibility(View.VISIBLE);
        } else { vistaAnuncio.getAdvertiserView().setVisibility(View.GONE); }

        // Kept last so the ad is attached to a view whose asset views are already registered and
        // filled.
        vistaAnuncio.setNativeAd(anuncio);
		
	}
	
	
	/**
	 * Uses non-sticky IMMERSIVE, so bars shown by a swipe stay visible until this runs again; in
	 * this class it runs once, in onCreate.
	 */
	void hideSystemUi() { getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE); }
	
}
