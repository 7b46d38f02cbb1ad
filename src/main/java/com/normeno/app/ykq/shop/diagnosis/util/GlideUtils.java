/*
 * Loads images into ImageViews with Glide; each method applies its own preset of RequestOptions.
 * Every method returns at once when context is null. Apart from the -1 case in loadDoctorHead, the
 * default image serves as both the placeholder and the error image. Three of the four methods load
 * through the application context, so those requests are not tied to an activity's lifecycle.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.normeno.app.ykq.shop.diagnosis.R;

/**
 * 图片加载工具类
 */
public class GlideUtils {


    /**
     * 传入Context，使用ApplicationContext加载图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param defaultImg
     */
    public static void load(Context context, String url, ImageView imageView, int defaultImg) {
        if (context == null) return;
        // Animation and hardware bitmaps are switched off, and the disk cache keeps Glide's
        // default strategy.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(defaultImg)
                .error(defaultImg)
                .dontAnimate()
                .disallowHardwareConfig();
        //加载图片使用ApplicationContext
        Glide.with(context.getApplicationContext()).load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 缓存ImageView
     *
     * @param context
     * @param url
     * @param imageView
     * @param defaultImg
     */
    public static void loadImageCached(Context context, String url, ImageView imageView, int defaultImg) {
        if (context == null) return;
        // RESOURCE keeps the decoded, center-cropped result on disk, so a repeat load of the same
        // url can skip decoding and cropping.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(defaultImg)
                .error(defaultImg)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        //加载图片使用ApplicationContext
        Glide.with(context.getApplicationContext()).load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * The parameter order differs from the other methods, with imageView before url. A defaultImg
     * of -1 selects icon_doctor_head_default for both the placeholder and the error image. The
     * given context is used directly, so the request follows that context's lifecycle.
     */
    public static void loadDoctorHead(Context context, ImageView imageView, String url, int defaultImg) {
        if (context == null) return;
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(defaultImg != -1 ? defaultImg : R.drawable.icon_doctor_head_default)
                .error(defaultImg == -1 ? R.drawable.icon_doctor_head_default : defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(url)
                .apply(options)
                .into(imageView);
    }


    public static void loadGif(Context context, String url, ImageView imageView, int defaultImg) {
        if (context == null) return;
        RequestOptions options = new RequestOptions()
                .placeholder(defaultImg)
                .error(defaultImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // asGif decodes the result as an animated GIF, and DiskCacheStrategy.ALL keeps both the
        // source data and the transformed data on disk.
        Glide.with(context.getApplicationContext())
                .asGif()
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
