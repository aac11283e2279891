/*
 * Stand-in for the unavailable CropView library (com.jeanboy.cropview.cropper).
 * Small replacement written from this app's callers; it holds only the members the app calls.
 */
package com.jeanboy.cropview.cropper;

/** The aspect ratio to crop to, e.g. (1, 1) for a square; 0 or negative means no crop. */
public class CropperParams {
    final int aspectX;
    final int aspectY;

    public CropperParams(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }
}
