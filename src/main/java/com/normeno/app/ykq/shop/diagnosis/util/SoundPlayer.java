/*
 * Plays one raw sound resource at a time through a single shared MediaPlayer. play replaces
 * whatever is currently playing, and stop ends the sound and releases the player.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 声音播放工具类
 */

public class SoundPlayer {

    /**
     * Shared by play and stop; it is null before the first play and after stop has released it.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * 声音播放
     */
    public static void play(Context context, int soundId, boolean isLooping) {
        try {
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
            }

            // Any sound still playing is stopped, and the old player released, before a new player
            // is created for soundId.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();

            // MediaPlayer.create returns a player already prepared for the resource, so start can
            // follow directly. Any exception in this sequence is caught and printed.
            mediaPlayer = MediaPlayer.create(context, soundId);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(isLooping);
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束播放
     */
    public static void stop() {
        // Only a player that is still playing is stopped and released here. A finished,
        // non-looping player is kept until the next play releases it.
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }

                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
