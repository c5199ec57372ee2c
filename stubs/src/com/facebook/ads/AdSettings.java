/*
 * The ids are only added to a set that nothing shown reads.
 */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the ad network's settings: it keeps the test device ids and does nothing else.
 */
public class AdSettings {
    static final Set<String> testDevices = new HashSet<String>();

    public static void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }
}
