package com.briveto.lhjy.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.briveto.lhjy.R;

/**
 * Same as CustomNetworkImageview, but every slot starts with the avatar image.
 */
public class CustomTXNetworkImageview extends NetworkImageView {
	public CustomTXNetworkImageview(Context context ) {
        super(context);
        init();
    }

    public CustomTXNetworkImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so views created from XML or in code start alike.
     */
    public void init(){
    	this.setImageResource(R.mipmap.default_avatar);
    	this.setDefaultImageResId(R.mipmap.default_avatar); 
    	this.setErrorImageResId(R.mipmap.default_avatar); 
    }

    private boolean rounded;

    /**
     * Loads like setImageUrl, but shows the loaded picture cropped to a circle.
     */
    public void setRoundedImageUrl(String url, ImageLoader imageLoader) {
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
        super.setImageBitmap(rounded && bm != null ? CustomNetworkImageview.toCircle(bm) : bm);
    }
}
