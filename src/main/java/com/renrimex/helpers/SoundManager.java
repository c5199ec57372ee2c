/*
 * Keeps one SoundPool for the app behind a lazily created singleton built from the application
 * context. The sound flag is copied from UIApplication.soundOn once, at creation, so later changes
 * must go through setSoundOn.
 */
package com.renrimex.helpers;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.renrimex.UIApplication;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

/**
 * Plays the short raw sounds of the game, unless sound is off. The sounds it plays (dialog and
 * button) are loaded up front so that they are ready when first played.
 */
public class SoundManager {
    static SoundManager instance;

    SoundPool soundPool;
    SparseIntArray soundIds = new SparseIntArray();
    boolean soundOn;

    public static SoundManager getInstance(Context context) {
        if (instance == null)
            instance = new SoundManager(context.getApplicationContext());
        return instance;
    }

    SoundManager(Context context) {
        soundOn = UIApplication.soundOn;
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        for (int rawId : new int[]{R.raw.popup_in, R.raw.popup_out, R.raw.click})
            soundIds.put(rawId, soundPool.load(context, rawId, 1));
    }

    public void setSoundOn(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public void playSounds(int[] rawIds) {
        if (!soundOn)
            return;
        for (int rawId : rawIds)
            soundPool.play(soundIds.get(rawId), 1f, 1f, 1, 0, 1f);
    }
}
