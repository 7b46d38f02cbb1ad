/*
 * Turns a string into a QR code bitmap through ZXing. encode builds a hint table from the optional
 * charset, error-correction and margin strings, asks QRCodeWriter for a bit matrix, and paints it
 * into an ARGB pixel array of the requested width and height. When a logo is given, the bitmap is
 * handed to overlayLogo, which draws the logo at the centre, scaled to a fraction of the code's
 * size. Empty content, a non-positive size or a ZXing WriterException yields null.
 */
package com.lannetia.xyypayplugins;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeHelper {
    /**
     * 二维码编码
     * <p/>
     * 将字符串编码成二维码
     * 可设置二维码的编码格式、容错率、边距、宽高
     * 二维码图片颜色、背景颜色
     * 二维码中间插入logo图片
     *
     * @param content         编码字符串
     * @param width           二维码宽
     * @param height          二维码高
     * @param charSet         编码格式
     * @param errorCorrection 错误纠正级别
     * @param margin          边框大小
     * @param onColor         二维码图片颜色
     * @param offColor        二维码背景颜色
     * @param logo            二维码中间图片
     * @param logo_percent    二维码中间图片占二维码大小的比例
     * @return :生成Qrcode二维码，参数不合法或编码失败时返回null
     */
    public static Bitmap encode(String content, int width, int height, String charSet,
                                String errorCorrection, String margin, int onColor,
                                int offColor, Bitmap logo, float logo_percent) {

        // Null and empty content both return null before any encoding work.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // A bitmap needs a positive size.
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            // A hint is added only for a non-empty argument, so ZXing's own defaults apply to any
            // option left empty.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            // 字符转码格式设置
            if (!TextUtils.isEmpty(charSet)) {
                hints.put(EncodeHintType.CHARACTER_SET, charSet);
            }
            // 容错级别设置
            if (!TextUtils.isEmpty(errorCorrection)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            //生成二维码矩阵信息
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            // Pixels are stored row by row: for width 200, the point x=5, y=2 lands at index
            // 2*200+5 = 405.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    //bitMatrix.get(x,y)方法返回true时，对应的像素使用onColor，否则使用offColor
                    if (bitMatrix.get(x, y)) {//此处判断是否有信息，true：有信息
                        pixels[y * width + x] = onColor;
                    } else {
                        pixels[y * width + x] = offColor;
                    }
                }
            }
            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width, which matches the row-major layout filled above.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            Bitmap result = null;
            if (logo != null) {
                result = overlayLogo(bitmap, logo, logo_percent);
            } else {
                result = bitmap;
            }
            return result;
        } catch (WriterException e) {
            // Only WriterException is caught; after the stack trace the method falls through and
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 插入LOGO
     *
     * @param src     二维码图片，Bitmap对象
     * @param logo    需要插入的图片，Bitmap对象
     * @param percent 大小比例，需要插入图片大小和二维码大小的比例
     * @return 合成后的图片
     */
    private static Bitmap overlayLogo(Bitmap src, Bitmap logo, float percent) {
        /** 1.参数合法性判断 */
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        //传值不合法时使用0.2F
        if (percent < 0F || percent > 1F) {
            percent = 0.2F;
        }

        /** 2.获取图片的宽高，并计算logo放大后的尺寸 */
        //获取原始图片的宽高
        int src_width = src.getWidth();
        int src_height = src.getHeight();

        //获取logo的宽高
        int logo_width = logo.getWidth();
        int logo_height = logo.getHeight();

        /** 3.计算画布缩放的宽高 */
        float scaleWidth = src_width * percent / logo_width;
        float scaleHeight = src_height * percent / logo_height;

        /** 4.使用Canvas绘制，合成图片 */
        Bitmap bitmap = Bitmap.createBitmap(src_width, src_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The code is drawn first, before any scaling, so the logo paints over it at full size of
        // the canvas.
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling pivots on the canvas centre and the logo is positioned centred in unscaled
        // coordinates, so it stays centred after scaling; integer halving can shift odd sizes by
        // one pixel.
        canvas.scale(scaleWidth, scaleHeight, src_width / 2, src_height / 2);
        canvas.drawBitmap(logo, src_width / 2 - logo_width / 2, src_height / 2 - logo_height / 2, null);

        return bitmap;
    }

}
