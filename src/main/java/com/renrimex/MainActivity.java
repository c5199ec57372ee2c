/*
 * Loads puzzle categories on a background task when the app starts and shows them as a
 * three-column grid, or skips straight to PuzzlesActivity with the default category when
 * categories are disabled. init builds the dialogs and starts LoadTask, whose result code decides
 * what happens next: a populated grid, a configuration-error toast and exit, or a retry dialog
 * that starts a fresh LoadTask. The CmsActivity callbacks overridden here show and hide banners,
 * the loading overlay and the start and exit placements. A category tap comes back through
 * openCategory and opens PuzzlesActivity for that category.
 */
package com.renrimex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.drmanager.reward.RewardManager;
import com.renrimex.adapters.CategoryAdapter;
import com.renrimex.adapters.GridSpacingItemDecoration;
import com.renrimex.customComponents.CustomCountDownTimer;
import com.renrimex.data.PuzzleLoader;
import com.renrimex.helpers.LoadingContainer;
import com.renrimex.helpers.ViewUtils;
import com.renrimex.models.PuzzleCategory;
import com.renrimex.models.PuzzleType;
import com.renrimex.settings.AppSettings;
import com.kovacnicaCmsLibrary.CmsActivity;
import com.kovacnicaCmsLibrary.CmsManager;
import com.kovacnicaCmsLibrary.CmsConfig;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

import java.util.ArrayList;

/**
 * Implements the adapter's click listener so that the CategoryAdapter built in showResult can call
 * openCategory on this activity.
 */
public class MainActivity extends CmsActivity implements CategoryAdapter.OnCategoryClickListener {
    /**
     * Threads
     */
    LoadTask loadTask;

    /**
     * Utility
     */
    ArrayList<PuzzleCategory> puzzles;
    /**
     * Created only when categories are enabled, so it stays null otherwise; onStartApp and
     * onLoadFailed check for null before hiding it.
     */
    LoadingContainer loadingContainer;
    /**
     * Reused for both navigation paths, the direct jump in init and a category tap in
     * openCategory.
     */
    Intent intent;
    /**
     * Dialogs
     */
    AlertDialog noInternetDialog;
    /**
     * Shown in onPreExecute and closed by the delayed timer in showResult; cancelling it also ends
     * the activity.
     */
    ProgressDialog loadingDialog;

    /**
     * UI
     */
    RecyclerView puzzleList;

    /**
     * Flags
     */
    boolean resumed, loadCancelled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init must run after setContentView, because it looks up views from this layout with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        init();
    }

    /**
     * A null task is ignored. From Honeycomb on, the task runs on the shared thread pool instead
     * of the default serial executor, so it does not wait behind other AsyncTasks.
     */
    @SuppressLint("NewApi")
    void executeTask(AsyncTask<Void, Void, Integer> task) {

        if (task != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                task.execute();
        }
    }

    public void init() {
        /**
         * Facebook Ads test device ids
         */
        AdSettings.addTestDevice("11b4581a40a425e99db9f048ea4a5102");
        AdSettings.addTestDevice("ea3435310b262546221f26d9ab416fbd");
        AdSettings.addTestDevice("76df9128831ff8c8b4d00f2f90bf6886");
        AdSettings.addTestDevice("baefa78724a0acb35090d528fc5e78c7");
        AdSettings.addTestDevice("27894c0d3a9c697dd3098d47f55f29c5");
        AdSettings.addTestDevice("71ebce25dbdf2c292bf3f95c55dba6d1");
        AdSettings.addTestDevice("462e8fcf225535ba78b276c85c6996f1");
        AdSettings.addTestDevice("7a18a7444182741f9a62958fcfefb9a6");
        AdSettings.addTestDevice("2837b9490bad6bbe48144b042bfc3374");
        AdSettings.addTestDevice("ff1b804238a9890d41365b3f5786440f");
        AdSettings.addTestDevice("176915b5d196c78be2331bba2de14a54");
        AdSettings.addTestDevice("cb5f3cd797ff5887313100d20203cd6b");
        AdSettings.addTestDevice("9facaa5e253c42d95907627fd25ac486");
        AdSettings.addTestDevice("793fb12933d68f6b8fcc6418c92dc1d6");
        AdSettings.addTestDevice("80608fe8c3da50845a0e08546055d102");
        AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");
        AdSettings.addTestDevice("a9292df367acb4194da872bdd918280c");
        AdSettings.addTestDevice("39563592f187877aa63ce28e45d6117b");

        // Both CMS flags come from string resources and are true only when the text equals "YES",
        // ignoring case.
        if (UIApplication.categoriesEnabled) {
            CmsManager.init(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"), getString(R.string.crossPromotion).equalsIgnoreCase("YES"));
            loadingContainer = new LoadingContainer((RelativeLayout) findViewById(R.id.loadingContainerR));
        }

        // In slide-puzzle mode the puzzle view is removed from the layout.
        if (UIApplication.gameType == PuzzleType.SLIDE)
            findViewById(R.id.puzzle).setVisibility(View.GONE);

        ViewUtils.setup(this);

        puzzleList = (RecyclerView) findViewById(R.id.rvContent);

        // Retry builds a new LoadTask because an AsyncTask instance can be executed only once;
        // Cancel closes the activity.
        noInternetDialog = new AlertDialog.Builder(this).setMessage(getString(R.string.noInternetError))
                .setPositiveButton(getString(R.string.dialogRetry), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadTask = new LoadTask(getApplicationContext());
                        executeTask(loadTask);
                    }
                }).setNegativeButton(getString(R.string.dialogCancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        // Taps outside the dialog do not close it, so the user has to choose Retry or Cancel.
        noInternetDialog.setCanceledOnTouchOutside(false);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.txtLoading));
        loadingDialog.setCanceledOnTouchOutside(false);
        // Cancelling the progress dialog, for example with the back key, flags the load as
        // cancelled, interrupts the task if it is still running and then finishes the activity.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (loadTask != null && !loadTask.isCancelled()) {
                    loadCancelled = true;
                    loadTask.cancel(true);
                }
                finish();
            }
        });

        // The reward interval is in seconds and is turned into milliseconds; for example, 60
        // becomes 60,000 ms.
        RewardManager.getInstance().schedule(this, -1, AppSettings.rewardInterval * 1000L, R.drawable.ic_launcher, getString(R.string.notificationTitle), getString(R.string.notificationMessage), getString(R.string.notificationMessage), R.raw.reward_ready);

        loadTask = new LoadTask(getApplicationContext());

        // When categories are disabled, the activity opens the default category directly and
        // finishes, so back from PuzzlesActivity does not return to an empty screen.
        if (UIApplication.categoriesEnabled)
            executeTask(loadTask);
        else {
            intent = new Intent(this, PuzzlesActivity.class);
            intent.putExtra("selectedCategory", AppSettings.defaultCategory);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void showBanner(String banner) {
        ViewUtils.addBanner(this, (RelativeLayout) findViewById(R.id.rlAdViewHolder), banner);
    }

    @Override
    public void hideBanner(String placement) {
        super.hideBanner(placement);
        // Only the CMS banner placement hides the banner holder; other placements go only to the
        // superclass.
        if (placement.equalsIgnoreCase(getString(R.string.cms_banner)))
            findViewById(R.id.rlAdViewHolder).setVisibility(View.GONE);
    }

    @Override
    public void showAd(String placement) {
        super.showAd(placement);
        ViewUtils.applyAdMode(this, true, CmsConfig.adMode);
    }

    @Override
    public void onStartApp(String placement) {
        super.onStartApp(placement);
        if (loadingContainer != null)
            loadingContainer.hide();
        CmsManager.showPlacement(this, getString(R.string.cms_app_start));
    }

    @Override
    public void onLoadFailed(String placement) {
        super.onLoadFailed(placement);
        if (loadingContainer != null)
            loadingContainer.hide();
    }

    @Override
    public void openCategory(String category) {
        // The category string is passed under "selectedCategory", the same key used for the
        // default category in init.
        intent = new Intent(this, PuzzlesActivity.class);
        intent.putExtra("selectedCategory", category);
        startActivity(intent);
        ViewUtils.afterNavigation(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        // If the exit placement can be shown, the activity stays open and closing waits for
        // onExitConfirmed; otherwise back behaves normally.
        if (!CmsManager.showPlacementIfAvailable(this, getString(R.string.cms_app_exit)))
            super.onBackPressed();
    }

    @Override
    public void onExitConfirmed(String placement) {
        super.onExitConfirmed(placement);
        // Only confirmation of the exit placement closes the activity.
        if (placement.equalsIgnoreCase(getString(R.string.cms_app_exit)))
            finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("puzzle_logic", "onDestroy()");
    }

    /**
     * Loads puzzle categories in the background.
     */
    public class LoadTask extends AsyncTask<Void, Void, Integer> {

        /**
         * Application context passed in by init; it is used by the loader and by the error toast.
         */
        Context context;

        public LoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before loading; it skips showing the dialog if the activity is
            // finishing or the dialog is already visible, as can happen on a retry.
            if (!isFinishing() && loadingDialog != null && !loadingDialog.isShowing())
                loadingDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Stays 0 if the loader throws, and showResult treats 0 the same as any other failure
            // and shows the no-internet dialog.
            int i = 0;
            try {
                i = new PuzzleLoader().load(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread; AsyncTask does not call it after the task has been cancelled,
            // so a cancelled load never reaches showResult.
            showResult(result);
        }

        /**
         * Shows loaded puzzles or no internet dialog.
         *
         * @param result is load result
         */

        protected void showResult(Integer result) {
            /**
             * Loading dialog is dismissed after a short delay
             */

            CustomCountDownTimer cdt = new CustomCountDownTimer(200L, 100L) {

                // Ticks are ignored; only the end of the timer matters.
                @Override
                public void onTick(long remainingTime) {

                }

                @Override
                public void onFinish() {
                    // The dialog may already be gone: the user cancelled it, or a -54 result closed it.
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            };
            // With a 200 ms total and 100 ms ticks, the loading dialog closes about 200 ms after
            // the result arrives, while the grid is set up below.
            cdt.start();
            // A positive result means success, and 33 sets the adapter's boolean flag. -54 means
            // the XML configuration is unusable, and any other value, including 0 from an
            // exception, opens the retry dialog.
            if (result > 0) {
                if (UIApplication.categories != null && UIApplication.categories.size() > 0) {
                    // The list is reused and refilled, so the adapter gets a copy of the
                    // application's categories rather than the shared list itself.
                    if (puzzles == null)
                        puzzles = new ArrayList<PuzzleCategory>();
                    else
                        puzzles.clear();
                    puzzles.addAll(UIApplication.categories);
                    // Three columns, matching the span count given to the spacing decoration
                    // below.
                    puzzleList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
                    puzzleList.setAdapter(new CategoryAdapter(MainActivity.this, puzzles, null, result == 33));
                    puzzleList.setHasFixedSize(true);
                    puzzleList.addItemDecoration(
                            new GridSpacingItemDecoration(3, UIApplication.gridSpacing, false, 0));
                }
            } else if (result == -54) { // Error 54; wrong identity, wrong xml configuration
                // In this branch the dialog is dismissed at once instead of waiting for the timer,
                // and the activity finishes after the toast is shown.
                Toast.makeText(context, "XML nema definisane puzzle, los identity ili struktura XML-a", Toast.LENGTH_LONG).show();
                loadingDialog.dismiss();
                finish();
            } else if(noInternetDialog != null && !noInternetDialog.isShowing())
                noInternetDialog.show();
        }
    }
}
