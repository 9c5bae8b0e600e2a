package com.seltelix.core.sptai.config;

import com.seltelix.core.sptai.database.TranslatorDB;
import com.seltelix.core.sptai.view.activity.MainActivity;

import java.util.List;

/**
 * Holds screen and translation state in static fields shared across the process. INSTANCE only
 * exposes them.
 */
public final class AppState {

    public static final AppState instance = new AppState();
    private static boolean isDebuggable;
    /**
     * Public and static, so it can be assigned directly or through setMainHandler. Both write the
     * same field.
     */
    public static MainActivity.MainHandler mainHandler;
    /**
     * Can also be read directly or through getDatabase. setDatabase writes this same field.
     */
    public static TranslatorDB db;
    private static String lastQuery = "";
    /**
     * Stays -1 until setSelectedIndex is called. No list position can hold that value.
     */
    private static int selectedDbIndex = -1;
    private static String lastResult = "";
    private static String appTitle = "SpeakTranslateAI";
    private static int fontSize = 18;
    private static String sourceText = "";
    private static String translatedText = "";
    /**
     * Text goes from "ko" to "en" until either language setter runs.
     */
    private static String sourceLang = "ko";
    private static String targetLang = "en";
    /**
     * Unlike the string fields, this starts as null. getLanguages returns null until setLanguages
     * is called.
     */
    private static List<String> languages;

    private AppState() {
    }

    public final String getLastQuery() {
        return lastQuery;
    }

    /**
     * this is set latest query
     *
     * @param lastQuery it takes latest query value
     */
    public final void setLastQuery(String lastQuery) {
        this.lastQuery = lastQuery;
    }

    public final int getSelectedIndex() {
        return selectedDbIndex;
    }

    /**
     * this is set selected database index method
     *
     * @param selectedDbIndex it takes database selected index value
     */
    public final void setSelectedIndex(int selectedDbIndex) {
        this.selectedDbIndex = selectedDbIndex;
    }

    /**
     * this is get latest result method
     *
     * @return {@link String} it takes last result value
     */
    public final String getLastResult() {
        return lastResult;
    }

    /**
     * this is set latest result method
     *
     * @param lastResult it takes latest result value
     */
    public final void setLastResult(String lastResult) {
        this.lastResult = lastResult;
    }

    public final TranslatorDB getDatabase() {
        return db;
    }

    /**
     * this is set database object method
     *
     * @param db it takes database reference value
     */
    public final void setDatabase(TranslatorDB db) {
        AppState.db = db;
    }

    public final int getFontSize() {
        return fontSize;
    }

    public final String getAppTitle() {
        return appTitle;
    }

    public final boolean isDebuggable() {
        return isDebuggable;
    }

    public final void setDebuggable(boolean flag) {
        isDebuggable = flag;
    }

    public final void setMainHandler(MainActivity.MainHandler value) {
        mainHandler = value;
    }

    public final String getSourceText() {
        return sourceText;
    }

    /**
     * this is set source text method
     *
     * @param sourceText it takes source text value
     */
    public final void setSourceText(String sourceText) {
        this.sourceText = sourceText;
    }

    public final String getTranslatedText() {
        return translatedText;
    }

    /**
     * this is set translated text method
     *
     * @param translatedText it takes translated text value
     */
    public final void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public final String getSourceLang() {
        return sourceLang;
    }

    /**
     * this is set source language method
     *
     * @param sourceLang it takes source language value as string
     */
    public final void setSourceLang(String sourceLang) {
        this.sourceLang = sourceLang;
    }

    public final String getTargetLang() {
        return targetLang;
    }

    /**
     * this is set translated language method
     *
     * @param targetLang it takes translated language value as string
     */
    public final void setTargetLang(String targetLang) {
        this.targetLang = targetLang;
    }

    public final List<String> getLanguages() {
        return languages;
    }

    /**
     * this is set languages list method
     *
     * @param languages it takes languages value
     */
    public final void setLanguages(List<String> languages) {
        // Keeps the caller's list reference without copying it, so later changes to that list show
        // through getLanguages.
        this.languages = languages;
    }
}
