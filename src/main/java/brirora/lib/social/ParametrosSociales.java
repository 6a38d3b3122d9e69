/*
 * Holds five on/off flags for the menu rows, all true by default. The flags travel as a
 * Serializable intent extra, and PantallaSocial reads them to hide rows. The setters change one
 * flag each, and the five-argument constructor sets them all at once.
 */
package brirora.lib.social;

import java.io.Serializable;

public class ParametrosSociales implements Serializable {
    /**
     * Because every default is true, the no-argument constructor shows every row.
     */
    private boolean
            mostrarValorar= true,
            mostrarMasApps=true,
            mostrarTellAFriend=true,
            mostrarContactMail=true,
            mostrarFollowUs=true;

    public ParametrosSociales() {
    }

    public boolean isMostrarContactMail() {
        return mostrarContactMail;
    }

    public boolean isMostrarFollowUs() {
        return mostrarFollowUs;
    }

    public boolean isMostrarMasApps() {
        return mostrarMasApps;
    }

    public boolean isMostrarTellAFriend() {
        return mostrarTellAFriend;
    }

    public boolean isMostrarValorar() {
        return mostrarValorar;
    }

    public void setMostrarContactMail(boolean mostrarContactMail) {
        this.mostrarContactMail = mostrarContactMail;
    }

    public void setMostrarFollowUs(boolean mostrarFollowUs) {
        this.mostrarFollowUs = mostrarFollowUs;
    }

    public void setMostrarMasApps(boolean mostrarMasApps) {
        this.mostrarMasApps = mostrarMasApps;
    }

    public void setMostrarTellAFriend(boolean mostrarTellAFriend) {
        this.mostrarTellAFriend = mostrarTellAFriend;
    }

    public void setMostrarValorar(boolean mostrarValorar) {
        this.mostrarValorar = mostrarValorar;
    }

    /**
     * The five booleans come in the order rate, more apps, tell a friend, contact mail, follow us.
     * Swapping two still compiles but hides the wrong row.
     */
    public ParametrosSociales(boolean mostrarValorar, boolean mostrarMasApps, boolean mostrarTellAFriend, boolean mostrarContactMail, boolean mostrarFollowUs) {
        this.mostrarValorar = mostrarValorar;
        this.mostrarMasApps = mostrarMasApps;
        this.mostrarTellAFriend = mostrarTellAFriend;
        this.mostrarContactMail = mostrarContactMail;
        this.mostrarFollowUs = mostrarFollowUs;
    }
}
