/*
 * Stand-in for the TRTC SDK's video view (com.tencent.rtmp.ui.TXCloudVideoView, LiteAVSDK_TRTC), whose native renderer
 * can't run here: a plain FrameLayout that the stand-in TRTCCloud marks with the user it shows.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private String userId;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The user whose video this view shows ("" for the local camera), null when it shows none. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
