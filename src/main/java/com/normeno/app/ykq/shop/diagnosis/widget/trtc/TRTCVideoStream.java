package com.normeno.app.ykq.shop.diagnosis.widget.trtc;

/**
 * A remote user's video stream in the call (stream type 0: the big stream).
 */
public class TRTCVideoStream {
    public String userId;
    /**
     * 0 is the big stream.
     */
    public int streamType;
}
