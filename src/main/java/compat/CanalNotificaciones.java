package compat;

import android.app.NotificationChannel;

//Crea el canal de notificaciones (API 26 en adelante)
public class CanalNotificaciones {

    public static NotificationChannel crearCanal(String id, String nombre, int importancia) {
        return new NotificationChannel(id, nombre, importancia);
    }
}
