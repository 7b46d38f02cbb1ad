/*
 * Stand-in for the app's fork of the old EaseUI library (com.hyphenate.easeui), not served here: vibrates and plays the
 * notification tone for a new message, at most once a second and not when the ringer is silent. Only the members the
 * app calls.
 */
package com.hyphenate.easeui.model;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.hyphenate.chat.EMMessage;

public class EaseNotifier {

    private final Context appContext;
    private long lastNotifyTime;
    private Ringtone ringtone;

    public EaseNotifier(Context appContext) {
        this.appContext = appContext;
    }

    public synchronized void vibrateAndPlayTone(EMMessage message) {
        if (System.currentTimeMillis() - lastNotifyTime < 1000) return;
        lastNotifyTime = System.currentTimeMillis();
        try {
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) return;
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            if (ringtone == null) {
                ringtone = RingtoneManager.getRingtone(appContext,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            if (ringtone != null && !ringtone.isPlaying()) ringtone.play();
        } catch (Exception e) {
            // no vibrator or tone on this device: the message is still shown
        }
    }
}
