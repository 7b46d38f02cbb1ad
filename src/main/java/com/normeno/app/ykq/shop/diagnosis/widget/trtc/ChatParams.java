package com.normeno.app.ykq.shop.diagnosis.widget.trtc;

/**
 * The call's state kept by ChatManager: status -1 idle, 2 connecting, 0 video, 1 voice; whether it is video, the
 * microphone is on, the sound goes to the speaker (hands-free) and the front camera is used.
 */
public class ChatParams {
    /**
     * -1 is idle, the state a new or reset instance starts in.
     */
    private int status = -1;
    private boolean video = true;
    private boolean mic = true;
    private boolean handsFree = true;
    private boolean frontCamera = true;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isMic() {
        return mic;
    }

    public void setMic(boolean mic) {
        this.mic = mic;
    }

    /** The microphone is off. */
    public boolean isMuting() {
        // This is derived from mic and has no field of its own.
        return !mic;
    }

    public boolean isHandsFree() {
        return handsFree;
    }

    public void setHandsFree(boolean handsFree) {
        this.handsFree = handsFree;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    /** Back to an idle video call. */
    public void reset() {
        // These values must match the field initializers so that a reset instance equals a new
        // one.
        status = -1;
        video = true;
        mic = true;
        handsFree = true;
        frontCamera = true;
    }
}
