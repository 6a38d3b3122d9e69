/*
 * Reads the last-use stamp from the "AppPrefs" preferences, the file ClasificadorNotificaciones
 * also uses. It then builds a NotificacionHelper for the stored main activity, feeds it every
 * saved event and asks it for its best notification.
 */
package brirora.lib.notificaciones;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Lo lanza la alarma de NotificacionHelper.inicializaComprobacionIntervalos: tras 48 h sin usar la
 * aplicación muestra la siguiente notificación guardada.
 */
public class InactivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        long ahora = System.currentTimeMillis();
        // 172800000 ms is 48 × 3600 × 1000. If last_use was never stored it defaults to now, so
        // the gap is 0 and nothing is shown.
        if (ahora - preferences.getLong("last_use", ahora) < 172800000L)
            return;

        Class<? extends Activity> mainActivity;
        try {
            // If the stored name matches no class, the call logs it and returns without a
            // notification.
            mainActivity = Class.forName(preferences.getString("MAIN_ACTIVITY", "")).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            ConstantesYBancosNotificacion.Logg("Sin activity principal: " + e);
            return;
        }
        NotificacionHelper helper = new NotificacionHelper(context, mainActivity);
        for (NotificacionEvento evento : new ClasificadorNotificaciones(context).cargarNotificaciones())
            helper.agregarEventoNotificacion(evento);
        helper.mostrarMejorNotificacion();
    }
}
