/*
 * Keeps screen and window measurements in static fields for the whole app. init fills density,
 * screen size, ratio and preview limits from the display metrics. updateVisibleFrame fills the
 * status bar height and visible area from an activity's window. Until each runs, its fields keep
 * their defaults, and dpToPx depends on init having set density.
 */
package cn.garrilix.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

//CHECKSTYLE:OFF public
public class DensityUtils {

    public static float density = 1.f;

    public static int screenWidth = 0;

    public static int screenHeight = 0;

    public static double screenRatio = 1.0;

    public static int statusBarHeight = 0;

    public static int visibleWidth = 0;

    public static int visibleHeight = 0;

    /** The largest camera preview: the whole screen. */
    public static int previewMaxWidth = 0;

    public static int previewMaxHeight = 0;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Height over width, e.g. 1920 / 1080 = 1.78. Multiplying by 1.0 first avoids integer
        // division.
        screenRatio = 1.0 * metrics.heightPixels / metrics.widthPixels;
        previewMaxWidth = screenWidth;
        previewMaxHeight = screenHeight;
    }

    public static void updateVisibleFrame(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is taken as the status bar height, and when it is nonzero
        // visibleHeight stays the full frame height.
        statusBarHeight = rect.top;
        visibleWidth = rect.width();
        visibleHeight = rect.height();

        // get status bar height
        boolean isStatusBar = false;
        if (statusBarHeight == 0) {
            try {
                // When the frame top is 0, the height is read by reflection from the platform's
                // internal dimension resource id, and any failure leaves it 0.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                String heightStr = clazz.getField("status_bar_height").get(object).toString();
                int height = Integer.parseInt(heightStr);
                statusBarHeight = activity.getResources().getDimensionPixelSize(height);
                isStatusBar = true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        // if don't get status bar height
        if (statusBarHeight == 0) {
            // Fixed fallback in pixels when neither source gave a height.
            statusBarHeight = 38;
            isStatusBar = true;
        }
        // update visible height
        if (isStatusBar) {
            // Only a height found by reflection or the fallback is subtracted, e.g. a 1920 frame
            // with 38 gives 1882.
            visibleHeight = rect.height() - statusBarHeight;
        }

    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel, e.g. density 2.75 and 16 dp give 44 px.
        return Math.round(density * dp);
    }

}
