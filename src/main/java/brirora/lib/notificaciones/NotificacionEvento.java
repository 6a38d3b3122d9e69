/*
 * Holds one notification's content in final fields that are set only by the constructor.
 * ClasificadorNotificaciones writes each getter's value to JSON and reads it back through this
 * constructor, and NotificacionHelper receives instances through agregarEventoNotificacion.
 */
package brirora.lib.notificaciones;

import android.app.Activity;

/**
 * Contenido de una notificación: textos, imágenes (ids de drawable) y la activity que abre al
 * tocarla (null para la activity principal).
 */
public class NotificacionEvento {
    private final String titulo;
    private final String descripcion;
    private final int imagenFondo;
    private final int iconoDentroNotificacion;
    private final int siluetaIcono;
    /**
     * Saved by class name and loaded with Class.forName. A class that no longer exists comes back
     * as null.
     */
    private final Class<? extends Activity> destinoActivity;

    public NotificacionEvento(String titulo, String descripcion, int imagenFondo, int iconoDentroNotificacion,
                              int siluetaIcono, Class<? extends Activity> destinoActivity) {
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.imagenFondo = imagenFondo;
        this.iconoDentroNotificacion = iconoDentroNotificacion;
        this.siluetaIcono = siluetaIcono;
        this.destinoActivity = destinoActivity;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getImagenFondo() {
        return imagenFondo;
    }

    public int getIconoDentroNotificacion() {
        return iconoDentroNotificacion;
    }

    public int getSiluetaIcono() {
        return siluetaIcono;
    }

    public Class<? extends Activity> getDestinoActivity() {
        return destinoActivity;
    }
}
