/*
 * Robolectric tests that click the buttons of the Social activity and check what each click
 * launches and what it stores. Each test builds a new activity with setup() and clicks one view.
 * It then reads the intent that the shadow recorded and the "tiempo_anuncio" long in the
 * "Preferencias" shared preferences.
 */
package brirora.drumsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Fetched again on each call, so every assertion reads what was committed since the last one.
     */
    private static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    @Test
    public void cadaEnlaceAbreSuPaginaYApuntaLaHora() {
        Social activity = Robolectric.buildActivity(Social.class).setup().get();
        // enlaces and paginas are paired by index: clicking enlaces[i] must open a URL containing
        // paginas[i], so both arrays must keep the same order and length.
        int[] enlaces = {R.id.facebook, R.id.twitter, R.id.googlep, R.id.youtube, R.id.brirora};
        String[] paginas = {"facebook.com", "twitter.com", "plus.google.com", "youtube.com", "vendor.example"};
        for (int i = 0; i < enlaces.length; i++) {
            // getLong returns the default 0 when the key is absent. Removing the key before each
            // click means the later "> 0" check proves that this click stored a time.
            preferencias().edit().remove("tiempo_anuncio").commit();
            activity.findViewById(enlaces[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own click started.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            // The data string is also the assertion message, so a failure shows the URL that was
            // actually opened.
            assertTrue(intent.getDataString(), intent.getDataString().contains(paginas[i]));
            assertTrue(preferencias().getLong("tiempo_anuncio", 0) > 0);
        }
    }

    @Test
    public void emailAbreUnSelectorConElAsuntoCodificado() {
        Social activity = Robolectric.buildActivity(Social.class).setup().get();
        activity.findViewById(R.id.email).performClick();
        Intent selector = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        // The chooser carries the real mail intent inside its EXTRA_INTENT extra.
        Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, correo.getAction());
        // The subject is percent-encoded: each slash is %2F, the space is %20, and the body is
        // empty.
        assertEquals("mailto:info@vendor.example?subject=Comments%2FSuggestions%2FBugs%20DSHD64&body=",
                correo.getDataString());
        assertTrue(preferencias().getLong("tiempo_anuncio", 0) > 0);
    }

    @Test
    public void atrasCierra() {
        Social activity = Robolectric.buildActivity(Social.class).setup().get();
        activity.findViewById(R.id.backButton).performClick();
        // isFinishing turns true once finish() has been called, so this checks that the back
        // button closes the activity.
        assertTrue(activity.isFinishing());
    }
}
