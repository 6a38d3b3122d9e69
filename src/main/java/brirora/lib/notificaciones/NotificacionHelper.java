/*
 * Builds and posts the app's custom notification and schedules a repeating two-day inactivity
 * alarm. Its settings live in the private "AppPrefs" preferences file under the keys premium,
 * last_use, id_sonido and MAIN_ACTIVITY. Events collect in memory through
 * agregarEventoNotificacion. A classifier picks one of them in mostrarMejorNotificacion, and
 * mostrarNotificacion turns it into RemoteViews on channel "canal_id". A stored premium flag stops
 * both posting and scheduling, and on API 33 and above nothing is posted until POST_NOTIFICATIONS
 * is granted.
 */
package brirora.lib.notificaciones;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificacionHelper {
    /**
     * Application context, so the helper does not hold on to an Activity passed to the
     * constructor.
     */
    private final Context appContext;
    private final ClasificadorNotificaciones clasificador;
    /**
     * Starts empty for every new helper; the whole list goes to the classifier both when saving
     * and when choosing.
     */
    private final List<NotificacionEvento> eventos;
    /**
     * Tap target used when an event names no destination; the field is a raw Class, but the
     * constructor only accepts Activity subclasses.
     */
    private final Class mainActivityClass;

    public NotificacionHelper(Context context, Class<? extends Activity> mainActivityClass) {
        ConstantesYBancosNotificacion.Logg("ses inicia notificaiones helper oncreate");
        this.appContext = context.getApplicationContext();
        this.mainActivityClass = mainActivityClass;
        this.clasificador = new ClasificadorNotificaciones(context);
        this.eventos = new ArrayList<>();

        // Guardar la referencia de la actividad principal en las preferencias
        SharedPreferences preferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        // apply writes asynchronously; the fully qualified class name is overwritten each time a
        // helper is constructed.
        preferences.edit()
                .putString("MAIN_ACTIVITY", mainActivityClass.getName())
                .apply();
    }

    public void actualizarUltimoUso() {
        SharedPreferences preferences = appContext.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread; last_use is the base from which
        // inicializaComprobacionIntervalos times the next check.
        preferences.edit().putLong("last_use", System.currentTimeMillis()).commit();
    }

    public void agregarEventoNotificacion(NotificacionEvento evento) {
        eventos.add(evento);
        // Saves the whole accumulated list each time, not only the new event, so n additions hand
        // over lists of sizes 1 through n.
        clasificador.guardarNotificaciones(eventos);
    }

    public int getSound() {
        // 0 is the value when unset and selects the system notification tone; any other value is
        // used as a resource id in mostrarNotificacion.
        return appContext.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).getInt("id_sonido", 0);
    }

    public void inicializaComprobacionIntervalos() {
        // Returns before the cancel below, so an alarm already registered stays as it was.
        if (isPremium())
            return;

        Intent intent = new Intent(appContext, InactivityReceiver.class);

        // FLAG_IMMUTABLE is added only from API 31, where a PendingIntent must declare its
        // mutability.
        int intFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;

        // Request code 0 and the same target give the same PendingIntent on every call, which is
        // what lets cancel find the previous alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(appContext, 0, intent, intFlags);
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

        // Usar la hora actual si lastUse no existe
        SharedPreferences preferences = appContext.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        long lastUse = preferences.getLong("last_use", System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        // 172800000 ms is 48 hours. Example: last_use 1,000,000 gives 173,800,000; if now is
        // 200,000,000 that time has passed, so the first alarm fires at 200,015,000 and then every
        // 48 hours.
        long proximoChequeo = lastUse + 172800000L;

        // Si el próximo chequeo ya pasó, iniciar el chequeo en 15 segundos
        if (proximoChequeo <= currentTime)
        {
            proximoChequeo = currentTime + 15000L;
        }

        // Programar la alarma
        alarmManager.cancel(alarmIntent); // Cancelar cualquier alarma previa
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                proximoChequeo, // Hora del próximo chequeo
                172800000L, // Repetir cada 2 days
                alarmIntent // PendingIntent asociado
        );

        Log.d("AAA", "attm: " + new Date(proximoChequeo));
    }

    public boolean isPremium() {
        SharedPreferences preferences = appContext.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        return preferences.getBoolean("premium", false);
    }

    // Método para mostrar la mejor notificación
    public void mostrarMejorNotificacion() {
        // Gets every event added so far; null means the classifier chose none.
        NotificacionEvento mejorNotificacion = clasificador.seleccionarNotificacion(eventos);
        if (mejorNotificacion != null) {
            mostrarNotificacion(mejorNotificacion);
            actualizarUltimoUso();
        } else {
            ConstantesYBancosNotificacion.Logg("No hay notificaciones disponibles para mostrar.");
        }
    }

    // Método genérico para mostrar la notificación
    public void mostrarNotificacion(NotificacionEvento evento) {

// Revisa permisos de notificación para Android TIRAMISU (API 33) o superior
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(appContext, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED)
            return;

//      si el usuario es premium, no mostrar la notificación
        if (isPremium())
            return;

        // Every notification is posted under the fixed id 1, so each new one replaces the one
        // still showing.
        NotificationManager mNotificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists is allowed, but the system keeps the
            // sound it had when first created, so the sound set here matters only on first
            // creation.
            NotificationChannel channel = new NotificationChannel("canal_id", "Notificaciones", NotificationManager.IMPORTANCE_HIGH);

// Configurar el sonido de la notificación
            Uri soundUri = (getSound() != 0)
                    ? Uri.parse(
                            "android.resource://" + appContext.getPackageName() + "/" + getSound())
                    : RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION); // Sonido predeterminado de
            // notificación

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

            channel.setSound(soundUri, audioAttributes);
            mNotificationManager.createNotificationChannel(channel);
        }

        // Configurar el Intent usando la actividad proveída por el usuario
        Intent intent;
        // A destination set on the event takes precedence over the main activity.
        if (evento.getDestinoActivity() != null) {
            intent = new Intent(appContext, evento.getDestinoActivity());
        } else {
            intent = new Intent(appContext, mainActivityClass);
        }

        intent.putExtra("notification_title", evento.getTitulo()); // Pasar título como extra
        // NEW_TASK is needed to start an activity from a non-Activity context; CLEAR_TASK makes
        // the target the root of a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, replacing its title
        // extra with the latest one.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // PERSONALIZAR LA VISTA DE LA NOTIFICACIÓN SEGÚN VERSIÓN DE ANDROID
        RemoteViews compactView;
        // From API 31 a compact layout without the inner icon is used; below it, the icon is set
        // on the compact view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            compactView = new RemoteViews(appContext.getPackageName(), R.layout.custom_notification_compact_mayor_doce);
        else {
            compactView = new RemoteViews(appContext.getPackageName(), R.layout.custom_notification_compact);
            compactView.setImageViewResource(R.id.notification_icon, evento.getIconoDentroNotificacion());
        }

        // Built on every version, but the builder uses it only from API 31; below that the compact
        // view also serves as the big view.
        RemoteViews expandedView = new RemoteViews(appContext.getPackageName(), R.layout.custom_notification_expanded);

        // Both layouts share the same view ids, so the same title, text and image go to each.
        compactView.setTextViewText(R.id.notification_title, evento.getTitulo());
        compactView.setTextViewText(R.id.notification_text, evento.getDescripcion());
        compactView.setImageViewResource(R.id.notification_image, evento.getImagenFondo());

        expandedView.setTextViewText(R.id.notification_title, evento.getTitulo());
        expandedView.setTextViewText(R.id.notification_text, evento.getDescripcion());
        expandedView.setImageViewResource(R.id.notification_image, evento.getImagenFondo());
        expandedView.setImageViewResource(R.id.notification_icon, evento.getIconoDentroNotificacion());

        // Construcción de la notificación
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, "canal_id").setSmallIcon(evento.getSiluetaIcono()) // Usar ícono silueta
                .setCustomContentView(compactView) // Vista compacta de la notificación
                .setCustomBigContentView( // Vista expandida solo para Android >= 12
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? expandedView : compactView)
                .setAutoCancel(true) // Se elimina al tocarla
                .setPriority(NotificationCompat.PRIORITY_HIGH).setContentIntent(pendingIntent);

        // Mostrar la notificación
        mNotificationManager.notify(1, builder.build());
        // Actualizar el último uso
        actualizarUltimoUso();

        // Logged only after notify; the early returns for a missing permission or premium log
        // nothing.
        Bundle params = new Bundle();
        params.putString("notification_title", evento.getTitulo());
        params.putInt("android_version", Build.VERSION.SDK_INT);
        FirebaseAnalytics.getInstance(appContext)
                .logEvent("notificacion_emitida", params);
    }

    /**
     * commit writes synchronously; true blocks later posts and scheduling but does not cancel an
     * alarm already set.
     */
    public void setPremium(boolean b) {
        SharedPreferences preferences = appContext.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("premium", b).commit();
    }

    /**
     * Read again on every post; 0 restores the default tone.
     */
    public void setSound(int soundID) {
        appContext.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit().putInt("id_sonido", soundID).commit();
    }

    /**
     * Solicita permisos de notificación en API >= 33.
     *
     * @param activity Actividad desde donde se pide el permiso, el resultado se recibe en onRequestPermissionsResult
     */
    public void solicitarPermisosNotificaciones(Activity activity) {
        // Below API 33 nothing is requested. 1001 is the request code that
        // onRequestPermissionsResult receives, the same one PermisosHelper uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                // El permiso no ha sido concedido, solicitarlo
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
            }
        }
    }
}
