/*
 * Static helpers shared across the app: they abbreviate counts with Chinese magnitude units, trim
 * file names, locate files under the "lhjy" folder of external storage, blur bitmaps with
 * RenderScript, show date pickers capped at today, check connectivity, load images through xUtils,
 * show toasts and copy text. Methods are independent and can be called in any order. The only
 * shared state is the blur radius field, which each blur call overwrites before using it.
 */
package com.briveto.lhjy.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Toast;

import com.briveto.lhjy.R;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NormalUtils {
    /**
     * Returns the application context from the App singleton rather than an Activity, so holding
     * it does not keep a screen alive.
     */
    public static Context getAppContext() {
        return App.getInstance().getApplicationContext();
    }

    /**
     * Thresholds are checked from largest down, so the first match wins and values under 10000
     * come back as plain digits. For example, 12345 gives 1.2345f, so the result is "1.2345万";
     * 150000000 gives "1.5亿".
     */
    public static String getLittleNumText(int num) {
        String reData = num + "";
        if (num >= 100000000) {
            float nums = (float) (num / 1E08);
            reData = nums + "亿";
        } else if (num >= 10000000) {
            float nums = (float) (num / 1E07);
            reData = nums + "千万";
        } else if (num >= 1000000) {
            float nums = (float) (num / 1E06);
            reData = nums + "百万";
        } else if (num >= 10000) {
            float nums = (float) (num / 10000.0);
            reData = nums + "万";
        }
        return reData;
    }

    /**
     * Cuts at the first dot, so "a.b.mp4" becomes "a"; a name without a dot is returned unchanged.
     * The name must not be null.
     */
    public static String getTitleName(String name) {
        if (name.contains(".")) {
            int dotIndex = name.indexOf(".");
            name = name.substring(0, dotIndex);
        }
        return name;
    }

    /**
     * Looks only at the last 6 characters of the name (all of a shorter one). "clip.mp4" gives tail
     * "ip.mp4", so the result is "mp4". If there is no dot in those 6 characters, indexOf is -1
     * and all 6 are returned.
     */
    public static String getVideoType(String name) {
        String tail = name.substring(Math.max(0, name.length() - 6), name.length());
        int dotIndex = tail.indexOf(".");
        Log.e(AppConfig.TAG_Z, "video type is : " + tail.substring(dotIndex + 1));
        return tail.substring(dotIndex + 1);
    }

    public static boolean checkFileIsExist(String filename) {
        // Builds the same path that getDefaultDirPath returns, with the file name appended.
        File path = new File(Environment.getExternalStorageDirectory() + "/lhjy/" + filename);
        return path.exists();
    }

    public static String getDefaultDirPath() {
        return Environment.getExternalStorageDirectory() + "/lhjy/";
    }

    /**
     * Overwritten by every blur call, so it holds the radius of the most recent call.
     */
    private static float BLUR_RADIUS = 4f;
    private static final float BITMAP_SCALE = 0.4f;

    /**
     * Blurs a downscaled copy: a 1000x500 image is shrunk to 400x200 first, and the returned
     * bitmap keeps that smaller size. Blurring fewer pixels is cheaper, and scaling back up adds
     * softness.
     */
    public static Bitmap blur(Context context, Bitmap image, float radius) {
        BLUR_RADIUS = radius;
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);


        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);


        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(context);

        // Uses a four-channel, eight-bit-per-channel element to match the pixel layout of the
        // bitmaps.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);

        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        // ScriptIntrinsicBlur accepts radii above 0 and up to 25.
        blurScript.setRadius(BLUR_RADIUS);

        blurScript.setInput(tmpIn);

        blurScript.forEach(tmpOut);

        tmpOut.copyTo(outputBitmap);

        // The allocations and the script are destroyed before the RenderScript context that
        // created them.
        tmpIn.destroy();
        tmpOut.destroy();
        blurScript.destroy();
        rs.destroy();

        return outputBitmap;

    }

    public static boolean checkSDCardAvailable() {
        // Only a fully mounted card counts; read-only mounted storage returns false.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Opens on the current date. The listener builds a string without zero padding, for example
     * month index 2 and day 5 give "year-3-5", because DatePicker months start at 0.
     */
    public static void showDatePickDialog(Activity activity, final NormalStringInterface stringInterface) {

        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (stringInterface != null) {
                    stringInterface.click(year + "-" + (month + 1) + "-" + dayOfMonth);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        DatePicker datePicker = datePickerDialog.getDatePicker();
        Date today = Calendar.getInstance().getTime();
        try {
            // Stops future dates from being picked. Any exception is ignored, and the dialog is
            // still shown without a cap.
            datePicker.setMaxDate(today.getTime());
        } catch (Exception e) {
        }


        datePickerDialog.show();
    }

    /**
     * The given month is zero-based, as DatePickerDialog expects, and the returned string uses the
     * same one-based format as the other overload.
     */
    public static void showDatePickDialog(Activity activity, final NormalStringInterface stringInterface, int year, int month, int this_day) {

        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (stringInterface != null) {
                    stringInterface.click(year + "-" + (month + 1) + "-" + dayOfMonth);
                }
            }
        }, year, month, this_day);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        Date today = Calendar.getInstance().getTime();
        try {
            datePicker.setMaxDate(today.getTime());
        } catch (Exception e) {
        }


        datePickerDialog.show();
    }


    /**
     * @param context 上下文
     * @return boolean
     */
    public static boolean checkNet(Context context) {
        // Stays false on any exception, a missing service or no active network. It becomes true
        // only when the network reports both connected and the CONNECTED state.
        boolean isok = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (conn != null) {
                NetworkInfo net = conn.getActiveNetworkInfo();
                if (net != null && net.isConnected()) {
                    if (net.getState() == NetworkInfo.State.CONNECTED) {
                        isok = true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return isok;

    }


    //判断是否是移动网络
    public static boolean isNetTypeMobile(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectMgr
                .getActiveNetworkInfo();
        // Wi-Fi or any other non-mobile active network gives false, as does having no active
        // network.
        return mobNetInfo != null && mobNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 非圆角
     */
    @Deprecated
    public static void display(ImageView imageView, String iconUrl, int default_pic) {
        // When default_pic is 0, the bundled default image is used both while loading and on
        // failure.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setUseMemCache(true)
                .setFailureDrawableId(default_pic == 0 ? R.mipmap.default_pic : default_pic)
                .setLoadingDrawableId(default_pic != 0 ? default_pic : R.mipmap.default_pic)
                .build();
        x.image().bind(imageView, iconUrl, imageOptions);
    }

    /**
     * 圆角
     *
     * @param default_pic 0是默认图片 ，其他则是其他图片
     */
    @Deprecated
    public static void display(ImageView imageView, String iconUrl, int radius, int default_pic) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(radius))
                .setIgnoreGif(false)
                .setUseMemCache(true)
                .setCrop(true)
                .setFailureDrawableId(default_pic == 0 ? R.mipmap.default_pic : default_pic)
                .setLoadingDrawableId(default_pic != 0 ? default_pic : R.mipmap.default_pic)
                 .build();
        x.image().bind(imageView, iconUrl, imageOptions);
    }

    /**
     * 圆形
     *
     * @param default_pic 0是默认图片 ，其他则是其他图片
     */
    public static void display(ImageView imageView, String iconUrl, boolean isCircular, int default_pic) {
        // Cropping is enabled so the image fills the view before any circular mask is applied.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setCircular(isCircular)
                .setCrop(true)
                .setUseMemCache(true)
                .setLoadingDrawableId(default_pic == 0 ? R.mipmap.default_pic : default_pic)
                .setFailureDrawableId(default_pic != 0 ? default_pic : R.mipmap.default_pic)
                .build();
        x.image().bind(imageView, iconUrl, imageOptions);
    }

    public static boolean isMusicType(String url) {
        AppLogger.zhuxuLog("isMusicType url : " + url);
        // This is a case-sensitive substring check anywhere in the URL, so "x.mp3?id=1" matches
        // but "x.MP3" does not.
        if (url.contains(".mp3")) {
            return true;
        } else {
            return false;
        }
    }


    public static void showToast(String text) {
        Toast.makeText(App.getInstance().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastTop(String string) {
        Toast toast = Toast.makeText(App.getInstance().getApplicationContext(), string, Toast.LENGTH_SHORT);
        // Places the toast at the screen center with no offset.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Surrounding whitespace is trimmed before the text is placed on the clipboard.
        cmb.setText(content.trim());
    }
}
