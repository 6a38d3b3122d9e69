/*
 * Robolectric tests for Volumenes, which saves its twelve SeekBar positions to the "Preferencias"
 * shared preferences as floats when paused and sets them again from there when resumed. One
 * ActivityController drives setup, pause and resume on the same activity instance, so the views
 * keep their state between the steps.
 */
package brirora.drumsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VolumenesTest {
    /**
     * BARRAS and CLAVES are paired by index: bar i is saved under key i, so both arrays must keep
     * the same order.
     */
    private static final int[] BARRAS = {R.id.seekBombo, R.id.seekSnare, R.id.seekTom1, R.id.seekTom2, R.id.seekTom3,
            R.id.seekCharlieCerrado, R.id.seekCharlieAbierto, R.id.seekCrash, R.id.seekSplash, R.id.seekRide,
            R.id.seekCow, R.id.seekMusic};
    private static final String[] CLAVES = {"volumenKick", "volumenSnare", "volumenTomH", "volumenTomM", "volumenTomL",
            "volumenHihatC", "volumenHihatO", "volumenCrash", "volumenSplash", "volumenRide", "volumenCow", "volumeMusica"};

    private static SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
    }

    @Test
    public void alPausarGuardaCadaBarraYAlVolverLasRepone() {
        ActivityController<Volumenes> controlador = Robolectric.buildActivity(Volumenes.class).setup();
        Volumenes activity = controlador.get();
        // Bar i is set to i*5, which gives twelve different values from 0 to 55. If two keys were
        // swapped, the check below would fail.
        for (int i = 0; i < BARRAS.length; i++)
            ((SeekBar) activity.findViewById(BARRAS[i])).setProgress(i * 5);
        controlador.pause();
        // The saved value is the progress divided by 100: bar 3 at 15 is stored as 0.15f. The
        // default of -1 makes a missing key fail. The 0.0001 tolerance absorbs float rounding.
        for (int i = 0; i < CLAVES.length; i++)
            assertEquals(CLAVES[i], i * 5 / 100f, preferencias().getFloat(CLAVES[i], -1), 0.0001f);

        // Changed between pause and resume, so resume has to read preferences rather than keep the
        // old view state.
        preferencias().edit().putFloat("volumenSnare", 0.45f).remove("volumeMusica").commit();
        controlador.resume();
        // 0.45 stored means progress 45 shown.
        assertEquals(45, ((SeekBar) activity.findViewById(R.id.seekSnare)).getProgress());
        // The music key was removed, so the bar falls back to full: 100.
        assertEquals(100, ((SeekBar) activity.findViewById(R.id.seekMusic)).getProgress());
        // Tom2 is index 3, so its 0.15 saved at pause comes back as 15.
        assertEquals(15, ((SeekBar) activity.findViewById(R.id.seekTom2)).getProgress());
    }

    @Test
    public void atrasCierra() {
        Volumenes activity = Robolectric.buildActivity(Volumenes.class).setup().get();
        activity.findViewById(R.id.backVolumes).performClick();
        assertTrue(activity.isFinishing());
    }
}
