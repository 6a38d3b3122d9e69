/*
 * Static helpers for the notification permission. tienePermisoNotificaciones treats any API below
 * 33 as granted. solicitarPermisoNotificaciones asks for POST_NOTIFICATIONS with request code
 * 1001, only on API 33 and above and only when it is missing.
 */
package brirora.lib.notificaciones;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermisosHelper {
    public static void solicitarPermisoNotificaciones(Activity activity) {
        // The version check runs first, so on older APIs the permission is never queried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !tienePermisoNotificaciones(activity)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
        }
    }

    public static boolean tienePermisoNotificaciones(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED;
        } else
            return true; // En versiones anteriores a API 33, se considera que el permiso está concedido por defecto
    }
}
