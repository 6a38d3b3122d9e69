/*
 * Declares an empty abstract base type with no fields or methods.
 */
package brirora.lib.notificaciones;

public abstract class NotificacionBase {
}
