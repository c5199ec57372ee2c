/*
 * Robolectric tests that open PuzzlesActivity for a category and drive its thumbnails, reward
 * header and dialogs by clicking views and draining the main looper. The setUp method points the
 * app at the local content server, loads the categories into UIApplication and resets static state
 * before the activity is built. The tap helper clicks a view, runs the posted work and returns the
 * newest dialog. Time moves only through idleFor, so countdowns and the pause clock can be checked
 * to the second. Much state is static (UIApplication fields, CmsManager.nativeAds,
 * ChangeNameDialog.nameListener, the RewardManager singleton), so tests that rely on it reset it
 * first.
 */
package com.renrimex;

import static com.renrimex.TestContent.idle;
import static com.renrimex.TestContent.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drmanager.reward.RewardManager;
import com.kovacnicaCmsLibrary.CmsManager;
import com.kovacnicaCmsLibrary.models.ads.NativeAdItem;
import com.renrimex.customComponents.ChangeNameDialog;
import com.renrimex.customComponents.HeaderFragment;
import com.renrimex.customComponents.PausedPuzzleDialog;
import com.renrimex.customComponents.RewardDialog;
import com.renrimex.data.PuzzleLoader;
import com.renrimex.helpers.SoundManager;
import com.renrimex.settings.AppSettings;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The category screen, its reward header and the dialogs that it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PuzzlesActivityTest {
    /**
     * Some tests replace this with an activity for another category, and tap always acts on
     * whatever it holds at that moment.
     */
    PuzzlesActivity activity;

    @Before
    public void setUp() throws Exception {
        // Order matters: the server must run and puzzlesUrl must point at it before load fills
        // UIApplication.categories, which the activity reads when it is built; the int result of
        // load is ignored here.
        TestContent.useServer();
        new PuzzleLoader().load(RuntimeEnvironment.getApplication());
        // These are static, so they keep their values between tests and are reset before the
        // activity is built.
        HeaderFragment.clickDebounce = false;
        CmsManager.nativeAds.clear();
        activity = open("Santa");
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and thumbnails
     * exist on return; the category goes in the "selectedCategory" extra.
     */
    static PuzzlesActivity open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzlesActivity.class).putExtra("selectedCategory", category);
        return Robolectric.buildActivity(PuzzlesActivity.class, intent).setup().get();
    }

    /**
     * Uses id -1 and the interval in milliseconds; with the RewardManager shown here a new
     * countdown starts only when no next-reward time is stored, otherwise ticks resume toward the
     * stored time.
     */
    static void scheduleReward(long interval) {
        RewardManager.getInstance().schedule(RuntimeEnvironment.getApplication(), -1, interval, R.drawable.ic_launcher, "title", "message", "message", R.raw.reward_ready);
    }

    /**
     * idle runs what the click posted (showing the dialog, playing sounds) before the latest
     * dialog is read; if the click opened no dialog, an older one is returned.
     */
    Dialog tap(int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tappedThumbnailBecomesTheCurrentPuzzle() throws Exception {
        // The served "Trees" category has two puzzles, so child 1 is the second; its path is the
        // absolute URL built from the server address, and the preview is cleared first so waitFor
        // sees a bitmap loaded after the click.
        activity = open("Trees");
        assertEquals(2, activity.thumbnails.getChildCount());
        UIApplication.puzzlePreviewBitmap = null;
        activity.thumbnails.getChildAt(1).performClick();
        assertEquals(TestContent.address("images/trees_2.png"), UIApplication.currentPuzzle.imagePath);
        TestContent.waitFor(() -> UIApplication.puzzlePreviewBitmap != null);
    }

    @Test
    public void withoutLoadedCategoriesTheScreenLoadsThemItself() throws Exception {
        // With no categories the activity loads them on loadThread; join waits for that thread and
        // idle then runs what it posted to the main looper.
        UIApplication.categories = null;
        activity = open(AppSettings.defaultCategory);
        activity.loadThread.join();
        idle();
        assertEquals(2, activity.thumbnails.getChildCount());

        UIApplication.categories = null;
        // A URL on a port that nothing listens on makes the load fail, which must show the
        // no-internet toast and finish the activity.
        AppSettings.puzzlesUrl = TestContent.closedPort();
        activity = open(AppSettings.defaultCategory);
        activity.loadThread.join();
        idle();
        assertEquals(activity.getString(R.string.noInternetError), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void headerCountsDownUntilTheRewardIsReady() {
        // Trace: the due time is t0+5000; ticks run at t0 and t0+1000, where 4000 ms remain, so
        // "00:04" shows; by t0+6100 a tick has found nothing left, so the timer is hidden and the
        // collect background shown.
        scheduleReward(5000);
        idleFor(1100);
        TextView timer = (TextView) activity.findViewById(R.id.txtDailyRewardTimer);
        assertEquals("00:04", timer.getText().toString());
        idleFor(5000);
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(R.drawable.collect_reward, shadowOf(activity.findViewById(R.id.imgTimerBgd).getBackground()).getCreatedFromResId());
    }

    @Test
    public void shopOpensTheRewardDialogWhereTheReadyRewardIsCollected() {
        // After 2000 ms a 1000 ms reward is already due, so the shop dialog opens with a reward to
        // collect.
        scheduleReward(1000);
        idleFor(2000);
        Dialog dialog = tap(R.id.btnShop);
        assertTrue(dialog instanceof RewardDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnCollect).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The hint count equals the bonus only because preferences start empty in each Robolectric
        // test; collecting starts a new countdown, so the reward is no longer ready and the timer
        // shows again.
        assertEquals(AppSettings.bonusHintsCount, UIApplication.sharedPreferences.getInt("hints", 0));
        assertFalse(RewardManager.getInstance().isRewardReady(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtDailyRewardTimer).getVisibility());
    }

    @Test
    public void pauseShowsThePreviewTogglesSoundAndResumesTheClock() throws Exception {
        // The preview must be loaded before pausing, since the dialog is expected to show that
        // same bitmap object.
        UIApplication.puzzlePreviewBitmap = null;
        activity.thumbnails.getChildAt(0).performClick();
        TestContent.waitFor(() -> UIApplication.puzzlePreviewBitmap != null);
        Dialog pause = tap(R.id.btnPause);
        assertTrue(pause instanceof PausedPuzzleDialog && pause.isShowing());
        ImageView preview = (ImageView) pause.findViewById(R.id.imgPuzzlePreview);
        assertSame(UIApplication.puzzlePreviewBitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());

        boolean soundWasOn = UIApplication.soundOn;
        pause.findViewById(R.id.btnSound).performClick();
        // The stored value defaults to soundWasOn, so the check fails both when the key is missing
        // and when it was not toggled.
        assertEquals(!soundWasOn, UIApplication.sharedPreferences.getBoolean("soundOn", soundWasOn));

        // The paused time is not counted once the dialog closes
        idleFor(30000);
        pause.findViewById(R.id.btnClose).performClick();
        idleFor(2000);
        assertFalse(pause.isShowing());
        // mStarted is Chronometer's private running flag, read by reflection.
        assertTrue(ReflectionHelpers.<Boolean>getField(activity.clock, "mStarted"));
        // 30 s pass while paused and 2 s after closing; the clock reads 2 s only if its base was
        // moved forward by the paused time, and would read 32 otherwise.
        assertEquals(2, (SystemClock.elapsedRealtime() - activity.clock.getBase()) / 1000);

        // A recycled preview is loaded again from the puzzle's image
        UIApplication.puzzlePreviewBitmap.recycle();
        // The second tap opens a new dialog; the image is decoded off the main thread, so the test
        // waits for the drawable.
        final ImageView reloaded = (ImageView) tap(R.id.btnPause).findViewById(R.id.imgPuzzlePreview);
        TestContent.waitFor(() -> reloaded.getDrawable() != null);
    }

    @Test
    public void pauseShowsTheGivenNativeAds() {
        // setUp cleared the list, so this is the only ad and the inner pager's adapter must count
        // exactly 1.
        NativeAdItem ad = new NativeAdItem();
        ad.title = "Snow globes";
        ad.imageUrl = TestContent.address("images/snow.png");
        ad.link = TestContent.address("");
        CmsManager.nativeAds.add(ad);

        View adsPager = ((PausedPuzzleDialog) tap(R.id.btnPause)).getAdsPager();
        assertEquals(View.VISIBLE, adsPager.getVisibility());
        assertEquals(1, ((ViewPager) ((android.view.ViewGroup) adsPager).getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void nameDialogKeepsShortNamesSavesGoodOnesAndTellsCancelOnlyWithoutAName() {
        // A one-element array lets the anonymous listener count cancels; the listener is set after
        // each tap, just before the cancel it counts.
        final int[] cancels = {0};
        ChangeNameDialog.NameChangeListener counter = new ChangeNameDialog.NameChangeListener() {
            @Override
            public void onNameChanged(String aName) {
            }

            @Override
            public void onCancelled() {
                cancels[0]++;
            }
        };
        Dialog dialog = tap(R.id.txtPlayerName);
        EditText name = (EditText) dialog.findViewById(R.id.editTextChangeName);
        // A three-letter name is refused with the error toast, and the dialog stays open for
        // another try.
        name.setText("Elf");
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(activity.getString(R.string.changeNameDialogError), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ChangeNameDialog.nameListener = counter;
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals(1, cancels[0]);

        dialog = tap(R.id.txtPlayerName);
        name = (EditText) dialog.findViewById(R.id.editTextChangeName);
        name.setText("Rudolph");
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        // The accepted name is stored under "registerUser" and shown in the header at once.
        assertEquals("Rudolph", UIApplication.sharedPreferences.getString("registerUser", null));
        assertEquals("Rudolph", ((TextView) activity.findViewById(R.id.txtPlayerName)).getText().toString());

        // Prefilled now, and cancelling with a stored name tells nothing
        dialog = tap(R.id.txtPlayerName);
        assertEquals("Rudolph", ((EditText) dialog.findViewById(R.id.editTextChangeName)).getText().toString());
        ChangeNameDialog.nameListener = counter;
        // With a name now stored, backing out must not call onCancelled, so the count stays at 1.
        dialog.onBackPressed();
        idle();
        assertEquals(1, cancels[0]);
    }

    @Test
    public void dialogsPlayPopupSoundsUnlessSoundIsOff() {
        SoundManager soundManager = SoundManager.getInstance(activity);
        // soundPool is a private field of SoundManager; its shadow records which sound resources
        // were played.
        ShadowSoundPool sounds = shadowOf((SoundPool) ReflectionHelpers.getField(soundManager, "soundPool"));
        soundManager.setSoundOn(true);
        sounds.clearPlayed();
        // Opening plays popup_in and dismissing plays popup_out; clearPlayed between the halves
        // keeps the first half's plays out of the second check.
        tap(R.id.txtPlayerName).dismiss();
        assertTrue(sounds.wasResourcePlayed(R.raw.popup_in) && sounds.wasResourcePlayed(R.raw.popup_out));

        sounds.clearPlayed();
        soundManager.setSoundOn(false);
        tap(R.id.txtPlayerName).dismiss();
        assertFalse(sounds.wasResourcePlayed(R.raw.popup_in) || sounds.wasResourcePlayed(R.raw.popup_out));
    }
}
