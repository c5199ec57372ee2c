/*
 * Shows the daily reward over the blurred screen capture. While RewardManager reports the reward
 * as ready the Collect button shows; otherwise the countdown text shows, updated by the manager's
 * timer callbacks. The dialog registers as a listener in onStart and unregisters in onStop, so
 * callbacks arrive only while it is visible. Collecting claims the reward and adds bonus hints to
 * the stored count; any other click just dismisses.
 */
package com.renrimex.customComponents;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drmanager.reward.RewardListener;
import com.drmanager.reward.RewardManager;
import com.renrimex.UIApplication;
import com.renrimex.helpers.ViewUtils;
import com.renrimex.settings.AppSettings;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

/**
 * Daily reward over the blurred screen: Collect while the reward is ready, else the countdown.
 */
public class RewardDialog extends BaseDialog implements RewardListener, View.OnClickListener
{
    TextView timerText;
    ImageView collectButton;

    public RewardDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reward_dialog_layout);

        // Skipped when no capture was made or it has been recycled, because a recycled bitmap
        // cannot be drawn.
        if (UIApplication.blurredBackgroundBitmap != null && !UIApplication.blurredBackgroundBitmap.isRecycled())
            ((ImageView) findViewById(R.id.imgBluredBgd)).setImageBitmap(UIApplication.blurredBackgroundBitmap);

        timerText = (TextView) findViewById(R.id.txtRewardTimer);
        collectButton = (ImageView) findViewById(R.id.btnCollect);

        collectButton.setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == collectButton) {
            RewardManager.getInstance().collectReward(getContext());
            int hints = UIApplication.sharedPreferences.getInt("hints", 0);
            // For example, 2 stored hints and a bonus of 3 leave 5; with no value stored, the
            // count starts from 0.
            UIApplication.preferencesEditor.putInt("hints", hints + AppSettings.bonusHintsCount).apply();
        }
        dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        RewardManager.getInstance().addListener(this);
        // The state is read afresh on every start, so a reward that became ready while the dialog
        // was hidden shows at once.
        showState(RewardManager.getInstance().isRewardReady(getContext()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        RewardManager.getInstance().removeListener(this);
    }

    void showState(boolean rewardReady) {
        collectButton.setVisibility(rewardReady ? View.VISIBLE : View.GONE);
        timerText.setVisibility(rewardReady ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTimerUpdate(long remainingTime) {
        // Always with hours: 59,000 ms reads 0:00:59.
        ViewUtils.setTimerText(remainingTime, timerText, true);
    }

    @Override
    public void onRewardReady() {
        showState(true);
    }
}
