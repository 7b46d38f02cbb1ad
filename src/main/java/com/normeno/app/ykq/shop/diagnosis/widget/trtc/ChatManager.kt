/*
 * Drives a single audio/video consultation session on the TRTC SDK and reports each stage as
 * analytics events. The companion's lazy singleton holds all session state: init builds room
 * parameters, configures the shared TRTCCloud and enters the room. After that, SDK callbacks in
 * trtcListener update chatParams, track remote video streams, rebuild the cloud mix layout and
 * forward events to one ActionListener. UI calls then start previews, toggle mic, camera and
 * speaker, or switch to audio only. reset must be called to leave the room, notify the
 * CancelListeners and return the manager to the state that lets init run again.
 */
package com.normeno.app.ykq.shop.diagnosis.widget.trtc

import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.normeno.app.ykq.shop.diagnosis.MyApplication
import com.normeno.app.ykq.shop.diagnosis.bean.TRTCExtras
import com.normeno.app.ykq.shop.diagnosis.util.AppPreferences
import com.normeno.app.ykq.shop.diagnosis.util.EventReporter
import com.normeno.lib.utils.ToastUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds one room session at a time; the private constructor forces access through the companion's
 * lazy instance.
 */
class ChatManager private constructor() {
    private var actionListener: ActionListener? = null
    private var trtcCloud: TRTCCloud? = null
    private lateinit var trtcParams: TRTCCloudDef.TRTCParams
    private lateinit var extras: TRTCExtras
    /**
     * Never reassigned in this class, so custom video capture is always turned off when the SDK is
     * set up.
     */
    private var customCaptureAndRender = false
    /**
     * Remote streams in arrival order; their order sets both which stream startChatPreview renders
     * and each stream's slot in the mix layout.
     */
    private var videoStreams = ArrayList<TRTCVideoStream>()
    private val chatParams = ChatParams()
    /**
     * Created without an explicit Looper, so it posts to the thread that first builds the
     * singleton; both the seconds counter and its listener callbacks run there.
     */
    private val handler = Handler()
    /**
     * Kept across reset; each one receives exactly one cancel or exit call per reset.
     */
    private val cancelListeners = ArrayList<CancelListener>()
    /**
     * Counts seconds since the last remote user entered; isStarted treats a value above 10 as a
     * started call.
     */
    private var currentSecond = 0
    /**
     * When true, the local view and encoder are rotated by 270 degrees, the encoder is mirrored
     * and system volume type 1 is used instead of 0.
     */
    private var orientation = false

    companion object {
        /**
         * SYNCHRONIZED lazy creation gives one ChatManager even when several threads read
         * instance.value at once.
         */
        val instance: Lazy<ChatManager> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ChatManager()
        }
        val TAG = ChatManager::class.java.name
    }


    /**
     * Setup runs only while status is -1, which is the value init checks before entering a room; a
     * second call during a session just swaps in the new listener and pushes it the current
     * chatParams, so a recreated screen can reattach. A null appId or roomNumber becomes 0 in the
     * room parameters.
     */
    fun init(extras: TRTCExtras, orientation: Boolean, actionListener: ActionListener) {
        if (chatParams.status == -1) {
            this.extras = extras
            this.orientation = orientation
            // Status 2 is set before the SDK is started; from here until a remote user enters,
            // reset sends cancel rather than exit and isStarted returns true.
            chatParams.status = 2
            val sdkAppId = this.extras.appId?:0
            val userId = this.extras.userId
            val userSig = this.extras.userSign
            val roomId = this.extras.roomNumber?:0
            trtcParams = TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, roomId, "", "")
            videoStreams.clear()
            initTRTCSDK()
        }
        this.actionListener = actionListener
        this.actionListener?.updateStatus(chatParams)
    }

    /**
     * Settings are applied in a fixed order: the listener is attached before enterRoom so no room
     * callback is lost, and encoder parameters are set before entering the room.
     */
    private fun initTRTCSDK() {
        trtcCloud = TRTCCloud.sharedInstance(MyApplication.getAppContext())
        trtcCloud?.setListener(TRTCCloudListenerImpl(trtcListener))
        // 是否开启视频自定义采集
        trtcCloud?.enableCustomVideoCapture(customCaptureAndRender)
        trtcCloud?.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL)
        // Orientation picks a 270 degree local rotation; otherwise the local view is left
        // unrotated.
        if (orientation) trtcCloud?.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_270)
        else trtcCloud?.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0)

        trtcCloud?.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE)
        // 关闭编码器镜像
        trtcCloud?.setVideoEncoderMirror(false)
        trtcCloud?.setLocalViewMirror(TRTCCloudDef.TRTC_VIDEO_MIRROR_TYPE_AUTO)

        // 设置video参数
        setTRTCCloudParam()

        // These run after setTRTCCloudParam, so for the rotated layout the earlier
        // setVideoEncoderMirror(false) is overridden with true.
        if (orientation) {
            trtcCloud?.setVideoEncoderRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_270)
            trtcCloud?.setVideoEncoderMirror(true)
        }
        try {
            val eventInfo = JSONObject()
            eventInfo.put("alias", "开始进入房间")
            eventInfo.put("roomId", extras.roomNumber)
            eventInfo.put("userId", extras.userId)
            EventReporter.report("trtc_start_enter_room", eventInfo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The start-enter event is reported before this call, so it is logged even if entering the
        // room later fails.
        trtcCloud?.enterRoom(trtcParams, 1)
    }

    /**
     * Called on every remote user entry, so the count restarts at zero each time someone joins.
     */
    private fun startTimeThread() {
        currentSecond = 0
        // One counter at a time: a later user entering restarts it rather than adding another.
        handler.removeCallbacksAndMessages(null)
        handler.post(TimeRunnable())
    }

    /**
     * Each run posts the listener update separately, then stops while status is -1 or 2 and
     * otherwise increments and schedules itself a second later. The posted update reads
     * currentSecond only when it runs, which is after this run's increment, so the listener sees 1
     * right after a user enters, then 2 one second later, and so on.
     */
    private inner class TimeRunnable : Runnable {
        override fun run() {
            handler.post(object : Runnable {
                override fun run() {
                    actionListener?.onSecondUpdate(currentSecond)
                }
            })
            if (chatParams.status == -1 || chatParams.status == 2) return
            currentSecond++
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Sets one encoder profile for the main stream, a clear-picture QoS preference and big-stream
     * viewing; the small-stream parameters are built only to pass alongside the disabled flag.
     */
    private fun setTRTCCloudParam() {
        val encParam = TRTCCloudDef.TRTCVideoEncParam()
        encParam.videoResolution = 108
        encParam.videoFps = 15
        encParam.videoBitrate = 600
        encParam.videoResolutionMode=TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
        //设置视频编码参数
        trtcCloud?.setVideoEncoderParam(encParam)
        val qosParam = TRTCCloudDef.TRTCNetworkQosParam()
        qosParam.controlMode = 1
        qosParam.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_CLEAR
        //设置网络流控的相关参数
        trtcCloud?.setNetworkQosParam(qosParam)

        /**小流的视频参数，大小流双路编码保持关闭*/
        val smallStreamParam = TRTCCloudDef.TRTCVideoEncParam()
        smallStreamParam.videoResolution = 100
        smallStreamParam.videoFps = 15
        smallStreamParam.videoBitrate = 100
        smallStreamParam.videoResolutionMode=TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT
        trtcCloud?.enableEncSmallVideoStream(false, smallStreamParam)
        trtcCloud?.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG)//优先观看大流画面
    }

    /**
     * true routes audio to the speaker, false to the earpiece; chatParams.isHandsFree is kept in
     * step by the callers.
     */
    private fun enableAudioHandFree(enable: Boolean) {
        if (enable) {
            trtcCloud?.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER)
        } else {
            trtcCloud?.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE)
        }
    }

    /**
     * Removes only the first matching entry; addVideoStream refuses duplicates, so one entry per
     * user and stream type is enough. Entries with a null userId never match.
     */
    private fun removeVideoStream(userId: String?, streamType: Int) {
        var index = -1
        for (i in videoStreams.indices) {
            val stream = videoStreams[i]
            if (stream.userId != null &&
                stream.userId == userId &&
                stream.streamType == streamType
            ) {
                index = i
                break
            }

        }
        if (index != -1) videoStreams.removeAt(index)
    }

    /**
     * Skips a user and stream type pair already in the list, so repeated availability callbacks do
     * not create extra mix slots.
     */
    private fun addVideoStream(userId: String?, streamType: Int) {
        if (isContainVideoStream(userId, streamType)) return
        val videoStream = TRTCVideoStream()
        videoStream.userId = userId
        videoStream.streamType = streamType
        videoStreams.add(videoStream)
    }

    private fun isContainVideoStream(userId: String?, streamType: Int): Boolean {
        videoStreams.forEach { videoStream->
            if (videoStream.userId != null &&
                videoStream.userId == userId &&
                videoStream.streamType == streamType
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Builds a 368x640 mix with the local user filling the whole canvas at z-order 0 and each
     * remote stream overlaid as a 90x160 tile. The config is rebuilt from scratch each time, so
     * the current videoStreams list fully defines the layout.
     */
    private fun updateCloudMixtureParams() {
        val config = TRTCCloudDef.TRTCTranscodingConfig()
        config.appId =  1300196397 //腾讯云账号的appId
        config.bizId = 61303
        config.videoWidth = 368
        config.videoHeight = 640
        config.videoGOP = 1
        config.videoFramerate = 15
        config.videoBitrate = 800
        config.audioSampleRate = 48000
        config.audioBitrate = 64
        config.audioChannels = 1
        val mainVideo = TRTCCloudDef.TRTCMixUser()
        mainVideo.userId = trtcParams.userId

        mainVideo.zOrder = 0
        mainVideo.x = 0
        mainVideo.y = 0
        mainVideo.width = 368
        mainVideo.height = 640
        config.mixUsers = ArrayList()
        config.mixUsers.add(mainVideo)
        var index = 0
        Log.i(TAG, "updateCloudMixtureParams " + videoStreams.size)
        // 远端画面按列叠放：前三路在右侧，后三路在左侧
        videoStreams.forEach { videoStream->
            run {
                val subVideo = TRTCCloudDef.TRTCMixUser()
                subVideo.userId = videoStream.userId
                subVideo.streamType = videoStream.streamType
                // z-order follows list position, so later streams draw above earlier ones and all
                // of them sit above the local picture.
                subVideo.zOrder = index + 1
                if (index < 3) {
                    subVideo.x = 273
                    // Tiles stack upward from 50 pixels above the bottom: index 0 gives y =
                    // 640-50-0-160 = 430, index 1 gives 270, index 2 gives 110; indices 3 to 5
                    // repeat those heights at x = 5. From the seventh stream on, no position or
                    // size is set here.
                    subVideo.y = 640 - 50 - (index - 0) * 160 - 160
                    subVideo.width = 90
                    subVideo.height = 160
                } else if (index < 6) {
                    subVideo.x = 5
                    subVideo.y = 640 - 50 - (index - 3) * 160 - 160
                    subVideo.width = 90
                    subVideo.height = 160
                }
                Log.i(TAG, "updateCloudMixtureParams userId " + subVideo.userId)
                config.mixUsers.add(subVideo)
                index++
            }
        }
        trtcCloud?.setMixTranscodingConfig(config)
    }

    /**
     * Status is read by sendCancelEvent before chatParams.reset clears it, so the listener choice
     * reflects the session being ended. The SDK listener is detached before the shared instance is
     * destroyed, and queued timer posts are removed so no stale second updates arrive.
     */
    fun reset() {
        sendCancelEvent()
        resetPreview()
        trtcCloud?.exitRoom()
        trtcCloud?.setListener(null)
        TRTCCloud.destroySharedInstance()
        trtcCloud = null
        chatParams.reset()
        videoStreams.clear()
        handler.removeCallbacksAndMessages(null)
        actionListener = null
    }

    /**
     * Status 2 or -1 means no remote user has entered since init, so listeners get cancel; any
     * other status gives exit.
     */
    private fun sendCancelEvent() {
        cancelListeners.forEach { listener->
            if (chatParams.status == 2 || chatParams.status == -1) {
                listener.cancel()
            } else {
                listener.exit()
            }
        }
    }

    /**
     * Only renders the first remote stream in the list, and only in video mode; with no remote
     * video yet, nothing is shown or reported.
     */
    fun startChatPreview(video: TXCloudVideoView?) {
        if (chatParams.isVideo) {
            if (videoStreams.isNotEmpty()) {
                trtcCloud?.setRemoteViewFillMode(
                    videoStreams[0].userId,
                    TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL
                )
                trtcCloud?.startRemoteView(videoStreams[0].userId, video)
                try {
                    val eventInfo = JSONObject()
                    eventInfo.put("alias", "渲染远程用户的首帧画面")
                    eventInfo.put("roomId", extras.roomNumber)
                    eventInfo.put("userId", extras.userId)
                    eventInfo.put("organSign", AppPreferences.getInstance().drugStoreInfo?.organSign)
                    EventReporter.report("trtc_start_remote_view", eventInfo)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Starts local audio and camera preview together, forcing speaker output, and only in video
     * mode; the camera side comes from chatParams.isFrontCamera.
     */
    fun startSDKLocalPreview(video: TXCloudVideoView?) {
        if (chatParams.isVideo) {
            if (orientation) {
                trtcCloud?.setSystemVolumeType(1)
            } else {
                trtcCloud?.setSystemVolumeType(0)
            }

            trtcCloud?.startLocalAudio()
            trtcCloud?.setAudioRoute(
                TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER
            )
            trtcCloud?.startLocalPreview(chatParams.isFrontCamera, video)
            try {
                val eventInfo = JSONObject()
                eventInfo.put("alias", "开启本地语音和预览")
                eventInfo.put("roomId", extras.roomNumber)
                eventInfo.put("userId", extras.userId)
                eventInfo.put("organSign", AppPreferences.getInstance().drugStoreInfo?.organSign)
                EventReporter.report("trtc_open_local_video_audio", eventInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun resetPreview() {
        trtcCloud?.stopLocalPreview()
        trtcCloud?.stopAllRemoteView()
    }

    /**
     * Runs both from a local action and when the peer sends command 1, so either side can drop the
     * call to audio only: video is muted, status becomes 1, and output moves back to the earpiece.
     */
    fun changeAudio() {
        chatParams.isVideo = false
        chatParams.status = 1
        trtcCloud?.muteLocalVideo(!chatParams.isVideo)
        chatParams.isHandsFree = false
        enableAudioHandFree(false)

        actionListener?.updateStatus(chatParams)
    }

    /**
     * The flag is flipped first so chatParams stays in step with the SDK's camera toggle.
     */
    fun switchCamera() {
        chatParams.isFrontCamera = !chatParams.isFrontCamera
        trtcCloud?.switchCamera()
    }

    fun changeVoice() {
        chatParams.isMic = !chatParams.isMic
        trtcCloud?.muteLocalAudio(!chatParams.isMic)
        // The listener is told whether the microphone is now muted.
        actionListener?.onVoice(!chatParams.isMic)
        try {
            val eventInfo = JSONObject()
            eventInfo.put("alias", "点击了静音按钮")
            eventInfo.put("roomId", extras.roomNumber)
            eventInfo.put("userId", extras.userId)
            // Reports chatParams.isMic, the value after the toggle.
            eventInfo.put("isMute", chatParams.isMic)
            EventReporter.report("video_click_mute_audio", eventInfo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Toggles between speaker and earpiece and tells the listener the new hands-free state.
     */
    fun changeHandsFree() {
        chatParams.isHandsFree = !chatParams.isHandsFree
        enableAudioHandFree(chatParams.isHandsFree)
        actionListener?.onHandsFree(chatParams.isHandsFree)
    }

   fun getStatus(): Int {
        return chatParams.status
    }

    /**
     * True before any remote user has entered (status -1 or 2) or once the counter has passed 10
     * seconds.
     */
    fun isStarted(): Boolean{
        return chatParams.status == -1 || chatParams.status == 2 || currentSecond > 10
    }

    /**
     * Returns -1 before init has ever set extras; after that the room number may still be null.
     */
    fun getRoomNumber(): Int? {
        return if (::extras.isInitialized) extras.roomNumber else -1
    }
    /**
     * Passed to the SDK through TRTCCloudListenerImpl in initTRTCSDK; most callbacks only forward
     * to actionListener and report an analytics event.
     */
    private val trtcListener = object : TRTCListener {
        override fun onEnterRoom(elapsed: Long) {
            actionListener?.onEnterRoom(elapsed)
        }

        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            actionListener?.onError(errCode, errMsg)
            try {
                val eventInfo = JSONObject()
                eventInfo.put("alias", "错误")
                eventInfo.put("code", errCode)
                eventInfo.put("msg", errMsg)
                eventInfo.put("roomId", extras.roomNumber)
                EventReporter.report("trtc_error", eventInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        override fun onConnectionLost() {
            record("trtc_onConnectionLost", "SDK 跟服务器的连接断开")
        }

        override fun onConnectionRecovery() {
            record("trtc_onConnectionRecovery", "SDK 跟服务器的连接恢复")
        }

        override fun onMicDidReady() {
            record("trtc_onMicDidReady", "麦克风准备就绪")
        }

        override fun onRecvCustomCmdMsg(userId: String?, cmdID: Int, seq: Int, message: ByteArray?) {
            // Command 1 is the only one handled, and it is the same ID sendAudioMsg sends, so a
            // peer using this class switches this side to audio only.
            when (cmdID) {
                1 -> {
                    try {
                        val eventInfo = JSONObject()
                        eventInfo.put("alias", "对方切换为了语音通话")
                        eventInfo.put("roomId", trtcParams.roomId)
                        eventInfo.put("userId", userId)
                        EventReporter.report("video_click_other_changeaudio", eventInfo)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    changeAudio()
                }
            }
        }

        // Moving status to 0 before startTimeThread matters, because TimeRunnable stops right away
        // while status is -1 or 2.
        override fun onUserEnter(user: String?) {
            chatParams.status = 0
            actionListener?.updateStatus(chatParams)
            startTimeThread()

            try {
                val eventInfo = JSONObject()
                eventInfo.put("alias", "用户进入房间")
                eventInfo.put("userID", user)
                eventInfo.put("roomId", extras.roomNumber)
                eventInfo.put("userId", extras.userId)
                EventReporter.report("trtc_user_enter", eventInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Only stream type 0 is tracked; the mix layout is rebuilt after every change so tiles
        // close gaps when a stream leaves.
        override fun onUserVideoAvailable(user: String?, available: Boolean) {
            if (!available) removeVideoStream(user, 0)
            else addVideoStream(user, 0)
            updateCloudMixtureParams()
            actionListener?.onUserVideoAvailable()

            try {
                val eventInfo = JSONObject()
                eventInfo.put("alias", "用户是否开启摄像头视频")
                eventInfo.put("userID", user)
                eventInfo.put("roomId", extras.roomNumber)
                eventInfo.put("video", available)
                EventReporter.report("trtc_video_available", eventInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        override fun onUserAudioAvailable(user: String?, available: Boolean) {
            try {
                val eventInfo = JSONObject()
                eventInfo.put("alias", "用户是否开启音频")
                eventInfo.put("userID", user)
                eventInfo.put("roomId", extras.roomNumber)
                eventInfo.put("audio", available)
                EventReporter.report("trtc_audio_available", eventInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        override fun onFirstVideoFrame(
            userId: String?,
            streamType: Int,
            width: Int,
            height: Int
        ) {
            try {
                val eventInfo = JSONObject()
                eventInfo.put("alias", "第一帧画面渲染")
                eventInfo.put("userID", userId)
                eventInfo.put("roomId", extras.roomNumber)
                EventReporter.report("trtc_first_video_frame", eventInfo)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Catches Exception rather than JSONException so a failing toast cannot break the exit
        // handling; the listener is notified before that.
        override fun onUserExit(user: String?, reason: Int) {
            actionListener?.onExit()
            try {
                ToastUtils.show("对方已挂断")
                val eventInfo = JSONObject()
                eventInfo.put("alias", "用户退出房间")
                eventInfo.put("userID", user)
                eventInfo.put("roomId", extras.roomNumber)
                EventReporter.report("trtc_user_exit", eventInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCameraDidReady() {
            record("trtc_onCameraDidReady", "摄像头准备就绪")
        }

        override fun onNetworkQuality(
            localQuality: TRTCCloudDef.TRTCQuality?,
            remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?
        ) {
            actionListener?.onNetworkQuality(localQuality, remoteQuality)
        }
    }

    /**
     * Sends command 1 with an empty payload, marked reliable and unordered, which the peer's
     * onRecvCustomCmdMsg turns into changeAudio.
     */
    fun sendAudioMsg() {
        trtcCloud?.sendCustomCmdMsg(1, ByteArray(0), true, false)
    }

    /**
     * Listeners are only added, never removed here, so registering the same object twice makes it
     * receive two calls on reset.
     */
    fun registerCancelListener(listener: CancelListener) {
        cancelListeners.add(listener)
    }

    /**
     * Receives session state and SDK events; only one is held at a time and reset clears it.
     */
    interface ActionListener {
        fun updateStatus(params: ChatParams)

        fun onError(code: Int, msg: String?)
        fun onEnterRoom(elapsed: Long)
        fun onUserVideoAvailable()
        fun onExit()
        fun onHandsFree(handsFree: Boolean)
        fun onVoice(isMuting: Boolean)
        fun onSecondUpdate(second: Int)
        fun onNetworkQuality(
            localQuality: TRTCCloudDef.TRTCQuality?,
            remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?
        )
    }

    /**
     * exit is used after a remote user has entered, cancel otherwise, as decided in
     * sendCancelEvent.
     */
    interface CancelListener {
        fun exit()
        fun cancel()
    }

    /**
     * Sends to the monitor channel rather than the regular report, with room and user IDs from
     * extras.
     */
    fun record(eventName: String, alias: String) {
        val eventInfo = JSONObject()
        eventInfo.put("alias", alias)
        eventInfo.put("roomId", extras.roomNumber)
        eventInfo.put("userId", extras.userId)
        EventReporter.reportToMonitor(eventName, eventInfo)
    }
}
