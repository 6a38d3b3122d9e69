/*
 * Tests the demos page using FragmentoSesionesTest's helpers. Rows 0 and 1 are free and show play,
 * while rows 2 and 3 show get-it until premium or a rewarded unlock. Play returns the asset name,
 * code 2313 and the demo_premium flag to the caller.
 */
package brirora.drumsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentoDemosTest {

    private static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    /**
     * A row counts as playable only when its play container is visible and its get-it container is
     * gone; either condition alone is not enough.
     */
    private static boolean muestraPlay(FragmentoDemos f, int fila) {
        return f.playContainers[fila].getVisibility() == View.VISIBLE
                && f.getItContainers[fila].getVisibility() == View.GONE;
    }

    @Test
    public void gratisConPlayPremiumConGetItYNombresSinDigitoNiExtension() {
        FragmentoDemos f = FragmentoSesionesTest.pagina(FragmentoSesionesTest.abreListado(), FragmentoDemos.class);
        assertEquals(4, f.listContainer.getChildCount());
        assertTrue(muestraPlay(f, 0) && muestraPlay(f, 1));
        assertFalse(muestraPlay(f, 2) || muestraPlay(f, 3));
        assertEquals(View.VISIBLE, f.getItContainers[3].getVisibility());
        // The shown name drops the asset's leading digit and .mid, so row 2, 3Advanced
        // Shuffle.mid, shows as the advanced label plus " Shuffle".
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.advanced) + " Shuffle",
                FragmentoSesionesTest.texto(f.listContainer, 2));
    }

    @Test
    public void conPremiumTodasMuestranPlay() {
        // Written before the list opens, so the page is built with premium already on.
        preferencias().edit().putBoolean("premium", true).commit();
        FragmentoDemos f = FragmentoSesionesTest.pagina(FragmentoSesionesTest.abreListado(), FragmentoDemos.class);
        for (int i = 0; i < 4; i++)
            assertTrue(muestraPlay(f, i));
    }

    @Test
    public void playDevuelveElAssetYSiEsPremium() {
        ListadoActivity activity = FragmentoSesionesTest.abreListado();
        FragmentoSesionesTest.pagina(activity, FragmentoDemos.class).playButtons[1].performClick();
        Intent resultado = shadowOf(activity).getResultIntent();
        // The result keeps the digit prefix and extension that the shown name drops.
        assertEquals("2Intermediate Funk.mid", resultado.getStringExtra("nombre_archivo"));
        assertEquals(2313, resultado.getIntExtra("codigo", 0));
        assertFalse(resultado.getBooleanExtra("demo_premium", true));
        assertTrue(activity.isFinishing());

        // Row 2 is a locked demo, so once premium is on, playing it sends demo_premium true.
        preferencias().edit().putBoolean("premium", true).commit();
        activity = FragmentoSesionesTest.abreListado();
        FragmentoSesionesTest.pagina(activity, FragmentoDemos.class).playButtons[2].performClick();
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("demo_premium", false));
    }

    @Test
    public void unAnuncioConPremioDesbloqueaLaDemo() {
        FragmentoDemos f = FragmentoSesionesTest.pagina(FragmentoSesionesTest.abreListado(), FragmentoDemos.class);
        f.getItButtons[2].performClick();
        // Drains the looper so the work posted after the click runs before the rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(muestraPlay(f, 2));
        assertFalse(muestraPlay(f, 3));
        // The unlock is stored under the demo's asset name and covers only row 2; row 3 stays
        // locked.
        assertTrue(preferencias().getBoolean("3Advanced Shuffle.mid", false));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.reward_achieved),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conRgpdYSinConsentimientoPideConsentimientoEnVezDeAnuncio() {
        // Sets IABTCF_gdprApplies to 1 in the default preferences with no consent stored, so
        // get-it must ask for consent instead of showing the rewarded ad.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("IABTCF_gdprApplies", 1).commit();
        FragmentoDemos f = FragmentoSesionesTest.pagina(FragmentoSesionesTest.abreListado(), FragmentoDemos.class);
        f.getItButtons[2].performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lib_slider_consentimiento_necesario),
                shadowOf(dialogo).getMessage());
        assertFalse(muestraPlay(f, 2));
        assertFalse(preferencias().getBoolean("3Advanced Shuffle.mid", false));
    }
}
