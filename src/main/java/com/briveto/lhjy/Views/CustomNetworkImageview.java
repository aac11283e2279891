package com.briveto.lhjy.Views;

import android.content.Context;
import android.util.AttributeSet;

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
     * One carousel placeholder fills all three slots: the initial image, the image shown while
     * loading, and the error fallback.
     */
    public void init(){
    	this.setImageResource(R.mipmap.defaultpic_720_carousel);
    	this.setDefaultImageResId(R.mipmap.defaultpic_720_carousel); 
    	this.setErrorImageResId(R.mipmap.defaultpic_720_carousel); 
    }
    /**
     * Switches all three slots to the avatar. Call it before setImageUrl so the pending load shows
     * the avatar.
     */
    public void setTouxiangDefault(){
    	this.setImageResource(R.mipmap.default_avatar);
    	this.setDefaultImageResId(R.mipmap.default_avatar); 
    	this.setErrorImageResId(R.mipmap.default_avatar); 
    }
}
