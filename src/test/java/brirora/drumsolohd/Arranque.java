/*
 * arranca chooses the activity class and its intent, builds and sets up the activity, and drains
 * the main looper. imprime then walks the decor view depth-first, one indented line per shown
 * view.
 */
package brirora.drumsolohd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start under Robolectric: `mvn -q test -Dtest=Arranque` starts the launcher activity, or the
 * declared one named by -Dactividad=<class>, lets the main looper run and prints the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arranca() throws Exception {
        String nombre = System.getProperty("actividad");
        Intent intent;
        // With no -Dactividad, the launcher intent limited to this package is resolved and its
        // first match is taken. get(0) throws if no launcher activity is declared.
        if (nombre == null || nombre.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("brirora.drumsolohd");
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0).get(0);
            nombre = info.activityInfo.name;
        } else {
            // A name without a dot is taken as relative to the app package, so ListadoActivity
            // becomes brirora.drumsolohd.ListadoActivity.
            nombre = nombre.contains(".") ? nombre : "brirora.drumsolohd." + nombre;
            intent = new Intent();
        }
        Class<? extends Activity> clase = Class.forName(nombre).asSubclass(Activity.class);
        intent.setClassName("brirora.drumsolohd", nombre);
        Activity actividad = Robolectric.buildActivity(clase, intent).setup().get();
        // Runs work posted to the main thread, so views filled in after setup appear in the dump.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + nombre);
        imprime(actividad.getWindow().getDecorView(), "");
    }

    private static void imprime(View vista, String sangria) {
        // isShown is false for a view under a hidden parent, so a hidden view's whole subtree is
        // skipped.
        if (!vista.isShown())
            return;
        // Views without a positive id print no #id part.
        String id = vista.getId() > 0 ? vista.getResources().getResourceEntryName(vista.getId()) : "";
        String texto = vista instanceof TextView ? " \"" + ((TextView) vista).getText() + "\"" : "";
        System.out.println(sangria + vista.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + texto);
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
                imprime(((ViewGroup) vista).getChildAt(i), sangria + "  ");
    }
}
