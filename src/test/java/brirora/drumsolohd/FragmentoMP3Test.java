/*
 * Tests the MP3 page against a fake media store. Canciones answers MediaStore queries with the
 * rows in filas, and abrePaginaMP3 opens the list and moves to page 2. The tests check the
 * permission request, that only .mp3 and .ogg paths are listed, the path and code 2312 returned on
 * play, and the toast when no song qualifies.
 */
package brirora.drumsolohd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FragmentoMP3Test {

    /** The device's media store, holding these songs: artist, title, path. */
    public static class Canciones extends ContentProvider {
        /**
         * Static, so a test can set the rows before the provider instance is created by
         * setupContentProvider.
         */
        static String[][] filas = {};

        @Override
        public Cursor query(Uri uri, String[] proyeccion, String seleccion, String[] args, String orden) {
            MatrixCursor cursor = new MatrixCursor(proyeccion);
            for (int i = 0; i < filas.length; i++)
                cursor.addRow(new Object[]{i, filas[i][0], filas[i][1], filas[i][2], filas[i][2], 1000});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static ListadoActivity abrePaginaMP3() {
        // Registered under the media store authority before the activity starts, so the page's
        // queries reach this provider.
        Robolectric.setupContentProvider(Canciones.class, MediaStore.AUTHORITY);
        ListadoActivity activity = FragmentoSesionesTest.abreListado();
        ViewPager paginas = activity.findViewById(R.id.paginasListado);
        // Moves one page at a time to the MP3 page; the idle afterwards lets its load finish.
        paginas.setCurrentItem(1);
        paginas.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void sinPermisoLoPide() {
        ListadoActivity activity = abrePaginaMP3();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_MEDIA_AUDIO));
    }

    @Test
    public void conPermisoListaSoloMp3YOggYPlayDevuelveLaRuta() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        Canciones.filas = new String[][]{{"Ana", "Uno", "/sdcard/Music/uno.mp3"},
                {"Bea", "Dos", "/sdcard/Music/dos.wav"}, {"Caro", "Tres", "/sdcard/Music/tres.ogg"}};
        ListadoActivity activity = abrePaginaMP3();
        FragmentoMP3 f = FragmentoSesionesTest.pagina(activity, FragmentoMP3.class);
        // The .wav row is left out of the three, so two rows remain and row 1 is the .ogg song.
        assertEquals(2, f.listContainer.getChildCount());
        assertEquals("Ana - Uno", FragmentoSesionesTest.texto(f.listContainer, 0));
        assertEquals("Caro - Tres", FragmentoSesionesTest.texto(f.listContainer, 1));

        f.playButtons[1].performClick();
        assertEquals("/sdcard/Music/tres.ogg", shadowOf(activity).getResultIntent().getStringExtra("nombre_archivo"));
        assertEquals(2312, shadowOf(activity).getResultIntent().getIntExtra("codigo", 0));
    }

    @Test
    public void sinCancionesAvisa() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        Canciones.filas = new String[][]{{"Bea", "Dos", "/sdcard/Music/dos.wav"}};
        abrePaginaMP3();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_files_mp3),
                ShadowToast.getTextOfLatestToast());
    }
}
