/*
 * Pausable handler that forwards each processed message to a listener held only weakly, so the
 * handler does not keep the listener reachable.
 */
package com.sylano.translator.util;

import android.os.Message;

import java.lang.ref.WeakReference;

public class MyHandler extends PauseHandler {

	private final WeakReference<HandlerListener> mListener;

	public MyHandler(HandlerListener f) {
		mListener = new WeakReference<HandlerListener>(f);
	}

	@Override
	protected void processMessage(Message msg) {
		HandlerListener listener = mListener.get();
		// Once the listener has been garbage collected, the message is silently dropped.
		if (listener != null) {
			listener.handleMessage(msg);
		}
	}
}
