/*
 * Mutable static settings read across the app; tests overwrite some of them, such as puzzlesUrl
 * and rewardInterval.
 */
package com.renrimex.settings;

/**
 * The game's settings. Colours are hex without the leading '#'.
 */
public class AppSettings {
    // Seconds between two daily rewards
    public static int rewardInterval = 24 * 60 * 60;
    public static String defaultCategory = "Santa";

    public static String timerTextColor = "FFFFFF";
    public static String bonusHintsTextColor = "FFD54F";
    /**
     * The number of hints the reward dialog adds to the stored count on each collect.
     */
    public static int bonusHintsCount = 3;

    /**
     * A text flag rather than a boolean.
     */
    public static String nativeAdsEnabled = "YES";
    public static String adsHolderColor = "99000000";
    public static String adsPagerColor = "FFFFFF";

    // The content XML, by default served on this machine
    public static String puzzlesUrl = "http://127.0.0.1:8080/puzzles.xml";
}
