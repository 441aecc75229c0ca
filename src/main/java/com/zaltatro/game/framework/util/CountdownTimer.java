/*
 * Countdown whose ticks arrive on the main thread: a java.util.Timer fires every interval on its
 * own thread and posts message 0 to a main-looper Handler, which subtracts the interval and calls
 * onTick or onFinish. start arms the Timer; cancel and completion stop it and clear queued
 * messages.
 */
package com.zaltatro.game.framework.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时，基于 {@link Timer} 实现
 */
public abstract class CountdownTimer implements Handler.Callback {

    /**
     * 剩余时间
     */
    private long remainingTime;

    /**
     * 时间间隔
     */
    private long interval;
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * 是否在计时中
     */
    private boolean running = false;
    private Timer timer;

    /**
     * 开始计时
     *
     * @param totalTime 总时间. 单位 ms
     * @param timeSpit  时间间隔. 单位 ms
     */
    public void start(long totalTime, final long timeSpit) {
        this.remainingTime = totalTime;
        this.interval = timeSpit;
        // While running, start only replaces the remaining time and interval; the schedule keeps
        // its original period but later ticks subtract the new interval.
        if (running) {
            return;
        }
        resetTimer();
        // The first fire comes one interval after start; start(3000, 1000) yields onTick(2000),
        // onTick(1000), then onFinish at 0.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 用 handler 发消息切换到主线程
                handler.sendEmptyMessage(0);
            }
        }, interval, interval);
        running = true;
    }

    private void resetTimer() {
        stopTimer();
        timer = new Timer();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }

    /**
     * 当剩余时间大于0时调用
     *
     * @param millisUntilFinished 剩余时间 ms
     */
    protected abstract void onTick(long millisUntilFinished);

    /**
     * 当剩余时间小于等于0时调用
     */
    protected abstract void onFinish();

    @Override
    public boolean handleMessage(final Message message) {
        if (message.what == 0) {
            remainingTime -= interval;
            if (remainingTime > 0) {
                onTick(remainingTime);
            } else {
                onFinish();
                stopTimer();
                // Drops any messages the Timer posted before cancellation, so a queued tick cannot
                // drive the count further below zero and call onFinish a second time.
                handler.removeMessages(0);
            }
        }
        return true;
    }

    /**
     * 不管 timer 是否在计时中，调用此方法会停止计时
     */
    public void cancel() {
        handler.removeMessages(0);
        stopTimer();
    }
}
