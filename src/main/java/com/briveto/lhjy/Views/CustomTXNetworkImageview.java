/*
 * The same network image view, but with the avatar picture as placeholder and error image from the
 * start. The parent constructor's init() call already dispatches to this override, so the avatar
 * is set before this constructor's own call.
 */
package com.briveto.lhjy.Views;

import android.content.Context;
import android.util.AttributeSet;

import com.briveto.lhjy.R;

public class CustomTXNetworkImageview extends CustomNetworkImageview {
	public CustomTXNetworkImageview(Context context ) {
        super(context);
        init();
    }

    public CustomTXNetworkImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init(){
    	this.setImageResource(R.mipmap.default_avatar);
    	this.setDefaultImageResId(R.mipmap.default_avatar); 
    	this.setErrorImageResId(R.mipmap.default_avatar); 
    }
}
