/*
 * startReported belongs to each instance, so every new activity reports app_start once after init.
 */
package com.kovacnicaCmsLibrary;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the ad/CMS library's base activity: it shows no ads. The callbacks are empty;
 * once CmsManager.init has run, the first onResume reports the app-start placement, since the
 * stand-in has its configuration at once.
 */
public class CmsActivity extends FragmentActivity {
    boolean startReported;

    @Override
    protected void onResume() {
        super.onResume();
        if (CmsManager.initialized && !startReported) {
            startReported = true;
            onStartApp("app_start");
        }
    }

    public void showBanner(String banner) {
    }

    public void hideBanner(String placement) {
    }

    public void showAd(String placement) {
    }

    public void onStartApp(String placement) {
    }

    public void onLoadFailed(String placement) {
    }

    public void onExitConfirmed(String placement) {
    }
}
