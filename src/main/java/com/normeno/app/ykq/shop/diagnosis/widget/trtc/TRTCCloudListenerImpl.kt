/*
 * Adapts the TRTC SDK listener class to the app's TRTCListener interface. Each overridden callback
 * is forwarded with its arguments unchanged. Remote enter and leave events are renamed to
 * onUserEnter and onUserExit. The target is held only through a WeakReference, so this adapter
 * never keeps it alive. Some overrides call the SDK's super method first and others do not.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.trtc

import android.os.Bundle
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import java.lang.ref.WeakReference

/**
 * 将 TRTC SDK 回调转发给弱引用持有的 TRTCListener
 */
class TRTCCloudListenerImpl(listener: TRTCListener) : TRTCCloudListener() {

    /**
     * The constructor parameter is not stored strongly. The caller must hold its own reference to
     * the listener, or callbacks stop once it is garbage-collected.
     */
    private val listenerRef: WeakReference<TRTCListener> = WeakReference(listener)

    /**
     * Every override forwards through listenerRef.get()?., so nothing is delivered after the target is
     * gone.
     */
    override fun onEnterRoom(elapsed: Long) {
        listenerRef.get()?.onEnterRoom(elapsed)
    }

    override fun onError(errorCode: Int, msg: String?, bundle: Bundle?) {
        listenerRef.get()?.onError(errorCode, msg, bundle)
    }

    override fun onRemoteUserEnterRoom(userId: String?) {
        // super runs before forwarding here and in the later overrides. onEnterRoom, onError,
        // onUserVideoAvailable and onRecvCustomCmdMsg skip it.
        super.onRemoteUserEnterRoom(userId)
        listenerRef.get()?.onUserEnter(userId)
    }

    override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
        super.onRemoteUserLeaveRoom(userId, reason)
        listenerRef.get()?.onUserExit(userId, reason)
    }

    override fun onUserVideoAvailable(userId: String?, available: Boolean) {
        listenerRef.get()?.onUserVideoAvailable(userId,available)
    }

    override fun onRecvCustomCmdMsg(userId: String?, cmdID: Int, swq: Int, message: ByteArray?) {
        listenerRef.get()?.onRecvCustomCmdMsg(userId,cmdID,swq,message)
    }

    override fun onUserAudioAvailable(userId: String?, available: Boolean) {
        super.onUserAudioAvailable(userId, available)
        listenerRef.get()?.onUserAudioAvailable(userId, available)
    }

    override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
        super.onFirstVideoFrame(userId, streamType, width, height)
        listenerRef.get()?.onFirstVideoFrame(userId, streamType, width, height)
    }

    /**
     * The SDK's quality argument is the local one and arrives as localQuality in TRTCListener.
     * list arrives as remoteQuality.
     */
    override fun onNetworkQuality(quality: TRTCCloudDef.TRTCQuality?, list: java.util.ArrayList<TRTCCloudDef.TRTCQuality>?) {
        super.onNetworkQuality(quality, list)
        listenerRef.get()?.onNetworkQuality(quality, list)
    }

    override fun onCameraDidReady() {
        super.onCameraDidReady()
        listenerRef.get()?.onCameraDidReady()
    }

    override fun onMicDidReady() {
        super.onMicDidReady()
        listenerRef.get()?.onMicDidReady()
    }

    override fun onConnectionLost() {
        super.onConnectionLost()
        listenerRef.get()?.onConnectionLost()
    }

    override fun onConnectionRecovery() {
        super.onConnectionRecovery()
        listenerRef.get()?.onConnectionRecovery()
    }
}
