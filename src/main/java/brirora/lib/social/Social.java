/*
 * Launches PantallaSocial for a result, passing the row flags under "parametros" and the result
 * key under "clave", the extra names that screen reads.
 */
package brirora.lib.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

public class Social {
    private ParametrosSociales params;
    private Context context;
    String extraKey;

    public Social(Context context, ParametrosSociales p, String extraKey) {
        this.context = context;
        this.params = p;
        this.extraKey = extraKey;
    }

    public void muestraSocial(int requestCode) {
        Intent intent = new Intent(context, PantallaSocial.class);
        intent.putExtra("parametros", params);
        intent.putExtra("clave", extraKey);
        // context must be an Activity, or both casts throw ClassCastException. requestCode comes
        // back in that Activity's onActivityResult, where the extra named by extraKey is true only
        // after the rate row.
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, null);
        ((Activity) context).overridePendingTransition(0, 0);
    }
}
