/*
 * Stand-in for the Easemob IM SDK (io.hyphenate:hyphenate-chat): a picture body. Only the members the app and the stand-in use.
 */
package com.hyphenate.chat;

import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A picture body: either a local file whose size comes from decoding only its bounds, or a
 * received URL with its size.
 */
public class EMImageMessageBody extends EMFileMessageBody {

    private int width;
    private int height;

    public EMImageMessageBody(File imageFile) {
        localUrl = imageFile.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localUrl, options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    EMImageMessageBody(String remoteUrl, int width, int height) {
        this.remoteUrl = remoteUrl;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", "img").put("url", remoteUrl)
                .put("size", new JSONObject().put("width", width).put("height", height));
    }
}
