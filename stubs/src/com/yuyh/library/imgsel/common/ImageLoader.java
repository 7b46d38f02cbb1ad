/*
 * Stand-in for the image selector library com.yuyh.library.imgsel 2.x (not served here): the app's image loader.
 */
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
