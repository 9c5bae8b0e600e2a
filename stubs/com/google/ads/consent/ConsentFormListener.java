// Stand-in for the ads consent library: acts as a device outside the EEA; no form page.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void onConsentFormLoaded() {}
    public void onConsentFormOpened() {}
    public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {}
    public void onConsentFormError(String reason) {}
}
