/*
 * schedule posts tick; each tick rereads the stored due time, so restarts resume the countdown.
 */
package com.drmanager.reward;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Stand-in for the daily-reward library: a small working replacement. The time of the next reward
 * is kept in preferences, so a restart keeps the countdown; listeners hear a tick each second and
 * the reward when it is ready, and then a notification is posted.
 */
public class RewardManager {
    static final String PREFERENCES = "daily_reward", NEXT_REWARD = "nextReward", CHANNEL = "daily_reward";
    static RewardManager instance;

    final ArrayList<RewardListener> listeners = new ArrayList<RewardListener>();
    final Handler handler = new Handler(Looper.getMainLooper());
    Context context;
    long interval;
    int id, icon, sound;
    String title, message, ticker;

    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = preferences(context).getLong(NEXT_REWARD, 0) - System.currentTimeMillis();
            for (RewardListener listener : new ArrayList<RewardListener>(listeners)) {
                if (remaining > 0)
                    listener.onTimerUpdate(remaining);
                else
                    listener.onRewardReady();
            }
            // With 2500 ms left the next ticks come after 1000, 1000 and 500 ms; once due, tick
            // stops reposting until schedule or collectReward.
            if (remaining > 0)
                handler.postDelayed(this, Math.min(1000, remaining));
            else
                notifyReward();
        }
    };

    public static RewardManager getInstance() {
        if (instance == null)
            instance = new RewardManager();
        return instance;
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void schedule(Context context, int id, long interval, int icon, String title, String message, String ticker, int sound) {
        this.context = context.getApplicationContext();
        this.id = id;
        this.interval = interval;
        this.icon = icon;
        this.title = title;
        this.message = message;
        this.ticker = ticker;
        this.sound = sound;
        if (!preferences(context).contains(NEXT_REWARD))
            startCountdown();
        else
            restartTicks();
    }

    void startCountdown() {
        preferences(context).edit().putLong(NEXT_REWARD, System.currentTimeMillis() + interval).apply();
        restartTicks();
    }

    void restartTicks() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public boolean isRewardReady(Context context) {
        SharedPreferences preferences = preferences(context);
        return preferences.contains(NEXT_REWARD) && preferences.getLong(NEXT_REWARD, 0) <= System.currentTimeMillis();
    }

    public void collectReward(Context context) {
        startCountdown();
    }

    public void addListener(RewardListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(RewardListener listener) {
        listeners.remove(listener);
    }

    void notifyReward() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + sound);
        NotificationChannel channel = new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setSound(soundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
        manager.createNotificationChannel(channel);
        manager.notify(id, new Notification.Builder(context, CHANNEL).setSmallIcon(icon).setContentTitle(title)
                .setContentText(message).setTicker(ticker).setSound(soundUri).setAutoCancel(true).build());
    }
}
