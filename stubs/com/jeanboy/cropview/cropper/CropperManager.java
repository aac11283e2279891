/*
 * Stand-in for the unavailable CropView library (com.jeanboy.cropview.cropper).
 * Small replacement written from this app's callers; it holds only the members the app calls.
 */
package com.jeanboy.cropview.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Takes a photo or picks a picture through the system's intents, centre-crops it in-process to
 * the handler's aspect, writes it as a JPEG in the app's cache and reports it with a file:// Uri.
 * The handler's activity must forward onActivityResult to handlerResult.
 */
public class CropperManager {
    /** Own request codes, apart from the app's (101, 10003-10005, 10101, 10102). */
    public static final int REQUEST_CAMERA = 7001;
    public static final int REQUEST_GALLERY = 7002;
    /** Largest side a decoded picture keeps. */
    private static final int MAX_SIDE = 2048;

    private static CropperManager instance;
    private WeakReference<CropperHandler> handlerRef = new WeakReference<>(null);

    public static synchronized CropperManager getInstance() {
        if (instance == null) {
            instance = new CropperManager();
        }
        return instance;
    }

    /** Makes this handler the one that starts the intents and receives the results. */
    public void build(CropperHandler handler) {
        handlerRef = new WeakReference<>(handler);
    }

    /** Opens the camera; the photo goes to a file in the app's external cache. */
    public void pickFromCamera() {
        CropperHandler handler = handlerRef.get();
        if (handler == null) {
            return;
        }
        Activity activity = handler.getActivity();
        File file = getCameraFile(activity);
        file.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri output = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file)
                    : Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            // No provider covers the file: the camera then returns only its small preview.
        }
        start(handler, intent, REQUEST_CAMERA);
    }

    /** Opens the gallery (or any image picker). */
    public void pickFromGallery() {
        CropperHandler handler = handlerRef.get();
        if (handler == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (intent.resolveActivity(handler.getActivity().getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        start(handler, intent, REQUEST_GALLERY);
    }

    private void start(CropperHandler handler, Intent intent, int requestCode) {
        try {
            handler.getActivity().startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            handler.onCropFailed(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    /** Handles the results of its own request codes; other codes are ignored. */
    public void handlerResult(int requestCode, int resultCode, Intent data) {
        CropperHandler handler = handlerRef.get();
        if (handler == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onCropCancel();
            return;
        }
        Activity activity = handler.getActivity();
        try {
            Bitmap bitmap;
            if (requestCode == REQUEST_CAMERA) {
                File file = getCameraFile(activity);
                if (file.length() > 0) {
                    bitmap = rotateByExif(decode(activity, Uri.fromFile(file)), file);
                } else {
                    bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                }
            } else {
                bitmap = data == null || data.getData() == null ? null : decode(activity, data.getData());
            }
            if (bitmap == null) {
                handler.onCropFailed("no picture");
                return;
            }
            File out = new File(getDir(activity), "cropper_result.jpg");
            OutputStream os = new FileOutputStream(out);
            try {
                crop(bitmap, handler.getParams()).compress(Bitmap.CompressFormat.JPEG, 90, os);
            } finally {
                os.close();
            }
            handler.onCropped(Uri.fromFile(out));
        } catch (Exception | OutOfMemoryError e) {
            handler.onCropFailed(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private static File getDir(Activity activity) {
        File dir = activity.getExternalCacheDir();
        return dir != null ? dir : activity.getCacheDir();
    }

    private static File getCameraFile(Activity activity) {
        return new File(getDir(activity), "cropper_camera.jpg");
    }

    /** Decodes the picture, halving its size until its larger side is at most MAX_SIDE. */
    private static Bitmap decode(Activity activity, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static Bitmap rotateByExif(Bitmap bitmap, File file) throws IOException {
        if (bitmap == null) {
            return null;
        }
        int orientation = new ExifInterface(file.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Centre-crops to aspectX:aspectY; with no positive aspect the bitmap is kept whole. */
    static Bitmap crop(Bitmap bitmap, CropperParams params) {
        if (params == null || params.aspectX <= 0 || params.aspectY <= 0) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int cw = w, ch = h;
        if ((long) w * params.aspectY > (long) h * params.aspectX) {
            cw = (int) ((long) h * params.aspectX / params.aspectY);
        } else {
            ch = (int) ((long) w * params.aspectY / params.aspectX);
        }
        if (cw == w && ch == h) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
    }
}
