/*
 * Lets the user take a photo or pick one from the gallery, and reads and writes picture files in
 * the default directory. showPhotoDialog first checks the camera and storage permissions; if any
 * is missing it requests them all and returns, so it must be called again once they are granted.
 * The chosen source then goes either to CropperManager or to a camera or gallery intent whose
 * result comes back to the activity's onActivityResult. Both read methods decode twice: once for
 * the bounds only, and once with a power-of-two sample size from sampleSize.
 */
package com.briveto.lhjy.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.jeanboy.cropview.cropper.CropperHandler;
import com.jeanboy.cropview.cropper.CropperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、相册选图与本地图片读写
 */
public class PhotoUtils {
    /** 拍照，结果在 getDefaultPhotoFile() */
    public static final int REQUEST_CAMERA = 10101;
    /** 相册，结果在 data.getData() */
    public static final int REQUEST_GALLERY = 10102;
    /**
     * Request code passed to requestPermissions; the activity receives the grant result under this
     * code.
     */
    private static final int REQUEST_PERMISSIONS = 10103;
    /** 读入图片的最大边长 */
    private static final int MAX_SIDE = 1280;
    /**
     * The longest side allowed for the thumbnails that getBitmap reads.
     */
    private static final int THUMB_SIDE = 480;

    /**
     * 拍照/相册/取消。需要裁剪时交给 CropperManager（结果回到 onCropped），否则直接打开相机或相册，
     * 结果按 REQUEST_CAMERA/REQUEST_GALLERY 回到 onActivityResult。
     */
    public static void showPhotoDialog(final Activity activity, final boolean needCrop) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // One missing permission is enough to request both and stop, so the dialog shows only when
        // all are granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
                return;
            }
        }
        DialogNormalUtils.showListDialog(activity, "选择图片", new String[]{"拍照", "相册", "取消"}, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // Any other choice, including 取消, does nothing.
                boolean camera = "拍照".equals(result);
                if (!camera && !"相册".equals(result)) {
                    return;
                }
                if (needCrop) {
                    // The cropper is rebuilt with this activity only when the activity implements
                    // CropperHandler, which is where the cropped result is delivered.
                    if (activity instanceof CropperHandler) {
                        CropperManager.getInstance().build((CropperHandler) activity);
                    }
                    if (camera) {
                        CropperManager.getInstance().pickFromCamera();
                    } else {
                        CropperManager.getInstance().pickFromGallery();
                    }
                } else if (camera) {
                    File file = getDefaultPhotoFile();
                    // Deleting the old photo.jpg first means that a file found after
                    // REQUEST_CAMERA comes from this capture and not from an earlier one.
                    file.delete();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(activity, "com.briveto.lhjy.fileprovider", file)
                            : Uri.fromFile(file));
                    // Lets the camera app write the picture through the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    start(activity, intent, REQUEST_CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    start(activity, intent, REQUEST_GALLERY);
                }
            }
        });
    }

    /**
     * Shows a toast instead of crashing when no installed app can handle the intent.
     */
    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            NormalUtils.showToast("未找到可用的应用");
        }
    }

    /**
     * 拍照的输出文件
     */
    public static File getDefaultPhotoFile() {
        return getDefaultPhotoFile("photo.jpg");
    }

    /**
     * 默认目录（NormalUtils.getDefaultDirPath()）下的文件，目录不存在时创建
     */
    public static File getDefaultPhotoFile(String name) {
        File dir = new File(NormalUtils.getDefaultDirPath());
        // Calling mkdirs on a directory that already exists is harmless, so this runs on every
        // call.
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * 保存到 getDefaultPhotoFile(name)，.jpg 为 JPEG，其余为 PNG
     */
    public static void saveDefaultPhotoBitmap(Bitmap bitmap, String name) {
        // For example, "a.JPG" is saved as JPEG, while "a.png" or "a" is saved as PNG; the quality
        // value of 90 only affects JPEG.
        boolean jpeg = name.toLowerCase().endsWith(".jpg") || name.toLowerCase().endsWith(".jpeg");
        try {
            OutputStream os = new FileOutputStream(getDefaultPhotoFile(name));
            try {
                bitmap.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 90, os);
            } finally {
                os.close();
            }
        } catch (IOException e) {
            AppLogger.zhuxuLog("saveDefaultPhotoBitmap failed: " + e);
        }
    }

    /**
     * 读取 file:// 或 content:// 图片，最大边长缩到 MAX_SIDE 以内；无法解码时返回 null
     */
    public static Bitmap getBitmapFormUri(Activity activity, String uri) throws IOException {
        Uri u = Uri.parse(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are held in memory.
        options.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(u);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // For example, a 4000x3000 image gives a sample of 4 and decodes to about 1000x750.
        options.inSampleSize = sampleSize(options, MAX_SIDE);
        options.inJustDecodeBounds = false;
        in = activity.getContentResolver().openInputStream(u);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * 本地图片的缩略图；文件不存在或无法解码时返回 null
     */
    public static Bitmap getBitmap(String localPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If the file can't be read, the bounds are not positive, sampleSize returns 1 and the
        // second decode returns null.
        BitmapFactory.decodeFile(localPath, options);
        options.inSampleSize = sampleSize(options, THUMB_SIDE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(localPath, options);
    }

    private static int sampleSize(BitmapFactory.Options options, int maxSide) {
        int sample = 1;
        // Doubles the divisor until the longest side fits, using integer division. For example, a
        // 1000-pixel side with maxSide 480 goes 1000, 500, 250 and gives a sample of 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        return sample;
    }
}
