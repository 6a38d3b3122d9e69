/*
 * Tests the sessions page, which lists the .mid files in app files storage. Play returns the file
 * name with code 2311, and rename and delete change both the file and its row. The MIDI, MP3 and
 * OGG exports write to external storage's Download folder and then offer a share dialog.
 * abreListado, pagina and texto are shared with the demos and MP3 tests.
 */
package brirora.drumsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.un4seen.bass.BASS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

@RunWith(RobolectricTestRunner.class)
public class FragmentoSesionesTest {
    private Application app;
    /**
     * The Download folder under external storage where exports are checked; it is created before
     * each test.
     */
    private File descargas;

    @Before
    public void preparar() {
        app = RuntimeEnvironment.getApplication();
        descargas = new File(Environment.getExternalStorageDirectory(), "Download");
        descargas.mkdirs();
    }

    private void guardaSesion(String nombre) throws Exception {
        // Each session is a copy of a bundled demo, so it is valid MIDI. Files.copy throws if the
        // name already exists.
        try (InputStream demo = app.getAssets().open("music/1Beginner Rock.mid")) {
            Files.copy(demo, new File(app.getFilesDir(), nombre).toPath());
        }
    }

    static ListadoActivity abreListado() {
        // Drains work posted during setup, so the pager's pages and their lists are in place when
        // the caller looks.
        ListadoActivity activity = Robolectric.buildActivity(ListadoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The list's page of the given class among the fragments the pager has added. */
    static <T> T pagina(ListadoActivity activity, Class<T> tipo) {
        // Only fragments already added count, so a page outside the pager's loaded range gives an
        // AssertionError.
        for (Object f : activity.getSupportFragmentManager().getFragments())
            if (tipo.isInstance(f))
                return tipo.cast(f);
        throw new AssertionError("no " + tipo.getSimpleName() + " page");
    }

    /** The name shown in a row of a page's list (the row's second view, after the padding). */
    static String texto(android.view.ViewGroup lista, int fila) {
        android.view.ViewGroup row = (android.view.ViewGroup) lista.getChildAt(fila);
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    /** Renames a row's session through its dialog, as a user types the name and presses Ok. */
    private static void renombra(FragmentoSesiones f, int fila, String nombre) {
        f.renameButtons[fila].performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText(nombre);
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so the rename and the row update finish before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the export threads run until the share dialog is shown. */
    private static AlertDialog esperaDialogoCompartir() throws InterruptedException {
        // Up to 200 rounds of 50 ms (about 10 s) for background export work. The share dialog is
        // recognised by a message containing "share it", and only while it is showing.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains("share it"))
                return d;
            Thread.sleep(50);
        }
        throw new AssertionError("no share dialog");
    }

    @Test
    public void listaLasSesionesYLaActivityArrancaConSusPaginas() throws Exception {
        guardaSesion("ritmo.mid");
        ListadoActivity activity = abreListado();
        // At start the pager adds only the current page and its neighbour, so the MP3 page is not
        // built yet.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        FragmentoSesiones f = pagina(activity, FragmentoSesiones.class);
        assertEquals(1, f.listLayout.getChildCount());
        assertEquals("ritmo", texto(f.listLayout, 0));
    }

    @Test
    public void sinSesionesAvisaQueNoHayFicheros() {
        ListadoActivity activity = abreListado();
        ViewPager paginas = activity.findViewById(R.id.paginasListado);
        // Moving away and back re-enters page 0. Resetting toasts in between means the check sees
        // only a toast raised on returning.
        paginas.setCurrentItem(1);
        ShadowToast.reset();
        paginas.setCurrentItem(0);
        assertEquals(app.getString(R.string.no_files), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playDevuelveElNombreYCierra() throws Exception {
        guardaSesion("ritmo.mid");
        ListadoActivity activity = abreListado();
        pagina(activity, FragmentoSesiones.class).playButtons[0].performClick();
        Intent resultado = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ritmo.mid", resultado.getStringExtra("nombre_archivo"));
        assertEquals(2311, resultado.getIntExtra("codigo", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renombraYBorraElFicheroYSuFila() throws Exception {
        guardaSesion("ritmo.mid");
        FragmentoSesiones f = pagina(abreListado(), FragmentoSesiones.class);
        renombra(f, 0, "groove");
        assertTrue(new File(app.getFilesDir(), "groove.mid").exists());
        assertFalse(new File(app.getFilesDir(), "ritmo.mid").exists());
        assertEquals("groove", texto(f.listLayout, 0));

        f.deleteButtons[0].performClick();
        assertFalse(new File(app.getFilesDir(), "groove.mid").exists());
        assertEquals(0, f.listLayout.getChildCount());
        assertEquals(app.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportaMidiConLasNotasEnElCanalDePercusion() throws Exception {
        guardaSesion("ritmo.mid");
        ListadoActivity activity = abreListado();
        pagina(activity, FragmentoSesiones.class).midiButtons[0].performClick();
        AlertDialog dialogo = esperaDialogoCompartir();

        Sequence original = MidiSystem.getSequence(new File(app.getFilesDir(), "ritmo.mid"));
        Sequence exportado = MidiSystem.getSequence(new File(descargas, "ritmo.mid"));
        assertEquals(original.getTracks().length, exportado.getTracks().length);
        Track notas = exportado.getTracks()[exportado.getTracks().length - 1];
        int cuantas = 0;
        // The last event of a track is the end-of-track meta message, which is not a ShortMessage,
        // so the loop stops before it.
        for (int i = 0; i < notas.size() - 1; i++) {
            ShortMessage m = (ShortMessage) notas.get(i).getMessage();
            assertTrue(m.getCommand() == ShortMessage.NOTE_ON || m.getCommand() == ShortMessage.NOTE_OFF);
            // Channel 9, counting from zero, is the General MIDI percussion channel.
            assertEquals(9, m.getChannel());
            cuantas++;
        }
        int esperadas = 0;
        Track pista1 = original.getTracks()[1];
        for (int i = 0; i < pista1.size(); i++) {
            MidiEvent e = pista1.get(i);
            // getCommand masks off the channel, so this range matches only 0x80 (note off) and
            // 0x90 (note on), the kinds the exported track must hold.
            if (e.getMessage() instanceof ShortMessage && ((ShortMessage) e.getMessage()).getCommand() >= 0x80
                    && ((ShortMessage) e.getMessage()).getCommand() <= 0x90)
                esperadas++;
        }
        assertEquals(esperadas, cuantas);
        // The export's temporary ritmo_tmp.mid must be gone by the time the share dialog appears.
        assertFalse(new File(app.getFilesDir(), "ritmo_tmp.mid").exists());

        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void exportaMp3YOgg() throws Exception {
        guardaSesion("ritmo.mid");
        FragmentoSesiones f = pagina(abreListado(), FragmentoSesiones.class);
        f.mp3Buttons[0].performClick();
        // Dismissing the first dialog stops the next wait from returning it again, so that wait
        // finds the OGG export's own dialog.
        esperaDialogoCompartir().dismiss();
        assertTrue(new File(descargas, "ritmo.mp3").length() > 0);

        f.oggButtons[0].performClick();
        esperaDialogoCompartir();
        assertTrue(new File(descargas, "ritmo.ogg").length() > 0);
        assertFalse(new File(app.getFilesDir(), "ritmo_tmp.mid").exists());
    }

    @Test
    public void cancelarBorraElFicheroAMedias() throws Exception {
        guardaSesion("ritmo.mid");
        FragmentoSesiones f = pagina(abreListado(), FragmentoSesiones.class);
        // Holding the audio engine keeps the render loop from starting until Cancel is pressed.
        synchronized (BASS.class) {
            f.mp3Buttons[0].performClick();
            // Cancel is pressed while the render loop is still blocked on BASS, so the export
            // stops before writing any MP3.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        File tmp = new File(app.getFilesDir(), "ritmo_tmp.mid");
        // Waits up to 100 × 50 ms for the cancelled export to remove its temporary file.
        for (int i = 0; i < 100 && tmp.exists(); i++)
            Thread.sleep(50);
        assertFalse(tmp.exists());
        assertFalse(new File(descargas, "ritmo.mp3").exists());
        // The dialog's progress thread ends too, so nothing more is posted to the screen.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void renombrarConElNombreDeOtraSesionNoLaPisa() throws Exception {
        guardaSesion("ritmo.mid");
        guardaSesion("groove.mid");
        long largo = new File(app.getFilesDir(), "groove.mid").length();
        // ritmo.mid is cut to one byte so the two files differ in length. groove.mid's unchanged
        // length then shows it was not overwritten.
        Files.write(new File(app.getFilesDir(), "ritmo.mid").toPath(), new byte[]{1});
        FragmentoSesiones f = pagina(abreListado(), FragmentoSesiones.class);
        // The test does not rely on list order, so ritmo's row is found by its shown name.
        int fila = texto(f.listLayout, 0).equals("ritmo") ? 0 : 1;
        renombra(f, fila, "groove");
        assertEquals(largo, new File(app.getFilesDir(), "groove.mid").length());
        assertTrue(new File(app.getFilesDir(), "ritmo.mid").exists());
    }

    @Test
    public void salirDeLaPantallaNoCortaLaExportacion() throws Exception {
        guardaSesion("ritmo.mid");
        // A session thirty times as long: one more note ends far on.
        File sesion = new File(app.getFilesDir(), "ritmo.mid");
        Sequence larga = MidiSystem.getSequence(sesion);
        larga.getTracks()[1].add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 36, 0), larga.getTickLength() * 30));
        // Written back as MIDI file type 1, which keeps the tracks separate.
        MidiSystem.write(larga, 1, sesion);
        // The controller is kept so the test can pause and resume the activity, as leaving the
        // screen does.
        ActivityController<ListadoActivity> listado = Robolectric.buildActivity(ListadoActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentoSesiones f = pagina(listado.get(), FragmentoSesiones.class);
        f.mp3Buttons[0].performClick();
        esperaDialogoCompartir().dismiss();
        File mp3 = new File(descargas, "ritmo.mp3");
        // The length of an export left to finish undisturbed, compared later with one made while
        // the screen was left.
        long completo = mp3.length();
        assertTrue(mp3.delete());
        listado.pause().resume();
        // Waits up to 200 × 10 ms for BASS_IsStarted to report the engine stopped after the pause.
        for (int i = 0; i < 200 && BASS.BASS_IsStarted() != 0; i++)
            Thread.sleep(10);

        // The user leaves as soon as the next export starts.
        f.mp3Buttons[0].performClick();
        // Pause and resume straight after the click, while the export runs; the file must still
        // reach the full length.
        listado.pause().resume();
        esperaDialogoCompartir();
        assertEquals(completo, mp3.length());
    }

    @Test
    public void unaSesionQueNoEsMidiDaErrorYNoEscribeNada() throws Exception {
        Files.write(new File(app.getFilesDir(), "roto.mid").toPath(), new byte[]{1, 2, 3});
        FragmentoSesiones f = pagina(abreListado(), FragmentoSesiones.class);
        f.mp3Buttons[0].performClick();
        // Three bytes that are not MIDI must fail at once with an "Error" toast and leave Download
        // empty.
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals(0, descargas.list().length);
    }
}
