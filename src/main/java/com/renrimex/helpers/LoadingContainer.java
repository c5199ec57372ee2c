/*
 * Wraps the overlay layout; hide sets it GONE, so afterwards it neither draws nor takes space.
 */
package com.renrimex.helpers;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The overlay that covers the main screen until the ad library has started.
 */
public class LoadingContainer {
    RelativeLayout container;

    public LoadingContainer(RelativeLayout container) {
        this.container = container;
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }
}
