/*
 * Stores notification events as a JSON array string under notificaciones, and the rotation
 * position under ultima_notificacion, both in the "AppPrefs" preferences. guardarNotificaciones
 * and cargarNotificaciones map each NotificacionEvento field to and from one JSON object.
 * seleccionarNotificacion moves a stored index one step per call over the list it is given.
 */
package brirora.lib.notificaciones;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Guarda las notificaciones en las preferencias "AppPrefs", para que sobrevivan al proceso, y
 * elige cuál mostrar: las recorre en orden circular, una distinta cada vez.
 */
public class ClasificadorNotificaciones {
    private final SharedPreferences preferences;

    public ClasificadorNotificaciones(Context context) {
        this.preferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    public void guardarNotificaciones(List<NotificacionEvento> eventos) {
        JSONArray lista = new JSONArray();
        try {
            for (NotificacionEvento evento : eventos) {
                JSONObject json = new JSONObject();
                json.put("titulo", evento.getTitulo());
                json.put("descripcion", evento.getDescripcion());
                json.put("imagenFondo", evento.getImagenFondo());
                json.put("iconoDentroNotificacion", evento.getIconoDentroNotificacion());
                json.put("siluetaIcono", evento.getSiluetaIcono());
                // A null destination is left out of the object, and loading reads the missing key
                // back as null.
                if (evento.getDestinoActivity() != null)
                    json.put("destinoActivity", evento.getDestinoActivity().getName());
                lista.put(json);
            }
        } catch (JSONException e) {
            ConstantesYBancosNotificacion.Logg("No se pueden guardar las notificaciones: " + e);
            // On a JSON error nothing is written, so the list saved earlier stays as it was.
            return;
        }
        // commit writes synchronously, so a reader of "AppPrefs" right after this call sees the
        // new list.
        preferences.edit().putString("notificaciones", lista.toString()).commit();
    }

    // Lee las notificaciones guardadas; una cuya activity ya no existe abre la principal
    public List<NotificacionEvento> cargarNotificaciones() {
        List<NotificacionEvento> eventos = new ArrayList<>();
        try {
            // When nothing has been saved, the default "[]" parses to an empty list, and the
            // method returns no events.
            JSONArray lista = new JSONArray(preferences.getString("notificaciones", "[]"));
            for (int i = 0; i < lista.length(); i++) {
                JSONObject json = lista.getJSONObject(i);
                Class<? extends Activity> destino = null;
                if (json.has("destinoActivity")) {
                    try {
                        destino = Class.forName(json.getString("destinoActivity")).asSubclass(Activity.class);
                    } catch (ClassNotFoundException e) {
                        ConstantesYBancosNotificacion.Logg("Activity no encontrada: " + e);
                    }
                }
                eventos.add(new NotificacionEvento(json.getString("titulo"), json.getString("descripcion"),
                        json.getInt("imagenFondo"), json.getInt("iconoDentroNotificacion"),
                        json.getInt("siluetaIcono"), destino));
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop, but the events parsed before it are still returned.
            ConstantesYBancosNotificacion.Logg("Notificaciones guardadas ilegibles: " + e);
        }
        return eventos;
    }

    // La siguiente a la elegida la última vez, volviendo al principio; null si no hay ninguna
    public NotificacionEvento seleccionarNotificacion(List<NotificacionEvento> eventos) {
        if (eventos.isEmpty())
            return null;
        // The default of -1 makes the first call pick index 0. With 3 events and 2 stored, (2 + 1)
        // % 3 = 0 wraps back to the start. A stored index past the end of a shorter list is
        // brought back into range by the same modulo.
        int indice = (preferences.getInt("ultima_notificacion", -1) + 1) % eventos.size();
        preferences.edit().putInt("ultima_notificacion", indice).commit();
        return eventos.get(indice);
    }
}
