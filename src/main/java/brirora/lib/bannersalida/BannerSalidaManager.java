/*
 * Keeps one lazily created shared instance that preloads a native ad and decides when an exit
 * screen may appear. inicializar must run first: it stores the application context, orientation
 * flag, ad unit id and interval, then starts loadNativeAd, whose callback keeps the latest ad in
 * nativeAd. mostrarPantallaSalida opens BannerSalidaActivity only while an ad is held and records
 * the time, which puedeMostrar compares with the interval. BannerSalidaActivity reads the ad and
 * orientation back from this instance and calls recargarBanner to fetch a replacement.
 */
package brirora.lib.bannersalida;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowMetrics;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class BannerSalidaManager {

	private static BannerSalidaManager instance;
	/**
	 * Static rather than per-instance, so isPortrait reports false until inicializar sets it.
	 */
	private static boolean portrait;
		
	private Context appContext;
	/**
	 * Minimum gap between exit screens used by puedeMostrar; it stays 24 until inicializar
	 * overwrites it.
	 */
	private float intervalHours = 24.0f;
	private String adUnitId;

	/**
	 * Latest ad delivered by the loader; null until a first load succeeds, and each new ad
	 * destroys the one it replaces.
	 */
	private NativeAd nativeAd;

	
	/**
	 * Returns true for "US" or any of the 27 listed codes, compared case-insensitively, e.g. "es"
	 * gives true and "GB" gives false.
	 */
	public boolean esPaisUEoUSA(String countryCode) {
		
	    // Comprobación básica: si el código es nulo, se por seguirdad se niega.
	    if (countryCode == null) return false;

	    // Lista de países de la Unión Europea
	    String[] paisesAprobados = {"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE"};
	    
	    if (countryCode.equalsIgnoreCase("US")) return true;      
	    
	    // Buscamos si el país del usuario está en nuestra lista de aprobados
	    for (String pais : paisesAprobados) { if (pais.equalsIgnoreCase(countryCode)) return true; }
	    
	    return false;
	}
	
	
	
	private BannerSalidaManager() {}
	
	/**
	 * synchronized makes the null check and the creation one step, so concurrent first calls still
	 * share a single instance.
	 */
	public static synchronized BannerSalidaManager getInstance() {
		
		 if (instance == null) { instance = new BannerSalidaManager(); }
		 return instance;
	
	}

	public NativeAd getNativeAd() { return nativeAd; }
	
	/**
	 * Skipped when inicializar has not run. apply updates the in-memory preferences at once and
	 * writes to disk in the background, so a later puedeMostrar already sees the new time.
	 */
	private void saveExitTime() {
		
	    if (appContext != null) {
		
	    	SharedPreferences settings = appContext.getSharedPreferences("PreferenciasBannerSalida", Context.MODE_PRIVATE);
	        SharedPreferences.Editor prefsEditor = settings.edit();
	        prefsEditor.putLong("ultimo_exit_ad", System.currentTimeMillis() );
	        prefsEditor.apply();
	    }
	}
	
	/**
	 * From API 30 the current window bounds replace the display metrics. Both sizes are turned
	 * into dp, and the height is cut to 70%. Example: 1080×2400 px at density 2.75 gives 392 dp
	 * wide and 610 dp high after truncation.
	 */
	public static AdSize getAdaptiveBannerSize(Activity activity) {
    	
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();		
	    // Luego, obtenemos sus dimensiones.
	    int anchoPixeles = metrics.widthPixels;
	    int altoPixeles = metrics.heightPixels;

	    // --- CÓDIGO MODERNO---
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
	        WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
	        anchoPixeles = windowMetrics.getBounds().width();
	        altoPixeles = windowMetrics.getBounds().height(); // Obtenemos también la altura
	    }
	    
	    // 2. Escalar el alto disponible
	    // Multiplicamos por 0.7f (el 70%). Ajusta este valor si quieres más margen o menos.
	    float factorEscala = 0.7f;
	    float altoDp = (altoPixeles / metrics.density) * factorEscala;
	    float anchoDp = anchoPixeles / metrics.density;
	    return AdSize.getInlineAdaptiveBannerAdSize((int) anchoDp, (int) altoDp);
	    
	}
	
	
	
	
	/**
	 * Keeps only the application context, so no activity is held. A null or blank adUnitId falls
	 * back to the fixed id, and every call starts a new load.
	 */
	public void inicializar(Context context, boolean isPortrait, String adUnitId, float intervaloHoras) {

        this.appContext = context.getApplicationContext();
        BannerSalidaManager.portrait = isPortrait;
        // Si la ad Unit id viene vacía, se carga la de prueba. PRECARGA (Startup)
        this.adUnitId = (adUnitId == null || adUnitId.trim().isEmpty()) ? "ca-app-pub-3940256099942544/2247696110" : adUnitId; 
        this.intervalHours = intervaloHoras;

        // Cargamos el anuncio en segundo plano.
        loadNativeAd();
       
    }
	
	public boolean isPortrait() {return portrait;}
	
	/**
	 * Returns at once if not initialized. The load is asynchronous: nativeAd stays as it is until
	 * the callback runs, and a load that never calls back leaves the previous ad in place.
	 */
	private void loadNativeAd() {

	    if (appContext == null) return;

		AdLoader.Builder builder = new AdLoader.Builder(appContext, adUnitId);

		AdLoader adLoader = builder.forNativeAd(nuevoAnuncio -> {
		    
			Logg("cargado nativo");
		    if (nativeAd != null) { nativeAd.destroy(); }
		    nativeAd = nuevoAnuncio;
		}).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
		
		adLoader.loadAd(new AdRequest.Builder().build());

	}
	
	/**
	 * Returns false and does nothing for a null, finishing or destroyed activity, or when no ad is
	 * held. The interval check in puedeMostrar is not applied here, and the exit time is saved
	 * before the screen is launched.
	 */
	public boolean mostrarPantallaSalida(Activity activityRef) {
		
	    if (activityRef == null || activityRef.isFinishing() || activityRef.isDestroyed()) { return false; }

	    // Debe haber un anuncio cargado.
	    if (nativeAd == null) return false;
	    
	    saveExitTime();
	    activityRef.startActivity(new Intent(activityRef, BannerSalidaActivity.class));
	    activityRef.overridePendingTransition(0, 0);
	    return true;
	}
	
		
	public boolean puedeMostrar() {
		
		if (appContext == null) {
			Logg("puedeMostrar() -> ERROR: no inicializado todavía");
			return false;
		}
    	
    	SharedPreferences settings = appContext.getSharedPreferences("PreferenciasBannerSalida", Context.MODE_PRIVATE);
    	long ultimoAd = settings.getLong("ultimo_exit_ad", 0);
    	long ahora = System.currentTimeMillis();
    	// Example: 24 hours gives 86,400,000 ms. With no stored time the default 0 makes the
    	// difference the whole current epoch time, so the first check returns true.
    	long intervaloMillis = (long) (intervalHours * 60 * 60 * 1000);
    	boolean resultado = (ahora - ultimoAd) >= intervaloMillis;
    	
    	// Used only in the log message; Logg has an empty body, so this logging produces no
    	// output.
    	long diffMinutos = (ahora - ultimoAd) / 60000;
    	Logg("puedeMostrar()? -> " + resultado
    	        + " | ahora=" + ahora
    	        + " | ultimo=" + ultimoAd
    	        + " | diff(min)=" + diffMinutos
    	        + " | intervalo(h)=" + intervalHours);
    	
    	return resultado;
    		
	}
	
	
	/**
	 * Called by the exit screen's No button; the current ad stays in nativeAd until a new one
	 * arrives and replaces it.
	 */
	public void recargarBanner() {
		
	    loadNativeAd();

	}
	
	public void Logg(String texto) {}
	
}
