/*
 * Holds app-wide settings such as identifiers, endpoints and a debug flag as static fields reached
 * through one shared instance. Each getter returns whatever its setter last stored, or the initial
 * value when nothing was set: true for the debug flag and an empty string for each string. Because
 * the fields are static, a value written through instance is seen by every caller in the process.
 */
package com.seltelix.core.sptai.config;

public final class AppConfig {
    /**
     * This is the only instance. The constructor is private, so all access goes through this
     * field.
     */
    public static final AppConfig instance = new AppConfig();
    /**
     * Starts as true, so isDebugMode reports debug mode until setDebugMode(false) is called.
     */
    private static boolean isDebugMode = true;
    private static int timeoutMillis = 4000;
    /**
     * Every string setting starts empty, so a caller cannot tell a value that was never set from
     * one set to an empty string.
     */
    private static String versionName = "";
    private static String token = "";
    private static String baseUrl = "";
    private static String apiKey = "";
    private static String appId = "";
    private static String userId = "";
    private static String deviceId = "";
    private static String sessionToken = "";
    private static String locale = "";
    private static String region = "";
    private static String secret = "";
    private static String endpoint = "";
    private static String license = "";

    /**
     * this is debug mode flag method
     *
     * @return {@link Boolean} return debug mode
     */
    public final boolean isDebugMode() {
        return isDebugMode;
    }

    public final void setApiKey(String value) {
        // apiKey is written through this, but it is static, so the value is shared and not held
        // per object. The same holds for every setter in this class.
        this.apiKey = value;
    }

    public final void setUserId(String value) {
        this.userId = value;
    }

    public final void setDeviceId(String value) {
        this.deviceId = value;
    }

    public final void setAppId(String value) {
        this.appId = value;
    }

    public final void setSessionToken(String value) {
        this.sessionToken = value;
    }

    public final void setLocale(String value) {
        this.locale = value;
    }

    public final void setBaseUrl(String value) {
        this.baseUrl = value;
    }

    public final void setVersionName(String value) {
        this.versionName = value;
    }

    public final void setRegion(String value) {
        this.region = value;
    }

    public final void setDebugMode(boolean flag) {
        isDebugMode = flag;
    }

    public final String getApiKey() {
        return apiKey;
    }

    private AppConfig() {
    }

    public final void setToken(String value) {
        this.token = value;
    }

    public final void setEndpoint(String value) {
        this.endpoint = value;
    }

    public final void setSecret(String value) {
        this.secret = value;
    }

    public final void setLicense(String value) {
        this.license = value;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getSessionToken() {
        return sessionToken;
    }

    public final String getLocale() {
        return locale;
    }

    public final String getBaseUrl() {
        return baseUrl;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final String getRegion() {
        return region;
    }

    public final String getSecret() {
        return secret;
    }

    public final String getEndpoint() {
        return endpoint;
    }

    public final String getLicense() {
        return license;
    }
}
