// Stand-in for the ads consent library: acts as a device outside the EEA; no form page.
package com.google.ads.consent;

public enum ConsentStatus { UNKNOWN, NON_PERSONALIZED, PERSONALIZED }
