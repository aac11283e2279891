/*
 * A Volley NetworkImageView that uses a carousel picture as its placeholder and error image, can
 * switch to an avatar picture instead, and can crop the loaded picture to a circle.
 * setRoundedImageUrl and setImageUrl both pass the URL to the Volley base class and differ only in
 * the rounded flag they leave set. The overridden setImageBitmap reads that flag when a bitmap
 * arrives and swaps in a circle-cropped copy.
 */
package com.briveto.lhjy.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.briveto.lhjy.R;

public class CustomNetworkImageview extends NetworkImageView {
	public CustomNetworkImageview(Context context ) {
        super(context);
        init();
    }

    public CustomNetworkImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from both constructors; because it is public and overridable, a subclass override is
     * what these constructor calls reach.
     */
    public void init(){
    	this.setImageResource(R.mipmap.defaultpic_720_carousel);
    	this.setDefaultImageResId(R.mipmap.defaultpic_720_carousel); 
    	this.setErrorImageResId(R.mipmap.defaultpic_720_carousel); 
    }
    public void setTouxiangDefault(){
    	this.setImageResource(R.mipmap.default_avatar);
    	this.setDefaultImageResId(R.mipmap.default_avatar); 
    	this.setErrorImageResId(R.mipmap.default_avatar); 
    }

    private boolean rounded;

    /**
     * Loads like setImageUrl, but shows the loaded picture cropped to a circle.
     */
    public void setRoundedImageUrl(String url, ImageLoader imageLoader) {
        // Calls super.setImageUrl rather than this.setImageUrl, because the override would reset
        // the flag to false before loading.
        rounded = true;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        rounded = false;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The flag applies to every bitmap set while it is true, not only to the network result; a
        // null bitmap passes through uncropped.
        super.setImageBitmap(rounded && bm != null ? toCircle(bm) : bm);
    }

    /**
     * The centre square of the bitmap, cropped to a circle.
     */
    private static Bitmap toCircle(Bitmap src) {
        // Example: a 200x100 bitmap gives a size of 100 and is drawn at offset (-50, 0), so only
        // its centre 100x100 square lands in the output.
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // SRC_IN keeps bitmap pixels only where the circle has already painted alpha, so the
        // corners outside the circle stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, paint);
        return out;
    }
}
