/*
 * Handler that can be paused: while paused, incoming messages are copied into a buffer instead of
 * processed, and resume() re-sends them to this handler in arrival order. Subclasses supply
 * processMessage for normal delivery.
 */
package com.sylano.translator.util;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

public abstract class PauseHandler extends Handler {
	final Vector<Message> messageQueueBuffer = new Vector<>();
	private boolean paused = false;

	public final void resume() {
		// Cleared first so the re-sent messages, handled later through the message queue, reach
		// processMessage unless pause() is called again in between.
		paused = false;
		while (messageQueueBuffer.size() > 0) {
			Message msg = messageQueueBuffer.elementAt(0);
			messageQueueBuffer.removeElementAt(0);
			sendMessage(msg);
		}
	}

	public final void pause() {
		paused = true;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (paused) {
			// A copy is kept because Android recycles the original Message once handleMessage
			// returns.
			Message msgCopy = new Message();
			msgCopy.copyFrom(msg);
			messageQueueBuffer.add(msgCopy);
		} else {
			processMessage(msg);
		}
	}

	protected abstract void processMessage(Message msg);
}
