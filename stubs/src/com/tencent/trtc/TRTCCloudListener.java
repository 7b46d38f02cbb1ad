/*
 * Stand-in for the TRTC SDK's callbacks (com.tencent.trtc.TRTCCloudListener, LiteAVSDK_TRTC): the ones the app
 * overrides, each a no-op until overridden. The stand-in TRTCCloud calls them on the main thread.
 */
package com.tencent.trtc;

import android.os.Bundle;

import java.util.ArrayList;

public abstract class TRTCCloudListener {
    /** result > 0: entered, in ms; result < 0: the error code of a failed entry. */
    public void onEnterRoom(long result) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
    }

    public void onCameraDidReady() {
    }

    public void onMicDidReady() {
    }

    public void onConnectionLost() {
    }

    public void onConnectionRecovery() {
    }
}
