/*
 * Tests CrossIntersticial, a screen that shows an image from an app file or a drawable resource
 * and offers yes/no buttons promoting the package APP. Each test opens it through abre, then
 * checks the image, any activity it started, the values stamped in "Preferencias", and how the
 * screen finishes.
 */
package brirora.drumsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class CrossIntersticialTest {
    private static final String APP = "org.example.otra";

    /**
     * The preferences the screen writes to; the tests read tiempo_anuncio and clickEnCross from
     * here.
     */
    private static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    private static CrossIntersticial abre(Intent intent) {
        // Every launch names APP as the promoted package, so callers add only the image extras.
        intent.setClass(RuntimeEnvironment.getApplication(), CrossIntersticial.class).putExtra("direccionAplicacionGP", APP);
        return Robolectric.buildActivity(CrossIntersticial.class, intent).setup().get();
    }

    /** Lets the image thread finish and post its result. */
    private static void espera(Activity activity, boolean hastaQueCierre) throws InterruptedException {
        ImageView imagen = activity.findViewById(R.id.imagenHelp);
        // Polls up to 100 times with 20 ms sleeps (about 2 s), draining the main looper each round
        // so the posted result can run. On timeout it returns quietly and leaves the caller's
        // assertion to fail.
        for (int i = 0; i < 100 && (hastaQueCierre ? !activity.isFinishing() : imagen.getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void muestraLaImagenDeUnFicheroODeUnRecurso() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Copies a bundled drawable into app files as cross.png, so the desdeinternet path has a
        // real PNG to decode.
        try (InputStream png = app.getResources().openRawResource(R.drawable.play_session);
             OutputStream copia = app.openFileOutput("cross.png", Context.MODE_PRIVATE)) {
            png.transferTo(copia);
        }
        CrossIntersticial activity = abre(new Intent().putExtra("desdeinternet", true).putExtra("filename", "cross.png"));
        espera(activity, false);
        assertNotNull(((ImageView) activity.findViewById(R.id.imagenHelp)).getDrawable());

        activity = abre(new Intent().putExtra("recursoid", R.drawable.delete));
        espera(activity, false);
        assertNotNull(((ImageView) activity.findViewById(R.id.imagenHelp)).getDrawable());
    }

    @Test
    public void siLlevaALaTiendaWebSinPlayStore() {
        CrossIntersticial activity = abre(new Intent().putExtra("recursoid", R.drawable.delete));
        activity.findViewById(R.id.yesCross).performClick();
        Intent tienda = shadowOf(activity).getNextStartedActivity();
        // No store app resolves the market intent here, so the yes button must fall back to the
        // web details page for APP.
        assertTrue(tienda.getDataString().startsWith("https://play.google.com/store/apps/details?id=" + APP));
        assertTrue(preferencias().getLong("tiempo_anuncio", 0) > 0);
        assertTrue(preferencias().getBoolean("clickEnCross", false));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void siAbreLaPlayStoreCuandoEsta() {
        ResolveInfo playStore = new ResolveInfo();
        playStore.activityInfo = new ActivityInfo();
        playStore.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        playStore.activityInfo.packageName = "com.android.vending";
        playStore.activityInfo.applicationInfo = new ApplicationInfo();
        playStore.activityInfo.applicationInfo.packageName = "com.android.vending";
        // Registers a fake store activity for the market URI with its referrer, so that intent
        // resolves. The URI must match the one the screen sends for the store app to be chosen.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP
                        + "&referrer=utm_source%3Ddrumsolohd%26utm_medium%3Dinstalls%26utm_campaign%3Dcross")), playStore);
        CrossIntersticial activity = abre(new Intent().putExtra("recursoid", R.drawable.delete));
        activity.findViewById(R.id.yesCross).performClick();
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void noCierraSinMas() {
        CrossIntersticial activity = abre(new Intent().putExtra("recursoid", R.drawable.delete));
        activity.findViewById(R.id.noCross).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The no button only finishes with RESULT_CANCELED; it must start nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sinFicheroSeCierra() throws Exception {
        CrossIntersticial activity = abre(new Intent().putExtra("desdeinternet", true).putExtra("filename", "no_esta.png"));
        // Waits for finishing rather than for a drawable, because a missing file makes the screen
        // close.
        espera(activity, true);
        assertTrue(activity.isFinishing());
    }
}
