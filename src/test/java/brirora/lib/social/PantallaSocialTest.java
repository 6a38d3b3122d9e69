/*
 * Tests the library social screen. Social.muestraSocial starts PantallaSocial for a result with
 * the caller's request code. The screen hides the sections turned off in ParametrosSociales and
 * returns a result to the caller. abre does the whole hop: it builds a plain caller activity, asks
 * Social to open the screen, takes the for-result intent the shadow recorded, and builds
 * PantallaSocial from that intent. Every test then works on the returned screen.
 */
package brirora.lib.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PantallaSocialTest {

    /** Social.muestraSocial from a caller, then the screen that it asked for. */
    private static PantallaSocial abre(ParametrosSociales parametros) {
        Activity llamante = Robolectric.buildActivity(Activity.class).setup().get();
        // 77 is any request code; the next lines check that it is passed on unchanged. "valorar"
        // is the same string the rating test later reads as the result extra.
        new Social(llamante, parametros, "valorar").muestraSocial(77);
        ShadowActivity.IntentForResult pedido = shadowOf(llamante).getNextStartedActivityForResult();
        assertEquals(77, pedido.requestCode);
        assertEquals(PantallaSocial.class.getName(), pedido.intent.getComponent().getClassName());
        return Robolectric.buildActivity(PantallaSocial.class, pedido.intent).setup().get();
    }

    @Test
    public void ocultaLasSeccionesDesactivadas() {
        // Five flags hide six sections: rate, more apps, invite and contact each follow one flag,
        // and the last false hides both the follow-us row and the social icons row.
        PantallaSocial pantalla = abre(new ParametrosSociales(true, false, true, false, false));
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.linearRate).getVisibility());
        assertEquals(View.GONE, pantalla.findViewById(R.id.linearMoreBriroraApps).getVisibility());
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.linearInvite).getVisibility());
        assertEquals(View.GONE, pantalla.findViewById(R.id.linearContactus).getVisibility());
        assertEquals(View.GONE, pantalla.findViewById(R.id.linearFollowUs).getVisibility());
        assertEquals(View.GONE, pantalla.findViewById(R.id.linearIconosSociales).getVisibility());
    }

    @Test
    public void valorarDevuelveLaClaveYAtrasNo() {
        // The default parameters leave the rate, invite and back views clickable.
        PantallaSocial pantalla = abre(new ParametrosSociales());
        pantalla.findViewById(R.id.linearRate).performClick();
        // Rating returns RESULT_OK with "valorar" set to true, then finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(pantalla).getResultCode());
        assertTrue(shadowOf(pantalla).getResultIntent().getBooleanExtra("valorar", false));
        assertTrue(pantalla.isFinishing());

        pantalla = abre(new ParametrosSociales());
        // Back also returns RESULT_OK, but without the extra, so the caller can tell the two apart
        // only by the extra.
        pantalla.findViewById(R.id.backButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pantalla).getResultCode());
        assertFalse(shadowOf(pantalla).getResultIntent().hasExtra("valorar"));
        assertTrue(pantalla.isFinishing());
    }

    @Test
    public void invitarCompartePorTextoElNombreYElEnlace() {
        PantallaSocial pantalla = abre(new ParametrosSociales());
        pantalla.findViewById(R.id.linearInvite).performClick();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent selector = shadowOf(pantalla).getNextStartedActivity();
        Intent texto = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, texto.getAction());
        // The shared text is the localized download string, then the app name, then the Play Store
        // link that ends with the package id, all joined by single spaces.
        assertEquals(pantalla.getString(R.string.lib_social_download) + " Drum Sessions "
                        + "https://play.google.com/store/apps/details?id=brirora.drumsolohd",
                texto.getStringExtra(Intent.EXTRA_TEXT));
    }
}
