/*
 * RewardManager calls these from its tick, on the main looper.
 */
package com.drmanager.reward;

/**
 * Stand-in for the daily-reward library's listener.
 */
public interface RewardListener {
    void onTimerUpdate(long remainingTime);

    void onRewardReady();
}
