/*
 * A countdown timer that, on each tick, runs a caller-supplied task on the main thread. When time
 * runs out, it reports a timeout through DeviceWriteCallBack.onWriteFailure with code 100. Both
 * steps do nothing once the context has been collected or while BluetoothManager's notifyTag is
 * nonzero. The context is held weakly, so the timer does not keep it alive.
 */
package com.cynotra.zayatabluetoothsdk.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import ble.lib.core.exception.BleException;

import com.cynotra.zayatabluetoothsdk.callback.DeviceWriteCallBack;

import java.lang.ref.WeakReference;

public class WriteRetryTimer extends CountDownTimer {
    private Runnable task;
    private DeviceWriteCallBack callback;

    private WeakReference<Context> contextRef;

    public WriteRetryTimer(long millisInFuture, long countDownInterval, Context context, DeviceWriteCallBack callback, Runnable task) {
        super(millisInFuture, countDownInterval);
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.task = task;
    }

    public void onTick(long millisUntilFinished) {
        // An Activity context runs the task with runOnUiThread unless the Activity is finishing;
        // any other context posts it to its main looper.
        if (null == contextRef.get() || BluetoothManager.getInstance().notifyTag != 0) return;
        if (contextRef.get() instanceof Activity) {
            if (!((Activity) contextRef.get()).isFinishing()){
                ((Activity) contextRef.get()).runOnUiThread(task);
            }
        } else {
            new Handler(contextRef.get().getMainLooper()).post(task);
        }
    }

    public void onFinish() {
        if (null == contextRef.get() || BluetoothManager.getInstance().notifyTag != 0) return;
        if (contextRef.get() instanceof Activity) {
            // The failure is also skipped when the Activity is finishing or no callback was given.
            if (((Activity) contextRef.get()).isFinishing() || null == callback) return;
            callback.onWriteFailure(new BleException(100, "Send command time out") {
            });
        } else {
            if (null == callback) return;
            callback.onWriteFailure(new BleException(100, "Send command time out") {
            });
        }
    }
}
