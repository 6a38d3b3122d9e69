/*
 * Decides from IAB TCF consent strings, stored in the default SharedPreferences, whether GDPR
 * applies and whether ads or personalized ads may be requested. Each string is a run of '0'/'1'
 * characters, and position n (counting from 1) holds the answer for purpose or vendor n. Both ad
 * checks follow the same steps. They read four strings and look up vendor 755 in the vendor
 * consent and vendor legitimate-interest strings. Then they require some purposes by consent alone
 * and others by either consent or legitimate interest.
 */
package brirora.lib.sliderinstrumento;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SelectorInstrumentosUtilidades {
    /**
     * The flag is read as an int with a default of 0, so a missing key counts as GDPR not
     * applying; only the value 1 returns true.
     */
    public static boolean isGDPR(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int gdprApplies = prefs.getInt("IABTCF_gdprApplies", 0);
        return gdprApplies == 1;
    }

    /**
     * The index is 1-based. For "1011", index 3 reads charAt(2) = '1' and returns true, while
     * index 5 exceeds the length 4 and returns false. The empty-string defaults make every lookup
     * false. Callers pass only positive indexes, since 0 would make charAt(-1) throw.
     */
    private static boolean isConsentGranted(String vendorOrPurposeConsents, int indexToCheck) {
        if (vendorOrPurposeConsents == null) return false;
        return vendorOrPurposeConsents.length() >= indexToCheck && vendorOrPurposeConsents.charAt(indexToCheck - 1) == '1';
    }

    /**
     * Every listed purpose must have its consent bit set, and only then does the vendor flag
     * decide the result; an empty list returns the vendor flag alone.
     */
    private static boolean allPurposesConsented(List<Integer> purposeIds, String purposeStr, boolean hasVendorConsent) {
        for (int purposeId : purposeIds) {
            if (!isConsentGranted(purposeStr, purposeId)) {
                return false;
            }
        }
        return hasVendorConsent;
    }

    /**
     * A purpose passes if its legitimate-interest bit is set along with the vendor
     * legitimate-interest flag, or if its consent bit is set along with the vendor consent flag.
     * The first purpose with neither fails the whole check, and an empty list returns true.
     */
    private static boolean hasConsentOrLegitimateInterest(List<Integer> purposeIds, String consent, String legitimateInterests, boolean hasConsent, boolean hasLegitimateInterest) {
        for (int purposeId : purposeIds) {
            boolean userHasLegitimateInterest = isConsentGranted(legitimateInterests, purposeId) && hasLegitimateInterest;
            boolean userHasConsent = isConsentGranted(consent, purposeId) && hasConsent;
            if (!userHasLegitimateInterest && !userHasConsent) {
                return false;
            }
        }
        return true;
    }

    public static boolean canShowAds(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String purposeStr = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorStr = prefs.getString("IABTCF_VendorConsents", "");
        String vendorLiStr = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposesLiStr = prefs.getString("IABTCF_PurposeLegitimateInterests", "");
        boolean hasVendorConsent = isConsentGranted(vendorStr, 755);
        boolean hasVendorLI = isConsentGranted(vendorLiStr, 755);

        // Minimum required purpose consent for vendor 755
        boolean googleAdRequestPurposeConsent = allPurposesConsented(Collections.singletonList(1), purposeStr, hasVendorConsent);

        // Purposes that need either consent or legitimate interest for vendor 755
        boolean googleAdRequestPurposeLegitimateInterests = hasConsentOrLegitimateInterest(
                Arrays.asList(2, 7, 9, 10), purposeStr, purposesLiStr, hasVendorConsent, hasVendorLI);
        // Example: the consent string "1100000011" sets purposes 1, 2, 9 and 10 but not 7. With
        // vendor consent the first check passes, so the result is true only if purpose 7's
        // legitimate-interest bit and the vendor legitimate-interest flag are both set.
        return googleAdRequestPurposeConsent && googleAdRequestPurposeLegitimateInterests;
    }

    public static boolean canShowPersonalizedAds(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String purposeStr = prefs.getString("IABTCF_PurposeConsents", "");
        String vendorStr = prefs.getString("IABTCF_VendorConsents", "");
        String vendorLiStr = prefs.getString("IABTCF_VendorLegitimateInterests", "");
        String purposesLiStr = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        boolean hasVendorConsent = isConsentGranted(vendorStr, 755);
        boolean hasVendorLI = isConsentGranted(vendorLiStr, 755);

        // Minimum required purpose consents
        List<Integer> requiredPurposeConsents = new ArrayList<>();
        requiredPurposeConsents.add(1);
        requiredPurposeConsents.add(3);
        requiredPurposeConsents.add(4);

        // Purposes that need either consent or legitimate interest
        List<Integer> requiredPurposesLI = new ArrayList<>();
        requiredPurposesLI.add(2);
        requiredPurposesLI.add(7);
        requiredPurposesLI.add(9);
        requiredPurposesLI.add(10);

        // Check for minimum required consents
        boolean googleAdRequestPurposeConsent = allPurposesConsented(requiredPurposeConsents, purposeStr, hasVendorConsent);
        // Check for consent or legitimate interest on the remaining purposes
        boolean googleAdRequestPurposeLegitimateInterests = hasConsentOrLegitimateInterest(requiredPurposesLI, purposeStr, purposesLiStr, hasVendorConsent, hasVendorLI);

        // Purposes 1, 3 and 4 all need consent plus vendor consent. For example, "1101111111"
        // leaves purpose 3 unset and returns false whatever the second check gives.
        return googleAdRequestPurposeConsent && googleAdRequestPurposeLegitimateInterests;
    }
}
