package brirora.lib.social;

public final class R {
    public static final class color {
        public static final int lib_social_blanco = 2131034256;
        public static final int lib_social_fondo = 2131034257;
        public static final int lib_social_nulo = 2131034258;
    }
    public static final class drawable {
        public static final int ui_boton_atras = 2131165588;
        public static final int ui_lib_socialmedia_compartir = 2131165591;
        public static final int ui_lib_socialmedia_email = 2131165592;
        public static final int ui_lib_socialmedia_estrella = 2131165593;
        public static final int ui_lib_socialmedia_facebook = 2131165594;
        public static final int ui_lib_socialmedia_instagram = 2131165595;
        public static final int ui_lib_socialmedia_logo_brirora = 2131165596;
        public static final int ui_lib_socialmedia_tiktok = 2131165597;
        public static final int ui_lib_socialmedia_x = 2131165598;
        public static final int ui_lib_socialmedia_youtube = 2131165599;
    }
    public static final class font {
        public static final int montserrat_bold = 2131230720;
        public static final int montserrat_semibold = 2131230722;
    }
    public static final class id {
        public static final int backButton = 2131296371;
        public static final int imagenBts = 2131296533;
        public static final int imagenCompartir = 2131296534;
        public static final int imagenEstrella = 2131296535;
        public static final int imagenFB = 2131296536;
        public static final int imagenInstagram = 2131296539;
        public static final int imagenMail = 2131296540;
        public static final int imagenTiktok = 2131296543;
        public static final int imagenX = 2131296545;
        public static final int imagenYT = 2131296546;
        public static final int linearContactus = 2131296567;
        public static final int linearFollowUs = 2131296568;
        public static final int linearIconosSociales = 2131296569;
        public static final int linearInvite = 2131296570;
        public static final int linearMoreBriroraApps = 2131296572;
        public static final int linearRate = 2131296573;
        public static final int listado = 2131296577;
        public static final int rateApp = 2131296710;
        public static final int titleListado = 2131296842;
    }
    public static final class layout {
        public static final int lib_social = 2131492925;
    }
    public static final class string {
        public static final int lib_social_download = 2131886206;
        public static final int lib_social_follow_us = 2131886207;
        public static final int lib_social_invite = 2131886208;
        public static final int lib_social_mail = 2131886209;
        public static final int lib_social_more_apps = 2131886210;
        public static final int lib_social_rate_the_app = 2131886211;
        public static final int lib_social_socialandcontact = 2131886212;
    }
}
