/*
 * Stand-in for the unavailable CropView library (com.jeanboy.cropview.cropper).
 * Small replacement written from this app's callers; it holds only the members the app calls.
 */
package com.jeanboy.cropview.cropper;

import android.app.Activity;
import android.net.Uri;

/** The screen a CropperManager works for: it starts the intents and gets the results. */
public interface CropperHandler {
    Activity getActivity();

    /** The aspect to crop to; 0 or negative values keep the whole picture. */
    CropperParams getParams();

    /** The cropped picture, as a file:// Uri. */
    void onCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);
}
