/*
 * Drives MainActivity under Robolectric against content served by TestContent, whose XML yields
 * three categories with "Trees" second. Each test starts the activity, waits for its background
 * load through finishLoading, and checks the views, dialogs, toasts and started intents that
 * follow. setUp points the loader back at the server and resets the static flags that some tests
 * change, so no test depends on another's order.
 */
package com.renrimex;

import static com.renrimex.TestContent.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.drmanager.reward.RewardManager;
import com.renrimex.models.PuzzleType;
import com.renrimex.settings.AppSettings;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The main screen against the stand-in content server, as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestContent.useServer();
        // Cleared so that each test starts with nothing loaded.
        UIApplication.categories = null;
        UIApplication.categoriesEnabled = true;
        UIApplication.gameType = PuzzleType.JIGSAW;
    }

    static MainActivity start() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    static void finishLoading(MainActivity activity) throws Exception {
        // Waits up to 20 s for the load, then idle runs the main-thread work it posted, such as
        // showing the list or a dialog.
        activity.loadTask.get(20, TimeUnit.SECONDS);
        idle();
    }

    static void assertOpened(MainActivity activity, String category) {
        // Reads the next intent the activity started, which must target PuzzlesActivity with the
        // category name as the selectedCategory extra.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PuzzlesActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(category, started.getStringExtra("selectedCategory"));
    }

    @Test
    public void showsTheCategoriesAndOpensTheTappedOne() throws Exception {
        MainActivity activity = start();
        finishLoading(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingContainerR).getVisibility());
        assertEquals(3, activity.puzzleList.getAdapter().getItemCount());
        // Position 1 is the second served category, "Trees".
        activity.puzzleList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertOpened(activity, "Trees");
    }

    @Test
    public void serverDownOffersRetryWhichLoadsOnceTheServerIsUp() throws Exception {
        // An address nothing listens on, so the load fails and the retry dialog appears with no
        // adapter set.
        AppSettings.puzzlesUrl = TestContent.closedPort();
        MainActivity activity = start();
        finishLoading(activity);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());
        assertNull(activity.puzzleList.getAdapter());

        TestContent.useServer();
        // The first idle runs the retry click's posted work, and finishLoading then waits for the
        // new load.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        finishLoading(activity);
        assertEquals(3, activity.puzzleList.getAdapter().getItemCount());
    }

    @Test
    public void wrongIdentityShowsTheToastAndCloses() throws Exception {
        File xml = folder.newFile("other.xml");
        Files.write(xml.toPath(), "<puzzles identity=\"other.app\"><category name=\"A\" image=\"a.png\"><puzzle image=\"p.png\"/></category></puzzles>".getBytes());
        // A file URL whose identity differs from the package fails the identity check, which must
        // end in the toast and a finishing activity.
        AppSettings.puzzlesUrl = xml.toURI().toString();
        MainActivity activity = start();
        finishLoading(activity);
        assertTrue(ShadowToast.showedToast("XML nema definisane puzzle, los identity ili struktura XML-a"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancellingTheLoadingDialogCloses() {
        MainActivity activity = start();
        // Cancelling the dialog cancels the load task as well as closing the screen.
        activity.loadingDialog.cancel();
        idle();
        assertTrue(activity.loadTask.isCancelled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutCategoriesTheDefaultCategoryOpens() {
        // With categories off, the default category opens directly and the main screen closes
        // itself.
        UIApplication.categoriesEnabled = false;
        MainActivity activity = start();
        assertOpened(activity, AppSettings.defaultCategory);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void slideGamesHideThePuzzleView() {
        // SLIDE mode leaves the puzzle view GONE from the start.
        UIApplication.gameType = PuzzleType.SLIDE;
        assertEquals(View.GONE, start().findViewById(R.id.puzzle).getVisibility());
    }

    @Test
    public void backAndTheExitPlacementClose() {
        MainActivity activity = start();
        // Only the "app_exit" placement closes the screen; other placements leave it open.
        activity.onExitConfirmed("banner");
        assertFalse(activity.isFinishing());
        activity.onExitConfirmed("app_exit");
        assertTrue(activity.isFinishing());

        activity = start();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerShowsInTheHolderUntilTheBannerPlacementHides() {
        MainActivity activity = start();
        ViewGroup holder = (ViewGroup) activity.findViewById(R.id.rlAdViewHolder);
        activity.showBanner(TestContent.address("images/santa.png"));
        assertEquals(1, holder.getChildCount());
        // Hiding for another placement leaves the banner in place; only "banner" hides the holder.
        activity.hideBanner("app_start");
        assertEquals(View.VISIBLE, holder.getVisibility());
        activity.hideBanner("banner");
        assertEquals(View.GONE, holder.getVisibility());
    }

    @Test
    public void rewardIsReadyAndNotifiedAfterItsInterval() {
        AppSettings.rewardInterval = 5;
        Context context = start().getApplicationContext();
        assertFalse(RewardManager.getInstance().isRewardReady(context));

        // Advancing 6 s passes the 5 s interval, so the reward turns ready and the notification
        // with id -1 is posted with the app's title and launcher icon.
        TestContent.idleFor(6000);
        assertTrue(RewardManager.getInstance().isRewardReady(context));
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(-1);
        assertEquals(context.getString(R.string.notificationTitle), shadowOf(notification).getContentTitle());
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
    }
}
