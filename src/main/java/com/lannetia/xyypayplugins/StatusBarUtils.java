package com.lannetia.xyypayplugins;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and text mode of the plug-in's screens.
 */
public class StatusBarUtils {
    /** Alpha of the dark veil laid over the status bar colour by setTranslucent. */
    private static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    /**
     * Colours the status bar; alpha 0 gives the colour as it is, 255 black.
     */
    public static void setColor(Activity activity, int color, int alpha) {
        // A status bar colour needs API 21; below that the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The system bar background flag must be on and the translucent flag off, or
        // setStatusBarColor has no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(calculateStatusColor(color, alpha));
    }

    /**
     * Lays a half-transparent veil over the status bar's current colour.
     */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        setColor(activity, window.getStatusBarColor(), DEFAULT_STATUS_BAR_ALPHA);
    }

    /**
     * Dark status bar text and icons, for a light status bar.
     */
    public static void setLightMode(Activity activity) {
        // The light status bar flag exists from API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // ORs the flag in, so other system UI flags stay set.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded. Example: 200 with alpha 112 gives
        // 200 × 0.5608 + 0.5 = 112.66, so 112.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        // The result is always opaque; the input colour's own alpha is dropped.
        return Color.rgb(red, green, blue);
    }
}
