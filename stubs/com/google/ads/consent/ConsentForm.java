// Stand-in for the ads consent library: acts as a device outside the EEA; no form page.
package com.google.ads.consent;

import android.content.Context;
import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) { this.listener = listener; }

    public void load() { if (listener != null) listener.onConsentFormLoaded(); }
    /**
     * Unlike the library, no form shows and onConsentFormClosed never follows, so no choice
     * arrives.
     */
    public void show() { if (listener != null) listener.onConsentFormOpened(); }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {}
        public Builder withListener(ConsentFormListener l) { listener = l; return this; }
        public Builder withPersonalizedAdsOption() { return this; }
        public Builder withNonPersonalizedAdsOption() { return this; }
        public ConsentForm build() { return new ConsentForm(listener); }
    }
}
