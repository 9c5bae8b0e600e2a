// Stand-in for the ads consent library: acts as a device outside the EEA; no form page.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) { return INSTANCE; }

    /**
     * Fixed false; the library judges the request's location instead.
     */
    public boolean isRequestLocationInEeaOrUnknown() { return false; }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(ConsentStatus.PERSONALIZED);
    }
}
