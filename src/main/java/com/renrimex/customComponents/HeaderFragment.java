/*
 * Drives the header bar: it shows the bonus hint count and a countdown to the next reward, and
 * opens the reward dialog from the shop or timer button. Between onResume and onStop it is
 * registered with the reward manager, whose onTimerUpdate refreshes the countdown and whose
 * onRewardReady swaps it for a collect-reward image. Before opening the dialog it captures the
 * activity's root layout and blurs it into a shared bitmap, and a static one-second flag blocks
 * repeated opens. When the dialog closes, the header checks again whether a reward is ready.
 */
package com.renrimex.customComponents;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drmanager.reward.RewardListener;
import com.drmanager.reward.RewardManager;
import com.renrimex.UIApplication;
import com.renrimex.helpers.SoundManager;
import com.renrimex.helpers.ViewUtils;
import com.renrimex.settings.AppSettings;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

public class HeaderFragment extends Fragment implements View.OnClickListener, RewardListener
{
    // Helper variable to prevent button abuse ( fast clicks )
    public static boolean clickDebounce = false;

    // UI
    ImageView shopButton;
    AutoResizeTextView timerText;
    ImageView timerBackground;
    TextView bonusHintsText;

    // Timer related
    private long remainingTime;

    /**
     * Looked up from the host activity on each resume and used as the source of the snapshot taken
     * when the reward dialog opens.
     */
    RelativeLayout rootLayout;

    /*
    * (non-Javadoc)
    * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
    */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate header layout
        View view = inflater.inflate(R.layout.fragment_header, container, false);

        // Find UI
        timerBackground = (ImageView) view.findViewById(R.id.imgTimerBgd);

        timerText = (AutoResizeTextView) view.findViewById(R.id.txtDailyRewardTimer);

        // Settings hold colours as hex digits without '#', so FFFFFF becomes #FFFFFF; a malformed
        // value makes parseColor throw IllegalArgumentException.
        timerText.setTextColor(Color.parseColor("#" + AppSettings.timerTextColor));
        // Applied as raw pixels because getDimension already returns the dimension resource
        // converted to pixels.
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIApplication.resources.getDimension(R.dimen.timerHeaderTextSize));

        bonusHintsText = (TextView) view.findViewById(R.id.txtBonusHints);
        bonusHintsText.setTextColor(Color.parseColor("#" + AppSettings.bonusHintsTextColor));
        bonusHintsText.setText(String.valueOf(AppSettings.bonusHintsCount));

        shopButton = (ImageView) view.findViewById(R.id.btnShop);

        // Attach click handlers
        timerBackground.setOnClickListener(this);
        shopButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        rootLayout = (RelativeLayout) getActivity().findViewById(R.id.rlRoot);

        // Register reward listener
        RewardManager.getInstance().addListener(this);

        // If reward ready then show collect reward
        if (RewardManager.getInstance().isRewardReady(getContext()))
        {
            // A reward that is already due is shown at once; otherwise the counter background is
            // restored and the text waits for the next onTimerUpdate.
            showRewardCollected();
        }
        else // Reset timer
        {
            if (timerBackground != null)
                timerBackground.setBackgroundResource(R.drawable.reward_counter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Removed in onStop rather than onPause, so timer updates keep arriving while the fragment
        // is paused but still visible.
        RewardManager.getInstance().removeListener(this);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }


    /*
    * (non-Javadoc)
    * @see android.view.View.OnClickListener#onClick(android.view.View)
    */
    @Override
    public void onClick(View v)
    {
        // Show shop
        if (v.getId() == R.id.btnShop || v.getId() == R.id.imgTimerBgd)
        {
            SoundManager.getInstance(getContext()).playSounds(new int[]{R.raw.click});

            // The snapshot is taken before the dialog exists, so it shows the plain screen;
            // blurBitmap's result, called with 25, then replaces it in the shared field.
            UIApplication.blurredBackgroundBitmap = ViewUtils.captureView(rootLayout);
            UIApplication.blurredBackgroundBitmap = ViewUtils.blurBitmap(getActivity(), UIApplication.blurredBackgroundBitmap, 25);

            RewardDialog rd = new RewardDialog(getActivity());

            // Prevent abuse
            if(!clickDebounce)
            {
                // The flag is static, so it covers every header instance; the timer clears it 1000
                // ms later, and clicks within that second build a dialog but do not show it.
                clickDebounce = true;
                new CountDownTimer(1000 , 100) {

                    public void onTick(long millisUntilFinished) {
                    }
                    public void onFinish()
                    {
                        clickDebounce = false;
                    }
                }.start();

                if(rd != null && !rd.isShowing())
                {
                    rd.show();
                }
            }

            if (rd != null) {
                // Attaching after show still takes effect because the listener is only read on
                // dismissal; the check picks up a reward collected inside the dialog.
                rd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (RewardManager.getInstance().isRewardReady(getContext())) {
                            showRewardCollected();
                        } else {
                            if (timerBackground != null)
                                timerBackground.setBackgroundResource(R.drawable.reward_counter);

                            // Shown again because showRewardCollected may have hidden it earlier.
                            timerText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }


        }
        else if (v.getId() == R.id.rlTimerHolder)
        {

        }
    }

    /**
     * Hides the countdown and shows the collect image; the null checks cover calls that arrive
     * before onCreateView has found the views.
     */
    private void showRewardCollected()
    {
        if(timerText != null)
            timerText.setVisibility(View.GONE);

        if(timerBackground != null)
            timerBackground.setBackgroundResource(R.drawable.collect_reward);
    }

    @Override
    public void onTimerUpdate(long aRemainingTime) {
        // Stored before the view check, so the latest value is kept even when the view is not
        // built yet.
        remainingTime = aRemainingTime;

        if(timerText != null) {
            timerText.setVisibility(View.VISIBLE);
            ViewUtils.setTimerText(remainingTime, timerText, false);
        }
    }

    @Override
    public void onRewardReady() {
        // Reward manager callback; it switches the header to the collect state.
        showRewardCollected();
    }
}
