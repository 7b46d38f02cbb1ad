/*
 * Declares the callbacks that TRTCCloudListenerImpl calls for SDK room events. These cover room
 * entry and errors, remote members joining and leaving, and video and audio availability. They
 * also cover first frames, custom command messages, network quality, camera and mic readiness, and
 * connection loss and recovery.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.trtc

import android.os.Bundle
import com.tencent.trtc.TRTCCloudDef

interface TRTCListener {
    /**
     * 进入房间成功
     */
    fun onEnterRoom(elapsed: Long)

    /**
     * 出现错误
     */
    fun onError(errorCode: Int, msg: String?, bundle: Bundle?)

    /**
     * 有新成员加入房间
     */
    fun onUserEnter(userId: String?)
    /**
     * 成员离开房间
     */
    fun onUserExit(userId: String?, reason: Int)

    /**
     * 远端视频首帧
     */
    fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int)

    /**
     * Receives custom command messages from the SDK's onRecvCustomCmdMsg. swq and message are
     * passed through unchanged and may be null.
     */
    fun onRecvCustomCmdMsg(userId: String?, cmdID: Int, swq: Int, message: ByteArray?)
    /**
     * 远端用户视频状态变化
     */
    fun onUserVideoAvailable(userId: String?, available: Boolean)

    /**
     * 远端用户音频状态发生变化
     */
    fun onUserAudioAvailable(userId: String?, available: Boolean)

    /**
     * 网络质量
     */
    fun onNetworkQuality(localQuality: TRTCCloudDef.TRTCQuality?, remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?)


    /**
     * Forwarded from the SDK's onCameraDidReady only while the implementing object is still
     * reachable.
     */
    fun onCameraDidReady()


    fun onMicDidReady()



    fun onConnectionLost()

    fun onConnectionRecovery()
}
