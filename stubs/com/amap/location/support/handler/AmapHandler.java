/* Stand-in for the location SDK's handler, over Android's Handler. */
package com.amap.location.support.handler;

import android.os.Handler;

public class AmapHandler {
    private final Handler handler;
    private final AmapLooper looper;

    public AmapHandler(AmapLooper looper, Handler.Callback callback) {
        this.looper = looper;
        this.handler = new Handler(looper.getLooper(), callback);
    }

    public AmapLooper getLooper() {
        return looper;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
