/*
 * init only sets the flag CmsActivity checks; showPlacement always reports onLoadFailed.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;

import com.kovacnicaCmsLibrary.models.ads.NativeAdItem;

import java.util.ArrayList;

/**
 * Stand-in for the ad/CMS library's manager: there is never an ad to show. The native ads list
 * stays empty unless a test adds items itself.
 */
public class CmsManager {
    static boolean initialized;
    public static final ArrayList<NativeAdItem> nativeAds = new ArrayList<NativeAdItem>();

    public static void init(boolean cmsFromServer, boolean crossPromotion) {
        initialized = true;
    }

    public static void showPlacement(Activity activity, String placement) {
        if (activity instanceof CmsActivity)
            ((CmsActivity) activity).onLoadFailed(placement);
    }

    public static boolean showPlacementIfAvailable(Activity activity, String placement) {
        return false;
    }
}
