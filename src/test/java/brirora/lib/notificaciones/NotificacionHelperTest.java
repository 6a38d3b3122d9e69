/*
 * Tests NotificacionHelper, which registers NotificacionEvento entries and shows one per call,
 * taking them in turn. Each one is posted as notification id 1 on channel "canal_id". The helper
 * also schedules a repeating AlarmManager alarm aimed at InactivityReceiver, timed from "last_use"
 * in the "AppPrefs" preferences. The tests also cover the receiver itself and the permission
 * prompts of PermisosHelper. Setup grants POST_NOTIFICATIONS so that posting is allowed; single
 * tests deny it to check that nothing is shown. Robolectric shadows record the notifications,
 * alarms and permission requests that the assertions read.
 */
package brirora.lib.notificaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import brirora.drumsolohd.ListadoActivity;
import brirora.drumsolohd.R;
import brirora.drumsolohd.Volumenes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificacionHelperTest {
    /**
     * 48 hours in milliseconds: 48 × 3600 × 1000 = 172800000.
     */
    private static final long DOS_DIAS = 172800000L;
    private Application app;
    private NotificationManager notificaciones;

    @Before
    public void preparar() {
        app = RuntimeEnvironment.getApplication();
        notificaciones = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private SharedPreferences preferencias() {
        return app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    private NotificacionHelper conDosEventos() {
        // ListadoActivity is the fallback target: an event whose class is null opens it when
        // tapped, as the first test checks.
        NotificacionHelper helper = new NotificacionHelper(app, ListadoActivity.class);
        // The first event opens Volumenes.
        helper.agregarEventoNotificacion(new NotificacionEvento("Vuelve", "Te esperan tus ritmos",
                R.drawable.play_session, R.drawable.play_session, R.drawable.play_session, Volumenes.class));
        // The second event has no target class, so tapping it falls back to ListadoActivity.
        helper.agregarEventoNotificacion(new NotificacionEvento("Nuevas demos", "Desbloquéalas",
                R.drawable.getitfree_peque, R.drawable.getitfree_peque, R.drawable.getitfree_peque, null));
        return helper;
    }

    private Intent alTocar(Notification notificacion) {
        // Returns the intent saved in the notification's PendingIntent, which is what a tap would
        // launch.
        return shadowOf(notificacion.contentIntent).getSavedIntent();
    }

    @Test
    public void muestraLosEventosPorTurno() {
        NotificacionHelper helper = conDosEventos();
        helper.mostrarMejorNotificacion();
        // The notification id is 1, and the event title travels as the "notification_title" extra.
        Notification primera = shadowOf(notificaciones).getNotification(1);
        assertEquals("canal_id", primera.getChannelId());
        assertEquals("Vuelve", alTocar(primera).getStringExtra("notification_title"));
        assertEquals(Volumenes.class.getName(), alTocar(primera).getComponent().getClassName());

        // The second call shows the next event in turn.
        helper.mostrarMejorNotificacion();
        // It is posted under the same id 1, replacing the first notification.
        Intent segunda = alTocar(shadowOf(notificaciones).getNotification(1));
        assertEquals("Nuevas demos", segunda.getStringExtra("notification_title"));
        assertEquals(ListadoActivity.class.getName(), segunda.getComponent().getClassName());
    }

    @Test
    public void premiumOSinPermisoNoMuestraNada() {
        NotificacionHelper helper = conDosEventos();
        // Premium mode suppresses posting entirely.
        helper.setPremium(true);
        helper.mostrarMejorNotificacion();
        assertEquals(0, shadowOf(notificaciones).size());

        helper.setPremium(false);
        // With the permission denied, nothing is posted even when not premium.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        helper.mostrarMejorNotificacion();
        assertEquals(0, shadowOf(notificaciones).size());
    }

    @Test
    public void alarmaA48HorasDelUltimoUsoO15SegundosSiYaPasaron() {
        AlarmManager alarmas = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificacionHelper helper = conDosEventos();
        // Last use was one second ago, so last use plus 48 hours is still in the future.
        long ultimoUso = System.currentTimeMillis() - 1000;
        preferencias().edit().putLong("last_use", ultimoUso).commit();
        helper.inicializaComprobacionIntervalos();
        ShadowAlarmManager.ScheduledAlarm alarma = shadowOf(alarmas).getNextScheduledAlarm();
        // The alarm fires 48 hours after the last use and then repeats every 48 hours.
        assertEquals(ultimoUso + DOS_DIAS, alarma.getTriggerAtMs());
        assertEquals(DOS_DIAS, alarma.getIntervalMs());
        // The alarm's PendingIntent targets InactivityReceiver.
        assertEquals(InactivityReceiver.class.getName(),
                shadowOf(alarma.operation).getSavedIntent().getComponent().getClassName());

        // Six days ago: last use plus 48 hours is already past.
        preferencias().edit().putLong("last_use", System.currentTimeMillis() - 3 * DOS_DIAS).commit();
        // Time read before the call, to bound the trigger from below.
        long antes = System.currentTimeMillis();
        helper.inicializaComprobacionIntervalos();
        long disparo = shadowOf(alarmas).getNextScheduledAlarm().getTriggerAtMs();
        // When the computed time has already passed, the alarm is set 15 seconds from now.
        // Bounding it by the time before and after the call lets the clock move during the call.
        assertEquals(true, disparo >= antes + 15000 && disparo <= System.currentTimeMillis() + 15000);

        // Premium mode leaves no alarm pending.
        helper.setPremium(true);
        helper.inicializaComprobacionIntervalos();
        assertNull(shadowOf(alarmas).getNextScheduledAlarm());
    }

    @Test
    public void elReceptorAvisaTras48HorasSinUsoYNoTrasUnUsoReciente() {
        // The returned helper is not kept. The receiver, which gets only the context, still posts
        // the first registered event, so this test relies on registration being reachable beyond
        // this object.
        conDosEventos();
        // Used one minute ago, well inside 48 hours, so the receiver posts nothing.
        preferencias().edit().putLong("last_use", System.currentTimeMillis() - 60000).commit();
        new InactivityReceiver().onReceive(app, new Intent());
        assertEquals(0, shadowOf(notificaciones).size());

        // Unused for 48 hours plus one minute, so the receiver posts the first event in turn.
        preferencias().edit().putLong("last_use", System.currentTimeMillis() - DOS_DIAS - 60000).commit();
        new InactivityReceiver().onReceive(app, new Intent());
        assertEquals("Vuelve", alTocar(shadowOf(notificaciones).getNotification(1)).getStringExtra("notification_title"));
    }

    @Test
    public void pidePermisoDeNotificacionesSoloSiFalta() {
        // Both entry points must ask for POST_NOTIFICATIONS when it is denied.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermisosHelper.solicitarPermisoNotificaciones(activity);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A new activity for each check, since the last requested permission is recorded per
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        new NotificacionHelper(activity, ListadoActivity.class).solicitarPermisosNotificaciones(activity);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, neither entry point asks for it again.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermisosHelper.solicitarPermisoNotificaciones(activity);
        new NotificacionHelper(activity, ListadoActivity.class).solicitarPermisosNotificaciones(activity);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
