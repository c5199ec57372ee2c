/*
 * Shows the pause screen over a puzzle: a blurred snapshot as background, a preview of the current
 * puzzle, a sound toggle, a close button and an optional pager of native ads. The constructor
 * keeps the host activity for the ad pager and casts the context to the pause listener, so that
 * context must implement it. Ads are set up in onCreate when enabled and the network is available.
 * showAds can also supply ads later, moving the preview to the top and sizing the pager from the
 * screen. Every call to dismiss tells the listener the pause has ended.
 */
package com.renrimex.customComponents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrimex.UIApplication;
import com.renrimex.helpers.NetworkUtils;
import com.renrimex.helpers.SoundManager;
import com.renrimex.helpers.ViewUtils;
import com.renrimex.settings.AppSettings;
import com.kovacnicaCmsLibrary.models.ads.NativeAdItem;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

import java.util.ArrayList;

public class PausedPuzzleDialog extends BaseDialog
{
    // UI
    ImageView puzzlePreview;
    ImageView closeButton;
    ImageView soundButton;
    ImageView blurredBackground;
    NativeAdsPager adsPager;

    boolean adsAllowed = false;

    // General variables
    Activity hostActivity;
    PauseListener pauseListener;

    RelativeLayout pauseRoot, adsHolder;
    /**
     * The most recent ad list; when given to the constructor, onCreate passes it to showAds.
     */
    ArrayList<NativeAdItem> adItems;

    public NativeAdsPager getAdsPager() {
        return adsPager;
    }

    /**
     * Must run after onCreate, since it uses views found there; the list is stored even when it is
     * empty or ads are disabled, and the method then returns without touching the layout.
     */
    public void showAds(ArrayList<NativeAdItem> aAdItems)
    {
        adItems = aAdItems;

        if(aAdItems != null && aAdItems.size() > 0)
        {
            // The setting must read YES in any letter case; any other value leaves the dialog
            // without ads.
            if(!AppSettings.nativeAdsEnabled.equalsIgnoreCase("YES"))
                return;

            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            // Screens over 6 inches get a 40 dp top margin for the preview, smaller ones 10 dp.
            float dpVal = UIApplication.screenSizeInches > 6.0 ? 40f : 10f;
            imgParams.setMargins(0, ViewUtils.dpToPx(dpVal, getContext()), 0, 0);

            puzzlePreview.setLayoutParams(imgParams);

            // Ad container parameters
            int width;
            int height;
            // The pager takes a share of the screen width at a 4:3 ratio: 60% at 7 inches or more,
            // else 70%. For example, a 1080 px wide phone gives width round(7560 / 10f) = 756 and
            // height round(2268 / 4f) = 567.
            if(UIApplication.screenSizeInches >= 7.0)
            {
                width = Math.round(UIApplication.screenWidth * 6 / 10f);
                height = Math.round( width * 3 / 4f);
            }
            else
            {
                width = Math.round(UIApplication.screenWidth * 7 / 10f);
                height = Math.round( width * 3 / 4f);
            }

            RelativeLayout.LayoutParams adsParams = new RelativeLayout.LayoutParams( width, height);

            adsParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            adsPager.setLayoutParams(adsParams);

            // Holder container parameters
            width = RelativeLayout.LayoutParams.MATCH_PARENT;
            height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(width, height);

            holderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holderParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            dpVal = UIApplication.screenSizeInches > 6.0 ? 40f : 10f;

            holderParams.setMargins(0, 0, 0, ViewUtils.dpToPx(dpVal, getContext()));

            adsHolder.setLayoutParams(holderParams);

            // Ads holder color
            int holderColor = Color.TRANSPARENT;
            // A null or empty colour setting leaves the holder transparent.
            if(AppSettings.adsHolderColor != null && !AppSettings.adsHolderColor.equalsIgnoreCase(""))
                holderColor = Color.parseColor("#"+AppSettings.adsHolderColor);

            adsHolder.setBackgroundColor(holderColor);

            // Initialises the pager if it reports not being initialised, which covers onCreate
            // having skipped init when no network was found.
            if(!adsPager.isInitialized())
            {
                adsPager.init(hostActivity, NativeAdsPager.Orientation.HORIZONTAL, NativeAdsPager.IndicatorOrientation.HORIZONTAL,
                        NativeAdsPager.LoadingIndicator.PROGRESS_BAR, 0, false,
                        ViewUtils.parseHexColor(AppSettings.adsPagerColor), ViewUtils.parseHexColor(AppSettings.adsPagerColor));
            }

            adsPager.setAds(hostActivity, adItems);

            // Made visible because onCreate hides the pager when ads could not start.
            adsPager.setVisibility(View.VISIBLE);
        }
    }

    public interface PauseListener
    {
        void onPauseDismissed();
    }

    /**
     * The context must implement PauseListener, or the cast throws ClassCastException before the
     * dialog is ever shown.
     */
    public PausedPuzzleDialog(Activity hostActivity, Context context, ArrayList<NativeAdItem> adItems) {
        super(context);
        this.hostActivity = hostActivity;
        pauseListener = (PauseListener) context;

        this.adItems = adItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paused_puzzle_dialog_layout);

        // Stretches the window over the whole screen so the blurred background covers it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Init UI
        adsHolder = (RelativeLayout) findViewById(R.id.rlNativeAdsPagerHolder);
        pauseRoot = (RelativeLayout) findViewById(R.id.rlPauseRoot);

        closeButton = (ImageView) findViewById(R.id.btnClose);
        soundButton = (ImageView) findViewById(R.id.btnSound);

        puzzlePreview = (ImageView) findViewById(R.id.imgPuzzlePreview);
        blurredBackground = (ImageView) findViewById(R.id.imgBluredBgd);

        soundButton.setImageResource(UIApplication.soundOn ? R.drawable.sound_on : R.drawable.sound_off);

        // The preview starts centred; showAds later moves it toward the top to make room for the
        // pager.
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imgParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        puzzlePreview.setLayoutParams(imgParams);

        // ADS
        adsPager = (NativeAdsPager) findViewById(R.id.nativeAdsPager);

        // Ads start only when enabled and the network is available; otherwise the pager is hidden
        // until a later showAds call makes it visible.
        if(AppSettings.nativeAdsEnabled.equalsIgnoreCase("YES") && NetworkUtils.isNetworkAvailable(getContext()))
        {
            adsPager.init(hostActivity, NativeAdsPager.Orientation.HORIZONTAL, NativeAdsPager.IndicatorOrientation.HORIZONTAL,
                    NativeAdsPager.LoadingIndicator.PROGRESS_BAR, 0, false,
                    ViewUtils.parseHexColor(AppSettings.adsPagerColor), ViewUtils.parseHexColor(AppSettings.adsPagerColor));

            if(adItems != null && adItems.size() > 0)
                showAds(adItems);
        }
        else
        {
            adsPager.setVisibility(View.GONE);
        }

        // Uses the shared snapshot, stretched with FIT_XY to fill the view; a missing or recycled
        // bitmap leaves the background from the layout.
        if(UIApplication.blurredBackgroundBitmap != null && !UIApplication.blurredBackgroundBitmap.isRecycled())
        {
            blurredBackground.setImageBitmap(UIApplication.blurredBackgroundBitmap);
            blurredBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // Display grid image preview
        if(UIApplication.puzzlePreviewBitmap != null)
        {
            // A recycled bitmap must not be drawn, so in that case the image loader reloads it from
            // the image path.
            if (UIApplication.puzzlePreviewBitmap.isRecycled())
                ImageLoader.getInstance().displayImage(UIApplication.currentPuzzle.imagePath, puzzlePreview, UIApplication.imageOptions);
            else
                puzzlePreview.setImageBitmap(UIApplication.puzzlePreviewBitmap);
        }

        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The new state is saved to preferences and passed to the sound manager before the
                // click sound, so the click plays only when sound has just been turned on.
                UIApplication.soundOn = !UIApplication.soundOn;
                UIApplication.preferencesEditor.putBoolean("soundOn", UIApplication.soundOn).apply();
                SoundManager.getInstance(getContext()).setSoundOn(UIApplication.soundOn);

                // Play click only if sound on after click
                if(UIApplication.soundOn)
                    SoundManager.getInstance(getContext()).playSounds(new int[]{R.raw.click});

                soundButton.setImageResource(UIApplication.soundOn ? R.drawable.sound_on : R.drawable.sound_off);
            }
        });

        closeButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        dismiss();
                    }
                }
        );
    }

    @Override
    public void dismiss()
    {
        // The listener is told after the window closes; because cancel also goes through dismiss,
        // the back key reaches it as well.
        super.dismiss();
        if(pauseListener != null)
            pauseListener.onPauseDismissed();
    }

}
