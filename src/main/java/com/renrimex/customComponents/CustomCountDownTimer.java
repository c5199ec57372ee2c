/*
 * Passes the total duration and the tick interval, both in milliseconds, to CountDownTimer;
 * subclasses supply onTick and onFinish.
 */
package com.renrimex.customComponents;

import android.os.CountDownTimer;

/**
 * A countdown that calls onTick every interval and onFinish at the end, once start() is called.
 */
public abstract class CustomCountDownTimer extends CountDownTimer {
    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
