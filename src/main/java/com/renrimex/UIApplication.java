/*
 * Holds process-wide state in static fields that screens, dialogs and helpers read and write
 * directly. onCreate fills the preferences, resources, grid spacing and stored sound flag, and it
 * initialises the image loader before any activity runs, because every displayImage call in the
 * app relies on that init and on imageOptions. Fields such as categories, currentPuzzle and the
 * bitmaps start null and are set later by the loader and the screens.
 */
package com.renrimex;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renrimex.models.Puzzle;
import com.renrimex.models.PuzzleCategory;
import com.renrimex.models.PuzzleType;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

import java.util.ArrayList;

/**
 * Application state shared by the screens and dialogs.
 */
public class UIApplication extends Application {
    public static boolean categoriesEnabled = true;
    public static PuzzleType gameType = PuzzleType.JIGSAW;
    /**
     * Null until PuzzleLoader succeeds; PuzzlesActivity uses null to decide whether to load the
     * categories itself.
     */
    public static ArrayList<PuzzleCategory> categories;
    public static int gridSpacing;

    public static SharedPreferences sharedPreferences;
    /**
     * A single editor shared by all writers, each of which calls apply after putting its value.
     */
    public static SharedPreferences.Editor preferencesEditor;
    public static boolean soundOn;
    public static Resources resources;

    public static int screenWidth, screenHeight;
    public static double screenSizeInches;

    public static Bitmap blurredBackgroundBitmap, puzzlePreviewBitmap;
    public static Puzzle currentPuzzle;
    public static DisplayImageOptions imageOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        resources = getResources();
        gridSpacing = resources.getDimensionPixelSize(R.dimen.gridSpacing);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = sharedPreferences.edit();
        soundOn = sharedPreferences.getBoolean("soundOn", true);

        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(imageOptions).build());
    }
}
