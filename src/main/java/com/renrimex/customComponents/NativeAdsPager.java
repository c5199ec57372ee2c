/*
 * Builds an ad carousel inside a RelativeLayout. init creates the ViewPager, the dot row and the
 * progress bar, and setAds then fills the pager and makes one dot per ad. The page-change listener
 * added in init keeps the dots in step with the shown page. init must run before setAds or
 * selectDot, because all three views are null until then; isInitialized reports this by checking
 * the pager.
 */
package com.renrimex.customComponents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.ads.NativeAdItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrimex.UIApplication;
import com.renrimex.helpers.ViewUtils;

import java.util.ArrayList;

/**
 * A horizontal pager of native ads, a page per ad (its image and title; a tap opens its link),
 * with page dots and a progress bar until the ads arrive.
 */
public class NativeAdsPager extends RelativeLayout {
    public enum Orientation { HORIZONTAL }

    public enum IndicatorOrientation { HORIZONTAL }

    public enum LoadingIndicator { PROGRESS_BAR }

    ViewPager pager;
    LinearLayout dots;
    ProgressBar progressBar;
    /**
     * The unselected and selected dot colours, applied as backgrounds by selectDot.
     */
    int dotColor, selectedDotColor;

    public NativeAdsPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isInitialized() {
        return pager != null;
    }

    public void init(Activity activity, Orientation orientation, IndicatorOrientation indicatorOrientation,
                     LoadingIndicator loadingIndicator, int pageMargin, boolean autoScroll, int dotColor, int selectedDotColor) {
        this.dotColor = dotColor;
        this.selectedDotColor = selectedDotColor;
        pager = new ViewPager(activity);
        pager.setPageMargin(pageMargin);
        // Added first, so the dots and the progress bar added after it draw above the pages.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(activity);
        addChild(dots, ALIGN_PARENT_BOTTOM);
        progressBar = new ProgressBar(activity);
        addChild(progressBar, CENTER_IN_PARENT);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setAds(final Activity activity, ArrayList<NativeAdItem> ads) {
        // A copy, so that the pages stay as given when the ad library changes its list
        final ArrayList<NativeAdItem> adItems = new ArrayList<NativeAdItem>(ads);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return adItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is enough
                // here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final NativeAdItem item = adItems.get(position);
                LinearLayout page = new LinearLayout(activity);
                page.setOrientation(LinearLayout.VERTICAL);
                ImageView image = new ImageView(activity);
                // Zero height with weight 1 lets the image take all the height the title leaves.
                page.addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
                ImageLoader.getInstance().displayImage(item.imageUrl, image, UIApplication.imageOptions);
                TextView title = new TextView(activity);
                title.setText(item.title);
                page.addView(title);
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each page captures its own item, so a tap opens the link of that page's
                        // ad.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link)));
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // Old dots are removed first, so repeated calls leave exactly one dot per current ad.
        dots.removeAllViews();
        int size = ViewUtils.dpToPx(8, activity);
        for (int i = 0; i < adItems.size(); i++) {
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(size, size);
            // 8 dp dots with 4 dp margins on each side leave 8 dp between neighbouring dots.
            dotParams.setMargins(size / 2, size / 2, size / 2, size / 2);
            dots.addView(new View(activity), dotParams);
        }
        // Highlights the first page's dot. With no ads there are no dots and nothing changes, yet
        // the progress bar is hidden all the same.
        selectDot(0);
        progressBar.setVisibility(GONE);
    }

    void addChild(View child, int rule) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Every child added this way is centred horizontally, plus the one extra rule passed in.
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(rule);
        addView(child, params);
    }

    void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // The selected dot is fully opaque in its colour and the others are half transparent;
            // for example, page 2 of 3 lights only the third dot.
            dots.getChildAt(i).setBackgroundColor(i == position ? selectedDotColor : dotColor);
            dots.getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
    }
}
