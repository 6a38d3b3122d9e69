/*
 * Tests consent checks that read IAB TCF values from the default shared preferences. isGDPR is
 * true only when "IABTCF_gdprApplies" holds the int 1. The ad checks read the purpose consent,
 * purpose legitimate interest, vendor consent and vendor legitimate interest strings, where the
 * character at each 1-based position is '0' or '1'. bits builds those strings, and guarda writes
 * all four at once, so each case in the ad test replaces the whole state.
 */
package brirora.lib.sliderinstrumento;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectorInstrumentosUtilidadesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A consent string of the given length with a 1 at each of the given 1-based indexes. */
    private static String bits(int largo, int... unos) {
        // Example: bits(5, 2, 4) gives "01010". An index of 0, or one past the length, throws
        // ArrayIndexOutOfBoundsException.
        char[] c = new char[largo];
        Arrays.fill(c, '0');
        for (int i : unos)
            c[i - 1] = '1';
        return new String(c);
    }

    private void guarda(String propositos, String interesesLegitimos, String proveedores, String proveedoresLI) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("IABTCF_PurposeConsents", propositos)
                .putString("IABTCF_PurposeLegitimateInterests", interesesLegitimos)
                .putString("IABTCF_VendorConsents", proveedores)
                .putString("IABTCF_VendorLegitimateInterests", proveedoresLI).commit();
    }

    @Test
    public void rgpdSoloConUnUnoGuardado() {
        // With no value stored, the result is false, and a stored 0 also gives false.
        assertFalse(SelectorInstrumentosUtilidades.isGDPR(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("IABTCF_gdprApplies", 0).commit();
        assertFalse(SelectorInstrumentosUtilidades.isGDPR(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("IABTCF_gdprApplies", 1).commit();
        assertTrue(SelectorInstrumentosUtilidades.isGDPR(context));
    }

    @Test
    public void anunciosConPropositoUnoYLosDemasPorConsentimientoOInteresLegitimo() {
        // Purposes 1, 2 and 7 have consent, purposes 9 and 10 have legitimate interest, and
        // position 755 is set in both vendor strings, so ads are allowed. Purposes 3 and 4 are
        // absent, so personalized ads are not.
        guarda(bits(10, 1, 2, 7), bits(10, 9, 10), bits(755, 755), bits(755, 755));
        assertTrue(SelectorInstrumentosUtilidades.canShowAds(context));
        assertFalse(SelectorInstrumentosUtilidades.canShowPersonalizedAds(context));

        // Adding consent for purposes 3 and 4 is enough to allow personalized ads.
        guarda(bits(10, 1, 2, 3, 4, 7), bits(10, 9, 10), bits(755, 755), bits(755, 755));
        assertTrue(SelectorInstrumentosUtilidades.canShowPersonalizedAds(context));

        // Purpose 10 has neither consent nor legitimate interest, so ads are refused.
        guarda(bits(10, 1, 2, 7), bits(10, 9), bits(755, 755), bits(755, 755));
        assertFalse(SelectorInstrumentosUtilidades.canShowAds(context));

        // Purpose 1 has no consent and the vendor legitimate interest string is all zeros, so ads
        // are refused.
        guarda(bits(10, 2, 7, 9, 10), bits(10), bits(755, 755), bits(755));
        assertFalse(SelectorInstrumentosUtilidades.canShowAds(context));

        // The vendor consent string is only 754 long, so position 755 is missing. With no vendor
        // legitimate interest either, ads are refused even though every needed purpose has
        // consent.
        guarda(bits(10, 1, 2, 7, 9, 10), bits(10), bits(754, 754), bits(755));
        assertFalse(SelectorInstrumentosUtilidades.canShowAds(context));

        // This is the same as the first case except that position 755 is cleared in vendor
        // legitimate interest. Because purposes 9 and 10 rest on legitimate interest alone, that
        // vendor bit is required for them.
        guarda(bits(10, 1, 2, 7), bits(10, 9, 10), bits(755, 755), bits(755));
        assertFalse(SelectorInstrumentosUtilidades.canShowAds(context));
    }
}
