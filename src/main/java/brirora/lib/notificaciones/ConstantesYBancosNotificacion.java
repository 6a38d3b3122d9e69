package brirora.lib.notificaciones;

import android.util.Log;

//Constantes de la librería de notificaciones
public class ConstantesYBancosNotificacion {

    //escribe en el log de Android
    public static void Logg(String texto) {
        Log.d("Notificaciones", texto);
    }
}
