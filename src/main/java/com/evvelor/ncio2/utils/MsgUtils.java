/*
 * Sends a Message with a what code and an optional object to a Handler; the two-argument form
 * sends no object.
 */
package com.evvelor.ncio2.utils;

import android.os.Handler;
import android.os.Message;

public class MsgUtils {

    public static void sendMsg(Handler handler, int what) {
        sendMsg(handler, null, what);
    }

    /**
     * Does nothing when no handler was given.
     */
    public static void sendMsg(Handler handler, Object obj, int what) {
        if (handler == null) {
            return;
        }
        // obtainMessage takes a message from the shared pool and sets this handler as its target.
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }
}
