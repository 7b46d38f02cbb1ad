/*
 * Stand-in for the app's fork of the old EaseUI library (com.hyphenate.easeui), not served here: initialises the IM
 * SDK once and keeps the notifier. Only the members the app calls.
 */
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.model.EaseNotifier;

public class EaseUI {

    private static EaseUI instance;
    private boolean sdkInited;
    private EaseNotifier notifier;

    public static synchronized EaseUI getInstance() {
        if (instance == null) instance = new EaseUI();
        return instance;
    }

    /** Initialises the SDK with the options; true once it is initialised (a second call changes nothing). */
    public synchronized boolean init(Context context, EMOptions options) {
        if (sdkInited) return true;
        EMClient.getInstance().init(context, options != null ? options : new EMOptions());
        notifier = new EaseNotifier(context.getApplicationContext());
        sdkInited = true;
        return true;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }
}
