package com.cynotra.zayatabluetoothsdk.utils;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the SDK's notices to the app: each doSendNotice goes as a Message (what, obj) to every
 * Handler the app registered.
 */
public class NoticeUtils {

    private static final NoticeUtils instance = new NoticeUtils();

    /**
     * The copy-on-write list lets doSendNotice iterate while other threads register or unregister.
     */
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public static NoticeUtils getInstance() {
        return instance;
    }

    public void register(Handler handler) {
        // Registering a handler twice has no effect, so it receives each notice once.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void unregister(Handler handler) {
        handlers.remove(handler);
    }

    public void doSendNotice(int what, Object obj) {
        for (Handler handler : handlers) {
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }
}
