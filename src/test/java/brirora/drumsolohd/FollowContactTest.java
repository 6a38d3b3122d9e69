/*
 * Tests the FollowContact screen. Each button must start its own intent and stamp tiempo_anuncio
 * in "Preferencias". The rate button must also set havotado and fall back to the web page when
 * only that resolves, and back must finish the screen.
 */
package brirora.drumsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FollowContactTest {

    private static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    /** Clicks the button and returns the intent that it started, checking the stamp. */
    private static Intent pulsa(FollowContact activity, int boton) {
        // Clearing the stamp first means the later check proves this click wrote it, not an
        // earlier one.
        preferencias().edit().remove("tiempo_anuncio").commit();
        activity.findViewById(boton).performClick();
        assertTrue(preferencias().getLong("tiempo_anuncio", 0) > 0);
        // Pops the started-intent queue. Each click starts one intent, so each call gets its own
        // button's intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cadaBotonLanzaSuIntentYApuntaLaHora() {
        FollowContact activity = Robolectric.buildActivity(FollowContact.class).setup().get();
        Intent masApps = pulsa(activity, R.id.buttonBriroraApps);
        assertEquals(Intent.ACTION_VIEW, masApps.getAction());
        assertTrue(masApps.getDataString().startsWith("https://play.google.com/store/apps/dev"));

        Intent compartir = pulsa(activity, R.id.botonTellFriends);
        assertEquals(Intent.ACTION_CHOOSER, compartir.getAction());
        // The chooser wraps the share intent, and the shared text must carry the app's store id.
        Intent texto = compartir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(texto.getStringExtra(Intent.EXTRA_TEXT).contains("id=brirora.drumsolohd"));

        assertEquals(Social.class.getName(), pulsa(activity, R.id.botonFollow).getComponent().getClassName());

        // When nothing blocks it, rating opens the market URI first and records havotado.
        assertEquals("market://details?id=brirora.drumsolohd", pulsa(activity, R.id.botonRate).getDataString());
        assertTrue(preferencias().getBoolean("havotado", false));
    }

    @Test
    public void sinTiendaValorarAbreLaPaginaWeb() {
        FollowContact activity = Robolectric.buildActivity(FollowContact.class).setup().get();
        // With activity checking on, starting an intent that no registered activity resolves
        // fails. So the market URI cannot open, and the web intent registered below is the only
        // way out.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=brirora.drumsolohd"));
        ResolveInfo navegador = new ResolveInfo();
        navegador.activityInfo = new ActivityInfo();
        navegador.activityInfo.packageName = "navegador";
        navegador.activityInfo.name = "Web";
        // A fake browser entry makes only the web details URL resolvable.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, navegador);

        assertEquals(web.getDataString(), pulsa(activity, R.id.botonRate).getDataString());
        assertTrue(preferencias().getBoolean("havotado", false));
    }

    @Test
    public void atrasCierra() {
        FollowContact activity = Robolectric.buildActivity(FollowContact.class).setup().get();
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }
}
