/* Stand-in for the ads SDK (com.google.android.gms.ads), which the registries here do not serve: not the real service. */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
