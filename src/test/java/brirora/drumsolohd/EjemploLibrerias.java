/*
 * Runs several in-app libraries from a live ListadoActivity and prints what each did instead of
 * asserting. It covers the social screen, the exit banner, a posted notification and its
 * inactivity alarm, the ad check and the empty set provider.
 */
package brirora.drumsolohd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import app.util.EmptySetProvider;
import brirora.lib.bannersalida.BannerSalidaManager;
import brirora.lib.notificaciones.NotificacionEvento;
import brirora.lib.notificaciones.NotificacionHelper;
import brirora.lib.sliderinstrumento.SelectorInstrumentosUtilidades;
import brirora.lib.social.ParametrosSociales;
import brirora.lib.social.Social;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Example of the in-tree libraries, called from an activity: `mvn -q test -Dtest=EjemploLibrerias`. */
@RunWith(RobolectricTestRunner.class)
public class EjemploLibrerias {

    @Test
    public void ejemplo() {
        ListadoActivity activity = Robolectric.buildActivity(ListadoActivity.class).setup().get();
        // Granted before any library runs, because the example later posts a notification.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        // muestraSocial(10) is expected to start a screen for a result, which is read back through
        // getNextStartedActivityForResult.
        new Social(activity, new ParametrosSociales(), "valorar").muestraSocial(10);
        System.out.println("Social.muestraSocial -> started "
                + shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        BannerSalidaManager banner = BannerSalidaManager.getInstance();
        banner.inicializar(activity, true, null, 24);
        // Drains the main looper so work posted by inicializar has finished before puedeMostrar is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("BannerSalidaManager.puedeMostrar -> " + banner.puedeMostrar());
        // puedeMostrar is printed before and after mostrarPantallaSalida, so any change caused by
        // showing the exit screen appears in the output.
        System.out.println("BannerSalidaManager.mostrarPantallaSalida -> " + banner.mostrarPantallaSalida(activity)
                + ", started " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName()
                + ", puedeMostrar now " + banner.puedeMostrar());

        NotificacionHelper notificaciones = new NotificacionHelper(activity, ListadoActivity.class);
        notificaciones.agregarEventoNotificacion(new NotificacionEvento("Drum time", "Your sessions are waiting",
                R.drawable.play_session, R.drawable.play_session, R.drawable.play_session, null));
        notificaciones.mostrarMejorNotificacion();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification under id 1, the id this example expects the helper to post with.
        System.out.println("NotificacionHelper.mostrarMejorNotificacion -> posted " + shadowOf(nm).size()
                + " notification(s) on channel " + shadowOf(nm).getNotification(1).getChannelId());
        notificaciones.inicializaComprobacionIntervalos();
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Adding 1800000 ms (half an hour) before dividing by 3600000 ms rounds the delay to the
        // nearest hour. For example, a trigger 47 h 50 min ahead gives 174000000 / 3600000 and
        // prints 48.
        System.out.println("NotificacionHelper.inicializaComprobacionIntervalos -> alarm in "
                + (shadowOf(am).getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis() + 1800000) / 3600000 + " h");

        System.out.println("SelectorInstrumentosUtilidades.canShowAds -> "
                + SelectorInstrumentosUtilidades.canShowAds(activity));
        System.out.println("EmptySetProvider.get -> " + new EmptySetProvider().get());
    }
}
