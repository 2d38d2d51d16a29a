/*
 * Delays one callback on the main thread, with isPending showing whether it is still armed.
 */
package com.aldador.tile;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer: schedule arms it, cancel disarms it, and when it fires it calls its listener.
 */
public class DragObject implements Runnable {
	public interface OnAlarmListener {
		void onAlarm(DragObject alarm);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnAlarmListener listener;
	private boolean pending;

	public void setListener(OnAlarmListener listener) {
		this.listener = listener;
	}

	public void schedule(long delayMillis) {
		// Cancelling first means at most one run is ever queued, so scheduling again only moves
		// the firing time.
		cancel();
		pending = true;
		handler.postDelayed(this, delayMillis);
	}

	public void cancel() {
		pending = false;
		handler.removeCallbacks(this);
	}

	public boolean isPending() {
		return pending;
	}

	@Override
	public void run() {
		// Cleared before the listener runs, so the listener may schedule this alarm again from
		// inside onAlarm.
		pending = false;
		if (listener != null) {
			listener.onAlarm(this);
		}
	}
}
