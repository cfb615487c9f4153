/*
 * Callback for receiving handler messages; MyHandler forwards each processed message to it.
 */
package com.sylano.translator.util;

import android.os.Message;

public interface HandlerListener {
	void handleMessage(Message message);
}
