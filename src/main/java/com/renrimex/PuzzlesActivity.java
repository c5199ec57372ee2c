/*
 * Shows the puzzles of one category and times the one being played. On create it fills the
 * thumbnail strip at once when UIApplication.categories is already loaded; otherwise it loads them
 * on a worker thread, then returns to the main thread to fill the strip or to toast and finish. A
 * tapped thumbnail becomes UIApplication.currentPuzzle and restarts the clock. Pause stops the
 * clock, and resuming shifts the clock's base by the paused time. The name and pause dialogs
 * receive a blurred capture of the screen through static fields set before they are shown.
 */
package com.renrimex;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CmsActivity;
import com.kovacnicaCmsLibrary.CmsManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renrimex.customComponents.ChangeNameDialog;
import com.renrimex.customComponents.PausedPuzzleDialog;
import com.renrimex.data.PuzzleLoader;
import com.renrimex.helpers.ViewUtils;
import com.renrimex.models.Puzzle;
import com.renrimex.models.PuzzleCategory;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

/**
 * The puzzles of the category named by the "selectedCategory" extra; a tapped one becomes the
 * current puzzle and shows with its clock.
 */
public class PuzzlesActivity extends CmsActivity implements PausedPuzzleDialog.PauseListener, ChangeNameDialog.NameChangeListener, View.OnClickListener {
    /**
     * Null until showCategory finds the extra's name among the loaded categories.
     */
    PuzzleCategory category;
    Thread loadThread;
    /**
     * Elapsed-realtime stamp taken when pause stops the clock; onPauseDismissed uses it to skip
     * the paused span.
     */
    long pausedAt;

    // UI
    View root;
    TextView playerName;
    LinearLayout thumbnails;
    ImageView puzzleImage;
    Chronometer clock;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzles);
        ViewUtils.setup(this);

        root = findViewById(R.id.rlRoot);
        thumbnails = (LinearLayout) findViewById(R.id.llThumbnails);
        puzzleImage = (ImageView) findViewById(R.id.imgPuzzle);
        clock = (Chronometer) findViewById(R.id.chronometer);
        playerName = (TextView) findViewById(R.id.txtPlayerName);
        playerName.setText(UIApplication.sharedPreferences.getString("registerUser", null));

        playerName.setOnClickListener(this);
        findViewById(R.id.btnPause).setOnClickListener(this);

        if (UIApplication.categories != null) {
            showCategory();
            return;
        }
        // MainActivity skipped loading: the categories are loaded here, off the main thread
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    result = new PuzzleLoader().load(getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every outcome except a positive category count fails here: 0 means no network,
                // -54 a wrong identity or no puzzles, and a thrown error leaves result at 0.
                final boolean loaded = result > 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded) {
                            showCategory();
                        } else {
                            Toast.makeText(PuzzlesActivity.this, R.string.noInternetError, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
            }
        });
        loadThread.start();
    }

    /**
     * Takes the last category whose name equals the extra, so duplicate names resolve to the later
     * one; a missing or unknown name closes the screen before any thumbnail is built.
     */
    void showCategory() {
        String name = getIntent().getStringExtra("selectedCategory");
        for (PuzzleCategory candidate : UIApplication.categories)
            if (candidate.name.equals(name))
                category = candidate;
        if (category == null) {
            finish();
            return;
        }
        int size = ViewUtils.dpToPx(72, this);
        for (Puzzle puzzle : category.puzzles) {
            ImageView thumbnail = new ImageView(this);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnails.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
            ImageLoader.getInstance().displayImage(puzzle.imagePath, thumbnail, UIApplication.imageOptions);
            // The tag carries the puzzle to onClick, which treats any view other than the name and
            // the pause button as a thumbnail.
            thumbnail.setTag(puzzle);
            thumbnail.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtPlayerName) {
            ChangeNameDialog.backgroundBitmap = blurredCapture();
            ChangeNameDialog.nameListener = this;
            new ChangeNameDialog(this).show();
        } else if (v.getId() == R.id.btnPause) {
            UIApplication.blurredBackgroundBitmap = blurredCapture();
            clock.stop();
            // Stamped after stop so that the resume can shift the base by exactly the paused time.
            pausedAt = SystemClock.elapsedRealtime();
            new PausedPuzzleDialog(this, this, CmsManager.nativeAds).show();
        } else {
            openPuzzle((Puzzle) v.getTag());
        }
    }

    void openPuzzle(Puzzle puzzle) {
        UIApplication.currentPuzzle = puzzle;
        // The preview bitmap is replaced only once loading completes, so until then it keeps its
        // earlier value.
        ImageLoader.getInstance().displayImage(puzzle.imagePath, puzzleImage, UIApplication.imageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                UIApplication.puzzlePreviewBitmap = loadedImage;
            }
        });
        clock.setBase(SystemClock.elapsedRealtime());
        clock.start();
    }

    Bitmap blurredCapture() {
        return ViewUtils.blurBitmap(this, ViewUtils.captureView(root), 25);
    }

    @Override
    public void onPauseDismissed() {
        // Moving the base forward by the paused span keeps the shown time: base 1000, paused at
        // 5000 and resumed at 8000 gives base 4000, and 8000 minus 4000 equals the 4000 shown at
        // pause.
        clock.setBase(clock.getBase() + SystemClock.elapsedRealtime() - pausedAt);
        clock.start();
    }

    @Override
    public void onNameChanged(String aName) {
        UIApplication.preferencesEditor.putString("registerUser", aName).apply();
        playerName.setText(aName);
    }

    @Override
    public void onCancelled() {
    }
}
