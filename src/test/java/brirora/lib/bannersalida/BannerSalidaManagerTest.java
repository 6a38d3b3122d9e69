/*
 * Tests a singleton that loads a native ad, allows an exit screen only once per interval given in
 * hours, and launches BannerSalidaActivity to show that ad. Before each test the private static
 * "instance" field is cleared by reflection, so getInstance builds a new manager as if in a new
 * process. After inicializar, the main looper is idled so that queued work runs before the
 * assertions. The third test shows that without this idling there is no ad to show yet.
 */
package brirora.lib.bannersalida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BannerSalidaManagerTest {
    private Activity juego;
    private BannerSalidaManager manager;

    @Before
    public void nuevoProceso() throws Exception {
        // set with a null receiver writes the static field; setAccessible is needed because the
        // field is private.
        Field instancia = BannerSalidaManager.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        instancia.set(null, null);
        manager = BannerSalidaManager.getInstance();
        juego = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void inicializa(float horas) {
        // The hours argument is the interval between showings; the test with 0 hours shows that 0
        // puts no wait between them.
        manager.inicializar(juego, true, "", horas);
        // Runs every task queued on the main looper, including the ad load that
        // mostrarPantallaSalida depends on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void muestraElAnuncioNoCargaOtroYSiCierraLaTarea() {
        inicializa(24);
        // Returns true when the screen was launched; the next line reads the intent that was
        // recorded.
        assertTrue(manager.mostrarPantallaSalida(juego));
        Intent intent = shadowOf(juego).getNextStartedActivity();
        assertEquals(BannerSalidaActivity.class.getName(), intent.getComponent().getClassName());
        // The exit screen is built from the same intent, so it runs as it would when the system
        // started it.
        BannerSalidaActivity salida = Robolectric.buildActivity(BannerSalidaActivity.class, intent).setup().get();
        NativeAd anuncio = manager.getNativeAd();
        // The headline view must show the headline of the manager's current ad.
        assertEquals(anuncio.getHeadline(), ((TextView) salida.findViewById(R.id.ad_headline)).getText().toString());

        // botonNo closes the screen; idling then lets the manager load the next ad.
        salida.findViewById(R.id.botonNo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(salida.isFinishing());
        // A different ad object after closing shows that a new ad was loaded.
        assertNotSame(anuncio, manager.getNativeAd());

        // A fresh screen is built from the same intent, because the first one is already
        // finishing.
        salida = Robolectric.buildActivity(BannerSalidaActivity.class, intent).setup().get();
        salida.findViewById(R.id.botonSi).performClick();
        assertTrue(salida.isFinishing());
    }

    @Test
    public void puedeMostrarSegunElIntervalo() {
        // Before inicializar there is nothing to show.
        assertFalse(manager.puedeMostrar());
        inicializa(24);
        assertTrue(manager.puedeMostrar());
        manager.mostrarPantallaSalida(juego);
        // Right after a showing, the 24-hour interval blocks the next one.
        assertFalse(manager.puedeMostrar());
        // Calling inicializar again with 0 hours allows showing at once.
        inicializa(0);
        assertTrue(manager.puedeMostrar());
    }

    @Test
    public void sinAnuncioOConLaActivityCerrandoNoMuestra() {
        // No looper idle here, so the ad has not loaded and showing fails.
        manager.inicializar(juego, true, "", 24);
        assertFalse(manager.mostrarPantallaSalida(juego));
        shadowOf(Looper.getMainLooper()).idle();
        // After the ad loads, a finishing activity still blocks the screen, and no intent is
        // started.
        juego.finish();
        assertFalse(manager.mostrarPantallaSalida(juego));
        assertEquals(null, shadowOf(juego).getNextStartedActivity());
    }

    @Test
    public void paisesDeLaUEyEEUU() {
        // Matching ignores case ("es" passes), and null returns false instead of throwing.
        assertTrue(manager.esPaisUEoUSA("US"));
        assertTrue(manager.esPaisUEoUSA("es"));
        assertTrue(manager.esPaisUEoUSA("DE"));
        assertFalse(manager.esPaisUEoUSA("JP"));
        assertFalse(manager.esPaisUEoUSA(null));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void tamanoAdaptativoEnDp() {
        // The qualifiers set a 400dp by 800dp screen at xhdpi. At xhdpi that width is 800 px, so a
        // width of 400 shows the size is measured in dp.
        AdSize tamano = BannerSalidaManager.getAdaptiveBannerSize(juego);
        assertEquals(400, tamano.getWidth());
        // The expected height of 560 is 1.4 times the 400 width for this screen.
        assertEquals(560, tamano.getHeight());
    }
}
