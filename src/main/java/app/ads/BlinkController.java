/*
 * Flips a list of views between visible and invisible on the main thread, driven by message 1980
 * on its own handler. Each handled message flips every view and schedules the next step interval
 * milliseconds later. setBlinking(true) stamps the start time that duration is measured from.
 * setBlinking(false) and the duration check both go through stop, which cancels pending steps and
 * makes every view visible again.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;

/**
 * Message 1980 is one blink step: the added views flip between visible and invisible every
 * interval until duration has passed since blinking began; blinking always ends with all visible.
 */
public final class BlinkController implements Handler.Callback {
    public final long delay;
    public final long interval;
    public final long duration;
    public boolean blinking;
    public long startTime;
    public final ArrayList<View> views = new ArrayList<View>();
    /**
     * Bound to the main looper with this object as callback, so every step runs handleMessage on
     * the UI thread, where visibility may be changed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    public BlinkController(long delay, long interval, long duration, boolean blinking) {
        super();
        this.delay = delay;
        this.interval = interval;
        this.duration = duration;
        setBlinking(blinking);
    }

    public final void addView(View view) {
        if (view != null) {
            views.add(view);
        }
    }

    public final void setBlinking(boolean blinking) {
        if (!blinking) {
            stop();
            return;
        }
        this.blinking = true;
        // Calling this while already blinking only moves the start time, so the full duration
        // counts again from now.
        this.startTime = SystemClock.uptimeMillis();
    }

    public final void stop() {
        blinking = false;
        handler.removeMessages(1980);
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what != 1980) {
            return false;
        }
        if (!blinking) {
            return true;
        }
        if (SystemClock.uptimeMillis() - startTime >= duration) {
            stop();
            return true;
        }
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            view.setVisibility(view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
        handler.sendEmptyMessageDelayed(1980, interval);
        return true;
    }
}
