/*
 * Static helpers for the screens: screen metrics stored into UIApplication, banners and ad-holder
 * visibility, screen captures with a cheap blur, timer text, and dp and colour conversions.
 */
package com.renrimex.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrimex.UIApplication;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

import java.util.Locale;

public class ViewUtils {

    /**
     * Stores the screen's size in pixels and its diagonal in inches.
     */
    public static void setup(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        UIApplication.screenWidth = metrics.widthPixels;
        UIApplication.screenHeight = metrics.heightPixels;
        // For example, 1080×1920 px at 420 dpi on both axes gives about 2.57 by 4.57 inches, a
        // diagonal near 5.24.
        UIApplication.screenSizeInches = Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
    }

    /**
     * Shows the banner image at the given address in the holder.
     */
    public static void addBanner(Activity activity, RelativeLayout holder, String banner) {
        ImageView bannerView = new ImageView(activity);
        // Earlier views are removed first, so repeated calls keep a single banner.
        holder.removeAllViews();
        holder.addView(bannerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ImageLoader.getInstance().displayImage(banner, bannerView, UIApplication.imageOptions);
        holder.setVisibility(View.VISIBLE);
    }

    /**
     * The ad holder shows only when ads are on and the ad mode is not 0.
     */
    public static void applyAdMode(Activity activity, boolean adsOn, int adMode) {
        activity.findViewById(R.id.rlAdViewHolder).setVisibility(adsOn && adMode != 0 ? View.VISIBLE : View.GONE);
    }

    public static void afterNavigation(Activity activity) {
        // Takes effect only when called right after startActivity or finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * A bitmap of the view as it is drawn.
     */
    public static Bitmap captureView(View view) {
        // The view must be laid out, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A blurred copy: scaled down by the radius and smoothly back up.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {
        // Radius 25 on 1080×1920 scales down to 43×76 and back up; Math.max keeps each side at
        // least 1 pixel for views smaller than the radius.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / radius), Math.max(1, source.getHeight() / radius), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /**
     * Writes the time as H:MM:SS, or MM:SS under an hour unless alwaysHours.
     */
    public static void setTimerText(long remainingTime, TextView textView, boolean alwaysHours) {
        // Rounds up to whole seconds: 1 ms shows as 1 second, and 3,725,000 ms gives 1:02:05;
        // 65,000 ms without alwaysHours gives 01:05.
        long seconds = (remainingTime + 999) / 1000;
        long hours = seconds / 3600, minutes = seconds / 60 % 60;
        if (hours > 0 || alwaysHours)
            textView.setText(String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60));
        else
            textView.setText(String.format(Locale.US, "%02d:%02d", minutes, seconds % 60));
    }

    public static int dpToPx(float dp, Context context) {
        // For example, 72 dp at density 2.0 gives 144 px, rounded to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int parseHexColor(String color) {
        // Adds the '#' that the settings leave out, so "FFFFFF" parses as opaque white.
        return Color.parseColor("#" + color);
    }
}
